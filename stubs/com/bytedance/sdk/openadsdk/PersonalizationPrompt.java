/* Stand-in for the Pangle ad SDK (not served by any registry): no ad network; every ad load answers that there is no ad. */
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
