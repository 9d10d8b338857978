/*
 * Serializable wrapper that lets a String-keyed map travel in a Bundle (putSerializable); null until one is set.
 */
package com.zenritec.sdk.lib.model;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
