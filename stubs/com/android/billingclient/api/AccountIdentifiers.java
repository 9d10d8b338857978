/*
 * Stand-in for Play Billing's AccountIdentifiers: the obfuscated ids a purchase was made with.
 */
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
