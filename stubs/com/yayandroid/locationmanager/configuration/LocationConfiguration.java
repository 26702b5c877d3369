// Stand-in for LocationManager (yayandroid 2.x) LocationConfiguration.
package com.yayandroid.locationmanager.configuration;

public final class LocationConfiguration {
    public final boolean keepTracking;
    public final GooglePlayServicesConfiguration googlePlayServicesConfiguration;
    public final DefaultProviderConfiguration defaultProviderConfiguration;

    private LocationConfiguration(Builder b) {
        keepTracking = b.keepTracking;
        googlePlayServicesConfiguration = b.gps;
        defaultProviderConfiguration = b.defaults;
    }

    // Platform providers: the configured ones, or defaults when Play Services (absent here) may fall back.
    public DefaultProviderConfiguration providers() {
        // Returns null when Play Services may not fall back, so LocationManager.get fails with
        // type 4; the library would get the fix from Play Services instead.
        if (googlePlayServicesConfiguration != null && !googlePlayServicesConfiguration.fallbackToDefault) return null;
        if (defaultProviderConfiguration != null) return defaultProviderConfiguration;
        return googlePlayServicesConfiguration != null ? new DefaultProviderConfiguration.Builder().build() : null;
    }

    public static final class Builder {
        private boolean keepTracking;
        private GooglePlayServicesConfiguration gps;
        private DefaultProviderConfiguration defaults;

        public Builder keepTracking(boolean keepTracking) {
            this.keepTracking = keepTracking;
            return this;
        }

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            gps = configuration;
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            defaults = configuration;
            return this;
        }

        public LocationConfiguration build() {
            return new LocationConfiguration(this);
        }
    }
}
