/*
 * How queued downloads run: all together, or one after another.
 */
package com.zenritec.sdk.lib.download.core;

public enum IHDownloadModel {
    Together, Sequentially
}
