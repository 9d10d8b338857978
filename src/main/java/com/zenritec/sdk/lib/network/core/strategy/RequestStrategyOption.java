/*
 * Holds immutable rate-limit settings made through nested builders: a per-URL limit (a maximum
 * request count within a time window) and a per-request minimum spacing. The outer Builder starts
 * with default-built inner options, so build() with no setters gives 10 requests per 10000 ms and
 * 1000 ms between requests. Inner builders ignore non-positive input and keep the previous value,
 * so their built options only ever hold positive numbers.
 */
package com.zenritec.sdk.lib.network.core.strategy;

/**
 * 限流配置
 *
 */

public class RequestStrategyOption {

    public static class Builder {

        /**
         * Defaults are built eagerly, so an outer build() without setters still carries usable
         * limits rather than null.
         */
        private PerUrlOption perUrlOption = new PerUrlOption.Builder().build();
        private PerRequestOption perRequestOption = new PerRequestOption.Builder().build();

        /**
         * Replaces the whole per-URL option; no null check is made, so null is stored as given.
         */
        public Builder setPerUrlOption(PerUrlOption perUrlOption) {
            this.perUrlOption = perUrlOption;
            return this;
        }

        public Builder setPerRequestOption(PerRequestOption perRequestOption) {
            this.perRequestOption = perRequestOption;
            return this;
        }

        public RequestStrategyOption build() {
            return new RequestStrategyOption(this);
        }

    }


    public static class PerUrlOption {
        /**
         * 同一个api请求最大次数
         */
        private final int maxCount;

        /**
         * 最大时间间隔（单位毫秒）
         */
        private final int maxInterval;

        public int getMaxCount() {
            return maxCount;
        }

        public int getMaxInterval() {
            return maxInterval;
        }

        private PerUrlOption(Builder builder) {
            maxCount = builder.maxCount;
            maxInterval = builder.maxInterval;
        }

        public static class Builder {

            /**
             * Default of 10 requests, paired with the 10000 ms window below.
             */
            private int maxCount = 10;

            private int maxInterval = 10000;

            /**
             * Non-positive input is silently ignored: setMaxInterval(0) or setMaxInterval(-5)
             * leaves the current value (default 10000) in place.
             */
            public Builder setMaxInterval(int maxInterval) {
                if (maxInterval > 0) {
                    this.maxInterval = maxInterval;
                }
                return this;
            }

            /**
             * Same guard as the interval: setMaxCount(0) keeps 10, or the last positive value set.
             */
            public Builder setMaxCount(int maxCount) {
                if (maxCount > 0) {
                    this.maxCount = maxCount;
                }
                return this;
            }

            public PerUrlOption build() {
                return new PerUrlOption(this);
            }

        }

    }

    public static class PerRequestOption {

        /**
         * 请求时间间隔（单位毫秒）
         */
        private final int maxInterval;

        public int getMaxInterval() {
            return maxInterval;
        }

        private PerRequestOption(Builder builder) {
            maxInterval = builder.maxInterval;
        }

        public static class Builder {

            /**
             * Default spacing of 1000 ms between requests.
             */
            private int maxInterval = 1000;

            /**
             * Zero or negative input leaves 1000, or the last positive value, unchanged.
             */
            public Builder setMaxInterval(int maxInterval) {
                if (maxInterval > 0) {
                    this.maxInterval = maxInterval;
                }
                return this;
            }

            public PerRequestOption build() {
                return new PerRequestOption(this);
            }

        }

    }


    private final PerUrlOption perUrlOption;
    private final PerRequestOption perRequestOption;

    public PerUrlOption getPerUrlOption() {
        return perUrlOption;
    }

    public PerRequestOption getPerRequestOption() {
        return perRequestOption;
    }

    /**
     * Copies the builder's references, so later builder calls do not affect this instance, and
     * both inner options are themselves immutable.
     */
    private RequestStrategyOption(Builder builder) {
        perUrlOption = builder.perUrlOption;
        perRequestOption = builder.perRequestOption;
    }


}
