/*
 * Stand-in for Play Billing's PurchaseHistoryRecord; this store has no history, so none is ever made.
 */
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private PurchaseHistoryRecord() {
    }
}
