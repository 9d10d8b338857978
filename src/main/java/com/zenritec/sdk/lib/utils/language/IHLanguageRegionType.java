/*
 * Regions with an int key and a country-code value. IHLanguageUtils.getSystemRegion compares the
 * value case-insensitively against the device locale's country. None, whose value is empty, is the
 * no-match result. LM_419 uses the numeric region "419", which Locale.Builder.setRegion accepts as
 * a three-digit region code, so it can reach getLocaleForLanguage as a region.
 */
package com.zenritec.sdk.lib.utils.language;

public enum IHLanguageRegionType {
    /** invalid value */
    None(0, ""),
    /** mainland China */
    CN(1,"CN"),
    /** Singapore */
    SG(2,"SG"),
    /** Malaysia */
    MY(3,"MY"),
    /** US */
    US(4,"US"),
    /** UK */
    GB(5,"GB"),
    /** Australia */
    AU(6,"AU"),
    /** India */
    IN(7,"IN"),
    /** Canada */
    CA(8,"CA"),
    /** Ireland */
    IE(9,"IE"),
    /** South Africa */
    ZA(10,"ZA"),
    /** New Zealand */
    NZ(11,"NZ"),
    /** Taiwan */
    TW(12,"TW"),
    /** HongKong */
    HK(13,"HK"),
    /** MaCau */
    MO(14,"MO"),
    /** Germany */
    DE(15,"DE"),
    /** Austria */
    AT(16,"AT"),
    /** Switzerland */
    CH(17,"CH"),
    /** France */
    FR(18,"FR"),
    /** Belgium */
    BE(19,"BE"),
    /** Spain */
    ES(20,"ES"),
    /** Latin America */
    LM_419(21, "419"),
    /** Brazil */
    BR(22,"BR"),
    /** PT */
    PT(23,"PT");

    public int key;
    public String value;

    IHLanguageRegionType(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
