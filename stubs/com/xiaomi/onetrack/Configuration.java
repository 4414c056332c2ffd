package com.xiaomi.onetrack;

/**
 * Stand-in for the OneTrack analytics library's configuration: its settings are accepted and dropped.
 */
public class Configuration {
    private Configuration() {
    }

    public static class Builder {
        public Builder setExceptionCatcherEnable(boolean enable) {
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setAutoTrackActivityAction(boolean enable) {
            return this;
        }

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setAdEventAppId(String appId) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
