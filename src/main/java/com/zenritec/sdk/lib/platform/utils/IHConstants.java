/*
 * Platform-wide constants: the environment the SDK was set up with, the install flags of recommended
 * apps and the statistics scene ids of the SDK's pages.
 */
package com.zenritec.sdk.lib.platform.utils;

import com.zenritec.sdk.lib.environment.NS_ENUM;

public class IHConstants {

    public static NS_ENUM CURRENT_ENUM = NS_ENUM.IHEnvironmentTypeProduction;

    public static final String INSTALLED = "1";
    public static final String UN_INSTALLED = "0";

    public static final String IHLogSceneIdSplash = "S10000011";
    public static final String IHLogSceneIdEvent = "S10000041";
    public static final String IHLogSceneIdRecommend = "S10000051";
    public static final String IHLogSceneIdBenefitCenter = "S10000061";
    public static final String IHLogSceneIdAuthLogin = "S10000021";
}
