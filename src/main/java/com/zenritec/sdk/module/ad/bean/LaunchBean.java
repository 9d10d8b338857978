/*
 * The get_launch answer: the splash ads with their images, times and weights. Serializable with its
 * nested types, as AdsCacheUtil keeps it in a file.
 */
package com.zenritec.sdk.module.ad.bean;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit serialVersionUID, so Java computes one from the class shape. Changing the
 * fields makes files written before the change fail to deserialize.
 */
public class LaunchBean implements Serializable {

    private int code;
    private String message;
    private Result result;

    public boolean isSuccess() {
        // Success depends only on code being 0. result and its data can still be null when they
        // were never set.
        return code == 0;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Serializing the outer bean also writes this object, its Data list and each Resource_url. Any
     * of them that was not Serializable would throw NotSerializableException.
     */
    public static class Result implements Serializable {
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }
    }

    public static class Data implements Serializable {
        private long id;
        private String scheme;
        private int display_time;
        private Resource_url resource_url;
        private long begin;
        private long end;
        private int weight;

        public long getId() {
            return id;
        }

        public String getScheme() {
            return scheme;
        }

        public int getDisplay_time() {
            return display_time;
        }

        public Resource_url getResource_url() {
            return resource_url;
        }

        public long getBegin() {
            return begin;
        }

        public long getEnd() {
            return end;
        }

        public int getWeight() {
            return weight;
        }
    }

    /**
     * Holds one image URL per orientation. The caller picks the one that fits the screen.
     */
    public static class Resource_url implements Serializable {
        private String portrait;
        private String landscape;

        public String getPortrait() {
            return portrait;
        }

        public String getLandscape() {
            return landscape;
        }
    }
}
