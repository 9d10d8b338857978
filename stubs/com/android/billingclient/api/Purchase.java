/*
 * Stand-in for Play Billing's Purchase, with the members the code reads. This store sells nothing, so
 * none is ever made.
 */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private List<String> products;
    private String purchaseToken;
    private String orderId;
    private int purchaseState;
    private boolean acknowledged;
    private boolean autoRenewing;
    private AccountIdentifiers accountIdentifiers;

    /**
     * Only a private constructor here; the real class also has a public one taking JSON and a
     * signature.
     */
    private Purchase() {
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public List<String> getProducts() {
        return products;
    }

    public List<String> getSkus() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
