/*
 * Holds one recommended app in a flat form, built from a parsed RecommandBean.En by the static
 * getFromRecommendBean factory or filled field by field through the setters. The factory copies
 * only the name, scheme, id and icon URL. It adds an install flag that it computes on the spot
 * through IHAppUtils.INSTANCE. Every other field keeps its Java default (null or 0) until a caller
 * sets it. No setter checks its value, so whatever is passed is stored as given.
 */
package com.zenritec.sdk.module.recommend.bean;

import com.zenritec.sdk.lib.utils.IHAppUtils;

public class IHRecommendApp {

    private String iConSvgUrl;
    private String roleImage;
    private String bgImage;
    private String topTitleImage;
    private String videoUrl;
    private String gif;
    /**
     * These frame numbers, through unClickFrameEnd, are stored without any range or order check,
     * as are keyFrame and the standby pair below. Nothing here makes a start precede its end, and
     * getFromRecommendBean leaves all of them at 0.
     */
    private int staticFrame;
    private int clickFrameStart;
    private int clickFrameEnd;
    private int unClickFrameStart;
    private int unClickFrameEnd;
    private String titleImagePath;

    private String imagePath;
    private int keyFrame;
    private int standbyFrameStart;
    private int standbyFrameEnd;

    /**
     * 应用名称
     */
    private String appName;
    /**
     * 跳转地址
     */
    private String appScheme;
    /**
     * App ID
     */
    private String appId;
    /**
     * 应用主标题
     */
    private String title;

    /**
     * 应用副标题
     */
    private String subtitle;
    /**
     * 图标图片
     */
    private String iconImagePath;

    /**
     * RecommandBean.En keeps its install state as a String, but this field is a boolean. The
     * factory sets it once, when the object is built, so it keeps that value if the app is later
     * installed or removed.
     */
    private boolean isInstalled;

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getRoleImage() {
        return roleImage;
    }

    public void setRoleImage(String roleImage) {
        this.roleImage = roleImage;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getTopTitleImage() {
        return topTitleImage;
    }

    public void setTopTitleImage(String topTitleImage) {
        this.topTitleImage = topTitleImage;
    }

    public String getiConSvgUrl() {
        return iConSvgUrl;
    }

    public void setiConSvgUrl(String iConSvgUrl) {
        this.iConSvgUrl = iConSvgUrl;
    }

    public int getStaticFrame() {
        return staticFrame;
    }

    public void setStaticFrame(int staticFrame) {
        this.staticFrame = staticFrame;
    }

    public int getClickFrameStart() {
        return clickFrameStart;
    }

    public void setClickFrameStart(int clickFrameStart) {
        this.clickFrameStart = clickFrameStart;
    }

    public int getClickFrameEnd() {
        return clickFrameEnd;
    }

    public void setClickFrameEnd(int clickFrameEnd) {
        this.clickFrameEnd = clickFrameEnd;
    }

    public int getUnClickFrameStart() {
        return unClickFrameStart;
    }

    public void setUnClickFrameStart(int unClickFrameStart) {
        this.unClickFrameStart = unClickFrameStart;
    }

    public int getUnClickFrameEnd() {
        return unClickFrameEnd;
    }

    public void setUnClickFrameEnd(int unClickFrameEnd) {
        this.unClickFrameEnd = unClickFrameEnd;
    }

    public String getTitleImagePath() {
        return titleImagePath;
    }

    public void setTitleImagePath(String titleImagePath) {
        this.titleImagePath = titleImagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(int keyFrame) {
        this.keyFrame = keyFrame;
    }

    public int getStandbyFrameStart() {
        return standbyFrameStart;
    }

    public void setStandbyFrameStart(int standbyFrameStart) {
        this.standbyFrameStart = standbyFrameStart;
    }

    public int getStandbyFrameEnd() {
        return standbyFrameEnd;
    }

    public void setStandbyFrameEnd(int standbyFrameEnd) {
        this.standbyFrameEnd = standbyFrameEnd;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppScheme() {
        return appScheme;
    }

    public void setAppScheme(String appScheme) {
        this.appScheme = appScheme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIconImagePath() {
        return iconImagePath;
    }

    public void setIconImagePath(String iconImagePath) {
        this.iconImagePath = iconImagePath;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    /**
     * Returns null for a null entry and a new object for any other entry, never a shared instance.
     * A list mapped through this method can therefore hold nulls that the caller must skip.
     */
    public static IHRecommendApp getFromRecommendBean(RecommandBean.En en) {
        if (en == null) {
            return null;
        }

        IHRecommendApp iHRecommendApp = new IHRecommendApp();

        iHRecommendApp.setAppName(en.getApp_name());
        iHRecommendApp.setAppScheme(en.getApp_scheme());
        // appid is an int, so it becomes its decimal text: 1024 gives "1024", and an entry whose
        // JSON had no appid gives "0".
        iHRecommendApp.setAppId(String.valueOf(en.getAppid()));
        // Requires icon_thumb to be present. If it is null, this line throws NullPointerException
        // before any object is returned.
        iHRecommendApp.setIconImagePath(en.getIcon_thumb().getUrl());
        // The install check is given the app scheme, not the appId. It runs once for each
        // conversion, so converting a long list makes one check per entry.
        iHRecommendApp.setInstalled(IHAppUtils.INSTANCE.isAppInstalled(en.getApp_scheme()));

        return iHRecommendApp;
    }
}
