/*
 * The SDK's environments; value is the HOST that NS_PUBLICK_KEY holds for the one selected.
 */
package com.zenritec.sdk.lib.environment;

public enum NS_ENUM {
    IHEnvironmentTypeDevelopment("development"),
    IHEnvironmentTypeTest("test"),
    IHEnvironmentTypeStaging("staging"),
    IHEnvironmentTypeProduction("production");

    public final String value;

    NS_ENUM(String value) {
        this.value = value;
    }
}
