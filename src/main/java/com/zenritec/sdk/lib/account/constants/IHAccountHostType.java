/*
 * Which passport server the account calls go to: the domestic one or the one abroad.
 */
package com.zenritec.sdk.lib.account.constants;

public enum IHAccountHostType {
    Domestic, Abroad
}
