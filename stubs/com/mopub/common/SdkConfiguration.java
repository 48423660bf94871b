// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the library calls.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.HashMap;
import java.util.Map;

public class SdkConfiguration {
    private final String adUnitId;
    private final Map<String, Map<String, String>> mediatedNetworkConfigurations;

    private SdkConfiguration(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.mediatedNetworkConfigurations = builder.mediatedNetworkConfigurations;
    }

    @Override
    public String toString() {
        return "SdkConfiguration{adUnitId=" + adUnitId + ", mediatedNetworks=" + mediatedNetworkConfigurations.keySet() + "}";
    }

    public static class Builder {
        private final String adUnitId;
        private final Map<String, Map<String, String>> mediatedNetworkConfigurations = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * Ignored here; MoPub's builder records this setting.
         */
        public Builder withLegitimateInterestAllowed(boolean allowed) {
            return this;
        }

        /**
         * Ignored here; MoPub's builder records the log level.
         */
        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass, Map<String, String> configuration) {
            mediatedNetworkConfigurations.put(adapterConfigurationClass, configuration);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
