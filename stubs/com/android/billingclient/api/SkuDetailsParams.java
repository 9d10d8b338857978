/*
 * Stand-in for Play Billing's SkuDetailsParams: the sku type and ids asked for.
 */
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    String type;
    List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        /**
         * This stub's build() checks neither the sku type nor the sku list, while Play Billing's
         * build() throws an IllegalArgumentException when either is unset.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
