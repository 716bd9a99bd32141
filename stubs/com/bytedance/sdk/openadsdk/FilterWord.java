/* Stand-in for the Pangle ad SDK (not served by any registry): no ad network; every ad load answers that there is no ad. */
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private final String name;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord(String name) { this.name = name; }

    public String getName() { return name; }

    public List<FilterWord> getOptions() { return options; }

    public void addOption(FilterWord option) { options.add(option); }

    public boolean hasSecondOptions() { return !options.isEmpty(); }
}
