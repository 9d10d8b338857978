/*
 * Languages with an int key and a lowercase code value that getSystemLanguageType matches
 * case-insensitively. ROOT (key 999, empty value) means fall back to the system language. "cn" and
 * "tcn" are not ISO codes, so getLocaleForLanguage maps both to "zh".
 */
package com.zenritec.sdk.lib.utils.language;

public enum IHLanguageType {
    /** 未选择择默认使用系统的语言 */
    ROOT(999, ""),

    CN(0,"cn"),
    EN(1,"en"),
    TCN(2,"tcn"),
    JA(3,"ja"),
    KO(4,"ko"),
    DE(5,"de"),
    FR(6,"fr"),
    ES(7,"es"),
    PT(8,"pt"),
    VI(9,"vi"),
    RU(10,"ru"),
    TH(11,"th"),
    AR(12,"ar"),
    SV(13,"sv"),
    DA(14,"da"),
    NB(15,"nb"),
    PL(16,"pl"),
    FI(17,"fi"),
    ID(18,"id"),
    UK(19, "uk"),
    MS(20, "ms"),
    HI(21, "hi"),
    FIL(22, "fil"),
    NL(23, "nl"),
    IT(24, "it"),
    TR(25, "tr");

    public int key;
    public String value;

    IHLanguageType(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
