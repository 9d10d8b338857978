/*
 * Holds one payment request's product, quantity, price, order and region data, plus safe info and
 * an e-commerce flag, and is Serializable so it can be passed whole. The no-argument constructor
 * defaults to one item in "CNY" for country "cn". The six-argument constructor sets currency and
 * country the same way but uses the quantity it is given.
 */
package com.zenritec.sdk.lib.pay.api.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PayEneity implements Serializable {
    String productId;
    int quantity;
    String currency;
    String mCountry;
    String productName;
    String productDesc;
    String orderId;
    String localPrice;
    /**
     * ecomAppId and isEcommercePayment are set separately, and nothing here ties one to the other.
     */
    String ecomAppId;//电商支付使用
    String safeInfo;
    private boolean isEcommercePayment;//是否为电商支付

    public boolean isEcommercePayment() {
        return isEcommercePayment;
    }

    public void setEcommercePayment(boolean ecommercePayment) {
        this.isEcommercePayment = ecommercePayment;
    }

    public String getSafeInfo() {
        return safeInfo;
    }

    public void setSafeInfo(String safeInfo) {
        this.safeInfo = safeInfo;
    }

    /**
     * priceType has no default, so it reads 0 until it is set.
     */
    int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }



    public PayEneity(){
        this.quantity = 1;
        this.currency = "CNY";
        this.mCountry = "cn";
    }
    public PayEneity(String productId, String productName, String productDesc, int quantity, String orderId, String localPrice){
        this.currency = "CNY";
        this.mCountry = "cn";
        this.productId = productId;
        this.quantity = quantity;
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderId = orderId;
        this.localPrice = localPrice;
    }

    public String getProductId() {
        return this.productId;
    }

    /**
     * 支付的id。
     * @param productId
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return this.quantity;
    }
    /**
     * Returns the decimal text of quantity, so 3 gives "3".
     */
    public String getQuantityStr() {
        String quantity = "1";
        try {
            quantity = String.valueOf(this.quantity);
        }catch (Exception e){

        }
        return quantity;
    }
    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    /**
     * The fallback reads productName at the moment of the call, so setProductName must run first;
     * calling setProductDesc("") before any name is set stores null.
     */
    public void setProductDesc(String productDesc) {
        String defaultProductDesc = productName;
        if(TextUtils.isEmpty(productDesc)) {
            productDesc = defaultProductDesc;
        }
        this.productDesc = productDesc;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLocalPrice() {
        return this.localPrice;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    /**
     * Only productId counts: an entity with a name and a price but a null or empty productId is
     * empty.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(productId)) {
            return true;
        }

        return false;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * A null or empty country is ignored and the previous value stays, which is "cn" from the
     * constructors; otherwise the value is stored lowercased, so "US" becomes "us".
     */
    public void setCountry(String country) {
        if(!TextUtils.isEmpty(country)) {
            mCountry = country.toLowerCase();
        }
    }

    public String getEcomAppId() {
        return ecomAppId;
    }

    public void setEcomAppId(String ecomAppId) {
        this.ecomAppId = ecomAppId;
    }
}
