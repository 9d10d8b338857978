/*
 * The recommend page in portrait; the orientation comes from the manifest.
 */
package com.zenritec.sdk.module.recommend.ui;

public class PortraitRecommendActivity extends RecommendActivity {
}
