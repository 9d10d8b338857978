/*
 * Holds one store product's listing: id, display price, price in micros, currency code, title and
 * description, plus subscription and offer fields that only setters fill. One constructor parses a
 * JSON string and marks the product "google". The other takes the values directly and marks it
 * "huawei". The price helpers work from the micros value: one gives hundredths of a unit, and one
 * scales by a rate and rebuilds a display string around the currency text cut from mPrice.
 * getCountry falls back to the default locale when no country was given.
 */
package com.zenritec.sdk.lib.pay.api.model;

import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.L;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: SKU详情信息
 */
public class SkuDetails {

    private String mSku;
    private String mType;
    private String mPrice;
    private long mPriceAmountMicros;
    private String mPriceCurrencyCode;
    private String mTitle;
    private String mDescription;
    /**
     * Raw JSON passed to the parsing constructor. The direct-values constructor sets it to an
     * empty string, and the no-arg constructor leaves it null.
     */
    private String mJson;
    /**
     * Only the constructors set this, to "google" or "huawei", and there is no setter. After the
     * no-arg constructor it stays null.
     */
    private String mIapType; // 支付类型 google/huawei
    /*****************************自承接价格相关**************************************/
    private int priceType;//价格类型
    /**
     * These two fields and priceType change only through their setters; no method in this class
     * derives or reads them, apart from toString.
     */
    private String originalLocalPrice;//iab 价格
    private long originalMicroPrice;//iab 微单位价格

    /**
     * 自动续费iab 订阅周期。
     */
    private String subPeriod;
    /**
     * 促销优惠的offerId。
     */
    private String subOfferId;
    /**
     * 促销价格
     */
    private String subSpecialPrice;
    /**
     * Set separately from subSpecialPrice; nothing here keeps the text and micro values consistent
     * with each other.
     */
    private long subSpecialPriceMicros;
    /**
     * 促销周期
     */
    private String subSpecialPeriod;
    /**
     * 促销周期数
     */
    private int subSpecialPeriodCycles;
    /**
     * 免费试用周期
     */
    private String subFreeTrialPeriod;
    /**
     * 自动续费组的Id
     */
    private String subGroupId;
    /**
     * 自动续费组的标题
     */
    private String subGroupTitle;
    /**
     * 自动续费产品在组内的等级
     */
    private int subProductLevel;
    /**
     * Only the direct-values constructor or getCountry assigns this public field.
     */
    public String mCountry;


    // 匹配开头的正则
    private final static Pattern patternStart = Pattern.compile("(^\\D+)\\d+");
    // 匹配结尾的正则
    private final static Pattern patternEnd = Pattern.compile("\\d+(\\D+$)");

    public SkuDetails() {
    }

    /**
     * Throws JSONException if the text is not a JSON object. Missing keys become "" through
     * optString and 0 through optLong, never null.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mIapType = "google";
    }

    /**
     * Type and JSON are set to "" rather than left null. The country is stored as given, and
     * getCountry replaces it only when it is empty.
     */
    public SkuDetails(String productId, String price, long priceAmountMicros, String priceCurrencyCode, String country, String title, String desc) {
        mSku = productId;
        mPrice = price;
        mPriceAmountMicros = priceAmountMicros;
        mPriceCurrencyCode = priceCurrencyCode;
        mTitle = title;
        mDescription = desc;
        mCountry = country;
        mIapType = "huawei";
        mType = "";
        mJson = "";
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getOriginalLocalPrice() {
        return originalLocalPrice;
    }

    public void setOriginalLocalPrice(String originalLocalPrice) {
        this.originalLocalPrice = originalLocalPrice;
    }

    public long getOriginalMicroPrice() {
        return originalMicroPrice;
    }

    public String getSubPeriod() {
        return subPeriod;
    }

    public void setSubPeriod(String subPeriod) {
        this.subPeriod = subPeriod;
    }

    public String getSubOfferId() {
        return subOfferId;
    }

    public void setSubOfferId(String subOfferId) {
        this.subOfferId = subOfferId;
    }

    public String getSubSpecialPrice() {
        return subSpecialPrice;
    }

    public void setSubSpecialPrice(String subSpecialPrice) {
        this.subSpecialPrice = subSpecialPrice;
    }

    public long getSubSpecialPriceMicros() {
        return subSpecialPriceMicros;
    }

    public void setSubSpecialPriceMicros(long subSpecialPriceMicros) {
        this.subSpecialPriceMicros = subSpecialPriceMicros;
    }

    public String getSubSpecialPeriod() {
        return subSpecialPeriod;
    }

    public void setSubSpecialPeriod(String subSpecialPeriod) {
        this.subSpecialPeriod = subSpecialPeriod;
    }

    public int getSubSpecialPeriodCycles() {
        return subSpecialPeriodCycles;
    }

    public void setSubSpecialPeriodCycles(int subSpecialPeriodCycles) {
        this.subSpecialPeriodCycles = subSpecialPeriodCycles;
    }

    public String getSubFreeTrialPeriod() {
        return subFreeTrialPeriod;
    }

    public void setSubFreeTrialPeriod(String subFreeTrialPeriod) {
        this.subFreeTrialPeriod = subFreeTrialPeriod;
    }

    public String getSubGroupId() {
        return subGroupId;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    public String getSubGroupTitle() {
        return subGroupTitle;
    }

    public void setSubGroupTitle(String subGroupTitle) {
        this.subGroupTitle = subGroupTitle;
    }

    public int getSubProductLevel() {
        return subProductLevel;
    }

    public void setSubProductLevel(int subProductLevel) {
        this.subProductLevel = subProductLevel;
    }

    public void setOriginalMicroPrice(long originalMicroPrice) {
        this.originalMicroPrice = originalMicroPrice;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * 价格 单位为百万分之一
     */
    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.mPriceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.mPriceCurrencyCode = priceCurrencyCode;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * 计算本地价格 单位为分
     */
    public long getLocalPricePenny() {
        // Micros divided by 10,000 give hundredths, truncated: 4,990,000 gives 499 and 4,995,000
        // also gives 499. A zero or negative value gives 0.
        try {
            if (mPriceAmountMicros > 0) {
                return mPriceAmountMicros / 10000L;
            } else {
                return 0L;
            }
        } catch (Exception e) {
            L.v("iab conver local price error:" + e.toString());
            return 0L;
        }
    }


    /**
     * 根据汇率转换价格内容 默认保留2位小数
     *
     * @param rate 汇率
     * @return 转换后的价格
     */
    public String priceStringWithRate(double rate) {
        // Same conversion, rounded to 2 decimal places.
        return priceStringWithRate(rate, 2);
    }

    /**
     * 根据汇率转换价格内容
     *
     * @param rate 汇率
     *             最后一个参数 是保留小数位数
     * @return 转换后的价格
     */
    public String priceStringWithRate(double rate, int maxUsdPricePointDecimals) {
        // Converts only when there is display text and a positive micros value. Otherwise mPrice
        // is returned as it is, which may be null or empty.
        if (!TextUtils.isEmpty(mPrice) && mPriceAmountMicros > 0) {
            // Example: 2,000,000 micros at rate 0.333 gives 0.666. HALF_UP at 2 places gives 0.67,
            // and the result becomes "US$0.67" if mPrice is "US$4.99".
            double price = mPriceAmountMicros / 1000000.0 * rate;
            // After rounding, trailing zeros are lost, because the double is printed with
            // String.valueOf: 34.90 shows as "34.9". If the amount rounds to 0.00,
            // priceStringWithPrice returns null.
            return priceStringWithPrice(BigDecimal.valueOf(price).setScale(maxUsdPricePointDecimals, RoundingMode.HALF_UP).doubleValue());
        }
        return mPrice;
    }

    /**
     * 匹配新的货币
     *
     * @param amount 转换后的货币
     * @return 最终字符串
     */
    public String priceStringWithPrice(double amount) {
        // A zero or negative amount gives null, not mPrice, so callers must handle null.
        if (amount <= 0.0) {
            return null;
        }
        // mPrice must not be null, because Pattern.matcher needs a non-null input.
        // priceStringWithRate only reaches here after checking that it is not empty.
        Matcher matcher = patternStart.matcher(mPrice);
        // The prefix is tried first, so for a price with text at both ends only the prefix is
        // kept.
        if (matcher.find() && !TextUtils.isEmpty(matcher.group(1))) {
            // The amount is printed by Java's double-to-string, so the separator is always '.',
            // whatever separator mPrice uses.
            return matcher.group(1) + amount;
        }
        matcher = patternEnd.matcher(mPrice);
        if (matcher.find() && !TextUtils.isEmpty(matcher.group(1))) {
            // Used when the price has no leading text: "4,99 €" with 0.67 gives "0.67 €".
            return amount + matcher.group(1);
        } else {
            // When neither end has non-digit text, as in "4.99", the bare number is returned.
            return String.valueOf(amount);
        }
    }

    @Override
    public String toString() {
        // The raw mJson text is included, so the output grows with the size of the parsed JSON.
        return "SkuDetails{" +
                "mSku='" + mSku + '\'' +
                ", mType='" + mType + '\'' +
                ", mPrice='" + mPrice + '\'' +
                ", mPriceAmountMicros=" + mPriceAmountMicros +
                ", mPriceCurrencyCode='" + mPriceCurrencyCode + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mJson='" + mJson + '\'' +
                ", mIapType='" + mIapType + '\'' +
                ", priceType=" + priceType +
                ", originalLocalPrice='" + originalLocalPrice + '\'' +
                ", originalMicroPrice=" + originalMicroPrice +
                ", subPeriod='" + subPeriod + '\'' +
                ", subSpecialPrice='" + subSpecialPrice + '\'' +
                ", subSpecialPriceMicros=" + subSpecialPriceMicros +
                ", subSpecialPeriod='" + subSpecialPeriod + '\'' +
                ", subSpecialPeriodCycles=" + subSpecialPeriodCycles +
                ", subFreeTrialPeriod='" + subFreeTrialPeriod + '\'' +
                ", subGroupId='" + subGroupId + '\'' +
                ", subGroupTitle='" + subGroupTitle + '\'' +
                ", subProductLevel=" + subProductLevel +
                ", mCountry='" + mCountry + '\'' +
                '}';
    }

    public String getIapType() {
        return mIapType;
    }

    public String getCountry() {
        // If no country was given, it is taken from the default locale and lowercased, so
        // Locale.US gives "us". The value is cached after that, so later locale changes are not
        // seen, unless the locale has no country and the field stays empty.
        if (TextUtils.isEmpty(mCountry)) {
            mCountry = Locale.getDefault().getCountry().toLowerCase();
        }
        return mCountry;
    }
}
