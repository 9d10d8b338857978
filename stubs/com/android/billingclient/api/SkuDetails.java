/*
 * Stand-in for Play Billing's SkuDetails (the older details API, which this store does not offer), with
 * the members the code reads.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private String sku;
    private String type;
    private String title;
    private String description;
    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * The introductory, trial and period getters give fixed 0 or "" here, where Play Billing reads
     * them from the product's details JSON.
     */
    public long getIntroductoryPriceAmountMicros() {
        return 0;
    }

    public String getIntroductoryPrice() {
        return "";
    }

    public String getIntroductoryPricePeriod() {
        return "";
    }

    public int getIntroductoryPriceCycles() {
        return 0;
    }

    public String getFreeTrialPeriod() {
        return "";
    }

    public String getSubscriptionPeriod() {
        return "";
    }
}
