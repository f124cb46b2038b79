/*
 * Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), not served by any registry.
 * Part of the plain stand-in.
 * An ad request's slot; the stand-in loads nothing for any slot, so it keeps none of it.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder supportRenderControl() {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
