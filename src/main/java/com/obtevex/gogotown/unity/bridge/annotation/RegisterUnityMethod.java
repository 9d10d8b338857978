/*
 * Names the Unity methods a bridge strategy answers; UnityMethodDispatcher registers the strategy under each.
 */
package com.obtevex.gogotown.unity.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterUnityMethod {
    String[] value();
}
