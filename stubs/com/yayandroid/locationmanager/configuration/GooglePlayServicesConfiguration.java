// Stand-in for LocationManager (yayandroid 2.x) GooglePlayServicesConfiguration; only fallbackToDefault matters here, as this build has no Play Services location.
package com.yayandroid.locationmanager.configuration;

public final class GooglePlayServicesConfiguration {
    final boolean fallbackToDefault;

    private GooglePlayServicesConfiguration(Builder b) {
        fallbackToDefault = b.fallbackToDefault;
    }

    public static final class Builder {
        private boolean fallbackToDefault = true;

        public Builder fallbackToDefault(boolean value) {
            fallbackToDefault = value;
            return this;
        }

        /**
         * Like the next four setters, this ignores its argument in this stub, while in the library
         * these settings steer the Play Services request.
         */
        public Builder askForGooglePlayServices(boolean value) {
            return this;
        }

        public Builder askForSettingsApi(boolean value) {
            return this;
        }

        public Builder failOnSettingsApiSuspended(boolean value) {
            return this;
        }

        public Builder ignoreLastKnowLocation(boolean value) {
            return this;
        }

        public Builder setWaitPeriod(long milliseconds) {
            return this;
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration(this);
        }
    }
}
