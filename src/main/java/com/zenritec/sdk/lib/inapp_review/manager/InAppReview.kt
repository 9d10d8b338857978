/*
 * Names the app channels (IHCoreConfig.appChannel) an in-app review handler serves.
 */
package com.zenritec.sdk.lib.inapp_review.manager

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class InAppReview(val target: Array<String>)
