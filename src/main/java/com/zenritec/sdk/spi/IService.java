/*
 * A service found through java.util.ServiceLoader: what it provides, under a name, with a priority.
 */
package com.zenritec.sdk.spi;

public interface IService<T> {

    T getService();

    String getName();

    int getPriority();
}
