/* Stand-in for the Pangle ad SDK (not served by any registry): no ad network; every ad load answers that there is no ad. */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> filterWords;
    private final PersonalizationPrompt prompt;

    public DislikeInfo(List<FilterWord> filterWords, PersonalizationPrompt prompt) {
        this.filterWords = filterWords;
        this.prompt = prompt;
    }

    public List<FilterWord> getFilterWords() { return filterWords; }

    public PersonalizationPrompt getPersonalizationPrompt() { return prompt; }
}
