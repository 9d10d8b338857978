/*
 * Null-or-empty checks for collections and arrays.
 */
package com.zenritec.sdk.lib.utils;

import java.util.Collection;

/**
 * Both checks treat null like empty; a collection or array holding only null elements still counts
 * as non-empty.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyArr(Object[] array) {
        return array == null || array.length == 0;
    }
}
