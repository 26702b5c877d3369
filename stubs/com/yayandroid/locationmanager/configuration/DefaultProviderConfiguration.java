// Stand-in for LocationManager (yayandroid 2.x) DefaultProviderConfiguration: platform GPS/network provider settings.
package com.yayandroid.locationmanager.configuration;

public final class DefaultProviderConfiguration {
    public static final int PROVIDER_GPS = 2;
    public static final int PROVIDER_NETWORK = 3;

    public final long requiredTimeInterval;
    public final long requiredDistanceInterval;
    public final float acceptableAccuracy;
    public final long acceptableTimePeriod;
    public final long gpsWaitPeriod;
    public final long networkWaitPeriod;

    private DefaultProviderConfiguration(Builder b) {
        requiredTimeInterval = b.requiredTimeInterval;
        requiredDistanceInterval = b.requiredDistanceInterval;
        acceptableAccuracy = b.acceptableAccuracy;
        acceptableTimePeriod = b.acceptableTimePeriod;
        gpsWaitPeriod = b.gpsWaitPeriod;
        networkWaitPeriod = b.networkWaitPeriod;
    }

    public static final class Builder {
        private long requiredTimeInterval = 5 * 60 * 1000;
        private long requiredDistanceInterval = 0;
        private float acceptableAccuracy = 5.0f;
        private long acceptableTimePeriod = 5 * 60 * 1000;
        private long gpsWaitPeriod = 20 * 1000;
        private long networkWaitPeriod = 20 * 1000;

        /**
         * Unlike the library's builder, no setter here rejects a negative value.
         */
        public Builder requiredTimeInterval(long millis) {
            requiredTimeInterval = millis;
            return this;
        }

        public Builder requiredDistanceInterval(long meters) {
            requiredDistanceInterval = meters;
            return this;
        }

        public Builder acceptableAccuracy(float meters) {
            acceptableAccuracy = meters;
            return this;
        }

        public Builder acceptableTimePeriod(long millis) {
            acceptableTimePeriod = millis;
            return this;
        }

        // providerType: PROVIDER_GPS (2) or PROVIDER_NETWORK (3).
        public Builder setWaitPeriod(int providerType, long millis) {
            // The library also accepts its default-providers type, which sets both periods; here
            // any type but 2 or 3 throws.
            if (providerType == PROVIDER_GPS) {
                gpsWaitPeriod = millis;
            } else if (providerType == PROVIDER_NETWORK) {
                networkWaitPeriod = millis;
            } else {
                throw new IllegalArgumentException("unknown provider type " + providerType);
            }
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration(this);
        }
    }
}
