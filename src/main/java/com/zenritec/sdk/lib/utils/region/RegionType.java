/*
 * Defines string constants naming the region values HMT, EU, Domestic and Abroad.
 */
package com.zenritec.sdk.lib.utils.region;

public class RegionType {
    public static final String REGION_HMT = "HMT";
    public static final String REGION_EU = "EU";
    public static final String REGION_DOMESTIC = "Domestic";
    public static final String REGION_ABROAD = "Abroad";
}
