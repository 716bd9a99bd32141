/* Stand-in for the Pangle ad SDK (not served by any registry): no ad network; every ad load answers that there is no ad. */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    public static final class Builder {
        public Builder setCodeId(String codeId) { return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { return this; }

        public AdSlot build() { return new AdSlot(); }
    }
}
