/*
 * Schema node of a number field inside a synced map (IHDMap.getCurrentMap), known by its name.
 */
package com.zenritec.sdk.lib.datasync.data;

public class IHmNumber {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
