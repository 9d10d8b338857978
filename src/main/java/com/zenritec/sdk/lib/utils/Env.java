/*
 * The server environment the SDK talks to: development, staging or production.
 */
package com.zenritec.sdk.lib.utils;

public enum Env {
    DEV, STAGING, PRODUCT
}
