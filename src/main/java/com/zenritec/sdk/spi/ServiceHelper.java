/*
 * Loads every implementation of a service type that META-INF/services lists, highest priority first.
 */
package com.zenritec.sdk.spi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

public class ServiceHelper {

    public static <T extends IService<?>> List<T> loadServices(Class<T> clazz) {
        List<T> services = new ArrayList<>();
        for (T service : ServiceLoader.load(clazz, clazz.getClassLoader())) {
            services.add(service);
        }
        Collections.sort(services, new ServiceComparator());
        return services;
    }
}
