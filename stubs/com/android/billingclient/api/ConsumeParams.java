/*
 * Stand-in for Play Billing's ConsumeParams: the purchaseToken it carries.
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Accepts a null token; the real build() throws IllegalArgumentException.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
