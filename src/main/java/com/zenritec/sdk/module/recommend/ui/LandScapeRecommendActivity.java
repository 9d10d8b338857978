/*
 * The recommend page in landscape; the orientation comes from the manifest.
 */
package com.zenritec.sdk.module.recommend.ui;

public class LandScapeRecommendActivity extends RecommendActivity {
}
