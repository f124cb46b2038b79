/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), not served by any registry.
 * Part of the plain stand-in.
 * Video ad options; no video ad loads here, so they aren't kept.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static final class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
