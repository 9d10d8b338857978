/*
 * Orders services by descending priority, breaking ties by ascending name, so higher-priority
 * services sort first.
 */
package com.zenritec.sdk.spi;

import java.util.Comparator;

class ServiceComparator implements Comparator<IService<?>> {

    @Override
    public int compare(IService<?> e1, IService<?> e2) {
        int ret = e2.getPriority() - e1.getPriority();
        return ret == 0 ? e1.getName().compareTo(e2.getName()) : ret;
    }

}
