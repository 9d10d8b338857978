/*
 * Stand-in for Play Billing's QueryPurchaseHistoryParams: the productType it carries.
 */
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchaseHistoryParams params = new QueryPurchaseHistoryParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Accepts a null type; the real build() throws IllegalArgumentException.
         */
        public QueryPurchaseHistoryParams build() {
            return params;
        }
    }
}
