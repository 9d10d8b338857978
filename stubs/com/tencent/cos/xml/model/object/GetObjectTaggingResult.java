/*
 * Stand-in for Tencent COS's get-tags result (the COS Android SDK is not served by Maven Central): the
 * object's tags as tagging.tagSet.tag, a list of key/value pairs.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

import java.util.ArrayList;
import java.util.List;

public class GetObjectTaggingResult extends CosXmlResult {

    public final Tagging tagging = new Tagging();

    public static class Tagging {
        public final TagSet tagSet = new TagSet();
    }

    public static class TagSet {
        public final List<Tag> tag = new ArrayList<>();
    }

    public static class Tag {
        public final String key;
        public final String value;

        public Tag(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
