/*
 * Serializable wrapper that lets a String-keyed map travel in a Bundle (putSerializable).
 */
package com.zenritec.sdk.lib.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SerializableMap implements Serializable {
    private Map<String, Object> map = new HashMap<>();

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
