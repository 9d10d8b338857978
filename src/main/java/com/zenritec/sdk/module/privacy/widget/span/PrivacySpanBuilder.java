/*
 * Turns a consent text into a SpannableString by finding every occurrence of known resource
 * strings in it. Link phrases get a clickable PrivacySpan subclass and emphasis phrases get a bold
 * StyleSpan. buildNormal applies both arrays, links first. The other build applies only an empty
 * link array, so its output has no spans. The output is created once in the constructor and then
 * mutated, so calling a build method again on the same builder adds a second set of spans to the
 * same object.
 */
package com.zenritec.sdk.module.privacy.widget.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.zenritec.sdk.module.privacy.R;

/**
 * 兼容华为软件商店 协议超链接 构建。
 * 构建出来的是[普通版本]还是[华为版]进行区分
 *
 */

public class PrivacySpanBuilder {

    private Resources mResources;

    private String mInput;

    private SpannableString mOutput = null;

    /**
     * Every ID listed here has a matching branch in setHyperlinks that picks its span class. An ID
     * added here also needs its own branch there.
     */
    private static final int[] NORMAL_HYPERLINKS_ARRAY = new int[]{
            // 隐私政策
            R.string.zenritec_sdk_privacy_zenritec_privacy_policy,
            // 用户服务协议
            R.string.zenritec_sdk_privacy_user_service_protocol,
            // 儿童个人信息保护规则
            R.string.zenritec_sdk_privacy_children_instruction,

            // 第三方SDK收集个人信息的情况
            R.string.zenritec_sdk_privacy_third_part_collect_info
    };


    /**
     * Phrases in this list that do not occur in the input text are simply never matched.
     */
    private static final int[] NORMAL_EMPHASIZE_ARRAY = new int[]{
            // 弹窗强调文字
            R.string.zenritec_sdk_privacy_dialog_msg_emphasize,
            // 二次弹窗强调文字
            R.string.zenritec_sdk_privacy_dialog_repeated_msg_emphasize,

            // 欧盟强调文字一
            R.string.zenritec_sdk_privacy_dialog_eu_bold_msg_one,
            // 欧盟强调文字二
            R.string.zenritec_sdk_privacy_dialog_eu_bold_msg_two
    };

    // 华为版隐私协议无结构化超链接，默认设置为空
    private static final int[] HUAWEI_HYPERLINKS_ARRAY = new int[]{
    };


    public PrivacySpanBuilder(Resources resources, String input) {
        mResources = resources;
        mInput = input;
        // Every later setSpan call targets this one object, which wraps the input text.
        mOutput = new SpannableString(mInput);
    }

    public PrivacySpanBuilder(Context context, String input) {
        this(context.getResources(), input);
    }


    private SpannableString getOutput() {
        return mOutput;
    }

    /**
     * For each ID, the method loads the string and scans mInput from left to right. Each match
     * [indexOf, indexOf + length) gets a new span, and the search resumes at the match end. For
     * example, "AB" in "ABAB" gives spans at 0–2 and 2–4, and overlapping occurrences are never
     * matched twice. Empty strings are skipped, which also keeps the loop from spinning, because
     * from would never advance.
     */
    private PrivacySpanBuilder setHyperlinks(int... args) {
        PrivacySpan privacySpan = null;
        int resId;
        String name;
        for (int arg : args) {
            resId = arg;
            name = mResources.getString(resId);

            if (!TextUtils.isEmpty(name)) {
                int start;

                int from = 0;
                int indexOf;
                int end;
                while (from < mInput.length()) {
                    indexOf = mInput.indexOf(name, from);
                    if (indexOf >= 0) {
                        start = indexOf;
                        end = indexOf + name.length();
                        from = end;
                        // A fresh span is created for each match. Calling setSpan again with an
                        // object that is already attached moves it rather than adding a second
                        // copy.
                        if (resId == R.string.zenritec_sdk_privacy_zenritec_privacy_policy) {
                            privacySpan = new PrivacyPolicySpan(resId);
                        } else if (resId == R.string.zenritec_sdk_privacy_user_service_protocol) {
                            privacySpan = new UserServicesAgreementSpan(resId);
                        } else if (resId == R.string.zenritec_sdk_privacy_children_instruction) {
                            privacySpan = new ChildrenPrivacyPolicySpan(resId);
                        }else if(resId == R.string.zenritec_sdk_privacy_third_part_collect_info){
                            privacySpan = new ThirdPartCollectInfoSpan(resId);
                        }

                        if (null != privacySpan) {
                            mOutput.setSpan(privacySpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                    } else {
                        break;
                    }
                }
            }
        }
        return this;
    }

    /**
     * Uses the same scan as setHyperlinks, but every match gets a new bold StyleSpan. A bold range
     * may overlap a link range, and both spans then apply.
     */
    private PrivacySpanBuilder setEmphasize(int... args) {
        StyleSpan span;
        int resId;
        String name;
        int start;
        int end;
        for (int arg : args) {
            resId = arg;
            name = mResources.getString(resId);

            if (!TextUtils.isEmpty(name)) {

                int from = 0;
                int indexOf;
                while (from < mInput.length()) {
                    indexOf = mInput.indexOf(name, from);
                    if (indexOf >= 0) {
                        start = indexOf;
                        end = indexOf + name.length();
                        from = end;

                        span = new StyleSpan(Typeface.BOLD);
                        mOutput.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    } else {
                        break;
                    }
                }
            }
        }
        return this;
    }


    public SpannableString buildNormal() {
        // Link spans and bold spans are independent, so the order of these two calls does not
        // change the result.
        setHyperlinks(NORMAL_HYPERLINKS_ARRAY).setEmphasize(NORMAL_EMPHASIZE_ARRAY);
        return getOutput();
    }


    public SpannableString buildHuawei() {
        // The array is empty, so the loop never runs and the returned text carries no links and no
        // bold.
        setHyperlinks(HUAWEI_HYPERLINKS_ARRAY);
        return getOutput();
    }

}
