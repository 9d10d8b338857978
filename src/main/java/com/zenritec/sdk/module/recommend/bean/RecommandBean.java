/*
 * Describes the JSON of a recommendation response for Gson. RecommandBean wraps a Result, which
 * carries sorting and ad settings, several lists of En app entries and a list of Classification
 * groups. Each En holds one app's images, video, icon frame ranges, OppoAgd and HuaweiAgd link
 * lists and exposure bookkeeping. IHRecommendApp.getFromRecommendBean turns an En into a flat
 * object. Field names, or @SerializedName values where present, are the JSON keys. Because Gson
 * builds these classes through their no-argument constructors, fields with initializers keep those
 * values when a key is absent, and no setter validates or links what it stores.
 */
package com.zenritec.sdk.module.recommend.bean;

import com.google.gson.annotations.SerializedName;
import com.zenritec.sdk.lib.account.model.BaseResult;

import java.util.List;

/**
 * 推荐
 */
public class RecommandBean extends BaseResult {

    /**
     * Payload of the response. It stays null when the JSON has no result key, so a caller reading
     * getResult() has to check for null.
     */
    public Result result;

    /**
     * Top-level id, read as a plain int and left at 0 when the key is absent.
     */
    public int id;

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Holds one response's settings and app lists. Several int settings have explicit
     * initializers, so a missing key gives that initializer, not 0: a body without sort_type still
     * reads 1 here.
     */
    public static class Result {

        /**
         * 排序方式
         */
        public int sort_type = 1;
        /**
         * 是否广告
         */
        public int is_inv = -1;

        /**
         * Two lists of the same En type, filled from origin_sort_result and server_sort_result.
         * Each is null when its key is missing, and nothing here keeps the two in step or checks
         * that they hold the same apps.
         */
        public List<En> origin_sort_result;
        public List<En> server_sort_result;

        /**
         * 推荐位置
         */
        public int sort_index = -1;
        /**
         * 广告组id
         */
        public int policy_id = -1;
        /**
         * 广告id
         */
        public int inv_id = -1;

        /**
         * 分组号
         */
        public int group_code = -1;

        /**
         * 是否使用视频 UI
         */
        @SerializedName("is_video_ui")
        private int isNewUi;

        /**
         * Defaults to -1, like sort_index, policy_id, inv_id and group_code. A value of -1
         * therefore means either that the key was absent or that the server sent -1.
         */
        public int publish_version = -1;

        /**
         * 广告应用是否已安装
         */
        private int inv_installed = 1;

        /**
         * 广告是否展示
         */
        private int inv_exposed = 0;

        /**
         * 广告展示时间（秒）
         */
        private int inv_exposed_second = 5;

        /**
         * Lists of En entries under the JSON keys cn and en. They are separate from the two
         * sort-result lists above, and each may be null on its own.
         */
        private List<En> cn;

        private List<En> en;
        /**
         * 是否打开分类 UI
         */
        private int classification_ui_open;

        /**
         * Groups read from the classification key. Each group's CfApp items carry only appid and
         * app_scheme, not the assets an En holds.
         */
        private List<Classification> classification;

        /**
         * Read from classification_ui_open. It has no initializer, so it falls back to 0 when
         * absent, unlike the -1 defaults above.
         */
        public int getClassification_ui_open() {
            return classification_ui_open;
        }

        public void setClassification_ui_open(int classification_ui_open) {
            this.classification_ui_open = classification_ui_open;
        }

        public List<Classification> getClassification() {
            return classification;
        }

        public void setClassification(List<Classification> classification) {
            this.classification = classification;
        }

        /**
         * The defaults differ: inv_installed starts at 1, inv_exposed at 0 and inv_exposed_second
         * at 5. A response without these keys therefore reads as 1, 0 and 5, not all zero.
         */
        public int getInv_installed() {
            return inv_installed;
        }

        public void setInv_installed(int inv_installed) {
            this.inv_installed = inv_installed;
        }

        public int getInv_exposed() {
            return inv_exposed;
        }

        public void setInv_exposed(int inv_exposed) {
            this.inv_exposed = inv_exposed;
        }

        public int getInv_exposed_second() {
            return inv_exposed_second;
        }

        public void setInv_exposed_second(int inv_exposed_second) {
            this.inv_exposed_second = inv_exposed_second;
        }

        /**
         * Returns the value of the JSON key is_video_ui. Renaming the Java field leaves parsing
         * unchanged, while editing the annotation changes which key fills it.
         */
        public int getIsNewUi() {
            return isNewUi;
        }

        public void setIsNewUi(int isNewUi) {
            this.isNewUi = isNewUi;
        }

        public void setCn(List<En> cn) {
            this.cn = cn;
        }

        public List<En> getCn() {
            return cn;
        }

        public void setEn(List<En> en) {
            this.en = en;
        }

        public List<En> getEn() {
            return en;
        }

        public int getSort_type() {
            return sort_type;
        }

        public void setSort_type(int sort_type) {
            this.sort_type = sort_type;
        }

        public int getIs_inv() {
            return is_inv;
        }

        public void setIs_inv(int is_inv) {
            this.is_inv = is_inv;
        }

        public List<En> getOrigin_sort_result() {
            return origin_sort_result;
        }

        public void setOrigin_sort_result(List<En> origin_sort_result) {
            this.origin_sort_result = origin_sort_result;
        }

        public List<En> getServer_sort_result() {
            return server_sort_result;
        }

        public void setServer_sort_result(List<En> server_sort_result) {
            this.server_sort_result = server_sort_result;
        }

        public int getSort_index() {
            return sort_index;
        }

        public void setSort_index(int sort_index) {
            this.sort_index = sort_index;
        }

        public int getPolicy_id() {
            return policy_id;
        }

        public void setPolicy_id(int policy_id) {
            this.policy_id = policy_id;
        }

        public int getInv_id() {
            return inv_id;
        }

        public void setInv_id(int inv_id) {
            this.inv_id = inv_id;
        }

        public int getGroup_code() {
            return group_code;
        }

        public void setGroup_code(int group_code) {
            this.group_code = group_code;
        }

        public int getPublish_version() {
            return publish_version;
        }

        public void setPublish_version(int publish_version) {
            this.publish_version = publish_version;
        }

        @Override
        public String toString() {
            // Prints every field. The nested lists print through List.toString, which calls each
            // En's and Classification's own toString, so one call can produce a very long string
            // covering the whole response.
            return "Result{" +
                    "sort_type=" + sort_type +
                    ", is_inv=" + is_inv +
                    ", origin_sort_result=" + origin_sort_result +
                    ", server_sort_result=" + server_sort_result +
                    ", sort_index=" + sort_index +
                    ", policy_id=" + policy_id +
                    ", inv_id=" + inv_id +
                    ", group_code=" + group_code +
                    ", publish_version=" + publish_version +
                    ", isNewUi=" + isNewUi +
                    ", inv_installed=" + inv_installed +
                    ", inv_exposed=" + inv_exposed +
                    ", inv_exposed_second=" + inv_exposed_second +
                    ", cn=" + cn +
                    ", en=" + en +
                    ", classification_ui_open=" + classification_ui_open +
                    ", classification=" + classification +
                    '}';
        }
    }

    /**
     * 推荐应用条目：
     *      * 应用地址 android_url
     *      * 动画关键帧 image_key_frame
     *      * 图片结束帧 frame_end
     *      * 图片开始帧 frame_start
     *      * Android渠道 android_channel
     */
    public static class En {
        /**
         * frame_start and frame_end are stored independently, with no check that the start comes
         * before the end. A missing key leaves 0.
         */
        public int frame_end;
        public int frame_start;
        public int appid;
        /**
         * Null when the icon_thumb key is absent. IHRecommendApp.getFromRecommendBean reads its
         * url without a null check, so it needs this to be set.
         */
        public Icon_thumb icon_thumb;
        /**
         * Reachable through two accessor pairs, getAndroid_channel/setAndroid_channel and
         * getString/setString. All four read or write this same field.
         */
        public List<String> android_channel;
        public String app_scheme;
        public String image;
        public String static_image;
        public String app_name;
        public String app_version;
        public String title_image;
        public String android_url;
        public int image_key_frame;
        public String title;
        public String subtitle;

        /**
         * Gson fills huaweiAgdLinks from huawei_agd_link and oppoAgdLinks from oppo_deeplink. Both
         * are lists and stay null when their keys are missing.
         */
        @SerializedName("huawei_agd_link")
        public List<HuaweiAgd> huaweiAgdLinks;

        @SerializedName("oppo_deeplink")
        public List<OppoAgd> oppoAgdLinks;

        /**
         * 应用跳转地址
         */
        public String deeplink;

        /**
         * 应用是否已安装
         */
        public String isInstalled;

        /**
         * 最后曝光时间
         */
        public long lastExposureTime;

        /**
         * 上次曝光顺序
         */
        public int lastExposureSortIndex;

        /**
         * 开始曝光时间
         */
        public long startExposureTime;

        /**
         * 曝光时长
         */
        public long exposureDuration;

        /**
         * Plain ints read from set_top and set_hidden, left at 0 when absent. No code here
         * interprets them.
         */
        public int set_top;
        public int set_hidden;

        @SerializedName("role_image")
        private String roleImage;

        @SerializedName("bg_image")
        private String bgImage;

        @SerializedName("top_title_image")
        private String topTitleImage;

        @SerializedName("video_url")
        private String videoUrl;

        /**
         * Filled from the object under icon_svga, which holds a URL plus several frame ranges. It
         * stays null when the key is missing.
         */
        @SerializedName("icon_svga")
        private IConSvga iConSvga;

        @SerializedName("funbook_store_id")
        private String funBookStoreId;


        /**
         * Has no annotation, so its JSON key is the field name itself. The same holds for gif and
         * for the exposure fields above, which Gson will read and write like any other key.
         */
        private String speaker_pkg_url;

        private String gif;

        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public String getSpeaker_pkg_url() {
            return speaker_pkg_url;
        }

        public void setSpeaker_pkg_url(String speaker_pkg_url) {
            this.speaker_pkg_url = speaker_pkg_url;
        }

        public String getGif() {
            return gif;
        }

        public void setGif(String gif) {
            this.gif = gif;
        }

        /**
         * These long setters sit beside int overloads further down. A call with an int argument
         * binds to the int version at compile time. Both versions store into the same long field,
         * so the result is the same either way.
         */
        public void setLastExposureTime(long lastExposureTime) {
            this.lastExposureTime = lastExposureTime;
        }

        public void setStartExposureTime(long startExposureTime) {
            this.startExposureTime = startExposureTime;
        }

        public void setExposureDuration(long exposureDuration) {
            this.exposureDuration = exposureDuration;
        }

        public String getFunBookStoreId() {
            return funBookStoreId;
        }

        public void setFunBookStoreId(String funBookStoreId) {
            this.funBookStoreId = funBookStoreId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public List<String> getAndroid_channel() {
            return android_channel;
        }

        public void setAndroid_channel(List<String> string) {
            this.android_channel = string;
        }

        /**
         * isInstalled is a String, not a boolean. Both getIsInstalled/setIsInstalled and
         * isInstalled/setInstalled act on this one field. Gson maps fields, not accessors, so the
         * duplicate pairs do not change parsing.
         */
        public String getIsInstalled() {
            return isInstalled;
        }

        public void setIsInstalled(String isInstalled) {
            this.isInstalled = isInstalled;
        }

        public int getLastExposureSortIndex() {
            return lastExposureSortIndex;
        }

        public void setLastExposureSortIndex(int lastExposureSortIndex) {
            this.lastExposureSortIndex = lastExposureSortIndex;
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

        public IConSvga getiConSvga() {
            return iConSvga;
        }

        public void setiConSvga(IConSvga iConSvga) {
            this.iConSvga = iConSvga;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public List<OppoAgd> getOppoAgdLinks() {
            return oppoAgdLinks;
        }

        public void setOppoAgdLinks(List<OppoAgd> oppoAgdLinks) {
            this.oppoAgdLinks = oppoAgdLinks;
        }

        public List<HuaweiAgd> getHuaweiAgdLinks() {
            return huaweiAgdLinks;
        }

        public void setHuaweiAgdLinks(List<HuaweiAgd> huaweiAgdLinks) {
            this.huaweiAgdLinks = huaweiAgdLinks;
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

        /**
         * Despite the is- prefix this returns the String field, so a caller has to compare text
         * rather than test a boolean.
         */
        public String isInstalled() {
            return isInstalled;
        }

        public void setInstalled(String installed) {
            isInstalled = installed;
        }

        public void setAndroid_url(String android_url) {
            this.android_url = android_url;
        }

        public String getAndroid_url() {
            return android_url;
        }

        public void setImage_key_frame(int image_key_frame) {
            this.image_key_frame = image_key_frame;
        }

        public int getImage_key_frame() {
            return image_key_frame;
        }

        public void setAppid(int appid) {
            this.appid = appid;
        }

        public int getAppid() {
            return appid;
        }

        public void setIcon_thumb(Icon_thumb icon_thumb) {
            this.icon_thumb = icon_thumb;
        }

        public Icon_thumb getIcon_thumb() {
            return icon_thumb;
        }

        /**
         * Writes the same field as setAndroid_channel, so whichever setter runs last decides the
         * stored list.
         */
        public void setString(List<String> string) {
            this.android_channel = string;
        }

        public List<String> getString() {
            return android_channel;
        }

        public void setApp_scheme(String app_scheme) {
            this.app_scheme = app_scheme;
        }

        public String getApp_scheme() {
            return app_scheme;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public String getStatic_image() {
            return static_image;
        }

        public void setStatic_image(String static_image) {
            this.static_image = static_image;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setTitle_image(String title_image) {
            this.title_image = title_image;
        }

        public String getTitle_image() {
            return title_image;
        }

        public int getFrame_end() {
            return frame_end;
        }

        public void setFrame_end(int frame_end) {
            this.frame_end = frame_end;
        }

        public int getFrame_start() {
            return frame_start;
        }

        public void setFrame_start(int frame_start) {
            this.frame_start = frame_start;
        }

        public long getLastExposureTime() {
            return lastExposureTime;
        }

        /**
         * int overload of setLastExposureTime. The value widens to long, so passing 1000 stores
         * 1000L. setStartExposureTime and setExposureDuration below widen the same way.
         */
        public void setLastExposureTime(int lastExposureTime) {
            this.lastExposureTime = lastExposureTime;
        }

        public long getStartExposureTime() {
            return startExposureTime;
        }

        public void setStartExposureTime(int startExposureTime) {
            this.startExposureTime = startExposureTime;
        }

        public long getExposureDuration() {
            return exposureDuration;
        }

        public void setExposureDuration(int exposureDuration) {
            this.exposureDuration = exposureDuration;
        }

        public int getSet_top() {
            return set_top;
        }

        public void setSet_top(int set_top) {
            this.set_top = set_top;
        }

        public int getSet_hidden() {
            return set_hidden;
        }

        public void setSet_hidden(int set_hidden) {
            this.set_hidden = set_hidden;
        }

        @Override
        public String toString() {
            // Wraps string fields in single quotes. A null reference therefore prints as 'null',
            // exactly like the text null.
            return "En{" +
                    "android_url='" + android_url + '\'' +
                    ", image_key_frame=" + image_key_frame +
                    ", frame_end=" + frame_end +
                    ", frame_start=" + frame_start +
                    ", appid=" + appid +
                    ", icon_thumb=" + icon_thumb +
                    ", android_channel=" + android_channel +
                    ", app_scheme='" + app_scheme + '\'' +
                    ", image='" + image + '\'' +
                    ", static_image='" + static_image + '\'' +
                    ", app_name='" + app_name + '\'' +
                    ", app_version='" + app_version + '\'' +
                    ", title_image='" + title_image + '\'' +
                    ", title='" + title + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", huaweiAgdLinks=" + huaweiAgdLinks +
                    ", oppoAgdLinks=" + oppoAgdLinks +
                    ", deeplink='" + deeplink + '\'' +
                    ", isInstalled='" + isInstalled + '\'' +
                    ", lastExposureTime=" + lastExposureTime +
                    ", lastExposureSortIndex=" + lastExposureSortIndex +
                    ", startExposureTime=" + startExposureTime +
                    ", exposureDuration=" + exposureDuration +
                    ", set_top=" + set_top +
                    ", set_hidden=" + set_hidden +
                    ", roleImage='" + roleImage + '\'' +
                    ", bgImage='" + bgImage + '\'' +
                    ", topTitleImage='" + topTitleImage + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", iConSvga=" + iConSvga +
                    ", funBookStoreId='" + funBookStoreId + '\'' +
                    ", speaker_pkg_url='" + speaker_pkg_url + '\'' +
                    ", gif='" + gif + '\'' +
                    '}';
        }

        /**
         * Frame settings from the icon_svga object, each filled from a snake_case key. Missing
         * keys leave 0, and no start/end order is checked for the static, click, unclick or wait
         * frames.
         */
        public static class IConSvga {
            @SerializedName("url")
            private String url;
            @SerializedName("static_frame")
            private int staticFrame;
            @SerializedName("click_frame_start")
            private int clickFrameStart;
            @SerializedName("click_frame_end")
            private int clickFrameEnd;
            @SerializedName("unclick_frame_start")
            private int unclickFrameStart;
            @SerializedName("unclick_frame_end")
            private int unclickFrameEnd;
            /**
             * The JSON key starts with click_wait_, but the Java name and its accessors drop the
             * click_ part. Searching for the key will not find getWaitFrameStart or
             * getWaitFrameEnd.
             */
            @SerializedName("click_wait_frame_start")
            private int waitFrameStart;
            @SerializedName("click_wait_frame_end")
            private int waitFrameEnd;

            public int getWaitFrameStart() {
                return waitFrameStart;
            }

            public void setWaitFrameStart(int waitFrameStart) {
                this.waitFrameStart = waitFrameStart;
            }

            public int getWaitFrameEnd() {
                return waitFrameEnd;
            }

            public void setWaitFrameEnd(int waitFrameEnd) {
                this.waitFrameEnd = waitFrameEnd;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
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

            public int getUnclickFrameStart() {
                return unclickFrameStart;
            }

            public void setUnclickFrameStart(int unclickFrameStart) {
                this.unclickFrameStart = unclickFrameStart;
            }

            public int getUnclickFrameEnd() {
                return unclickFrameEnd;
            }

            public void setUnclickFrameEnd(int unclickFrameEnd) {
                this.unclickFrameEnd = unclickFrameEnd;
            }

            @Override
            public String toString() {
                return "IConSvga{" +
                        "url='" + url + '\'' +
                        ", staticFrame=" + staticFrame +
                        ", clickFrameStart=" + clickFrameStart +
                        ", clickFrameEnd=" + clickFrameEnd +
                        ", unclickFrameStart=" + unclickFrameStart +
                        ", unclickFrameEnd=" + unclickFrameEnd +
                        ", waitFrameStart=" + waitFrameStart +
                        ", waitFrameEnd=" + waitFrameEnd +
                        '}';
            }
        }

        /**
         * One entry of the oppo_deeplink list. st, ab and link are stored exactly as parsed.
         */
        public static class OppoAgd {
            private int st;
            private int ab;
            private String link;

            /**
             * Filled from expire_in as a long. Nothing here compares it with the current time, so
             * any expiry decision is left to code that reads it.
             */
            @SerializedName("expire_in")
            private long expireTimes;

            public int getSt() {
                return st;
            }

            public void setSt(int st) {
                this.st = st;
            }

            public int getAb() {
                return ab;
            }

            public void setAb(int ab) {
                this.ab = ab;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public long getExpireTimes() {
                return expireTimes;
            }

            public void setExpireTimes(long expireTimes) {
                this.expireTimes = expireTimes;
            }

            @Override
            public String toString() {
                return "OppoAgd{" +
                        "st=" + st +
                        ", ab=" + ab +
                        ", link='" + link + '\'' +
                        ", expireTimes=" + expireTimes +
                        '}';
            }
        }

        /**
         * Same layout as OppoAgd without st and ab, plus detailType, which is filled from
         * detail_type and left at 0 when absent.
         */
        public static class HuaweiAgd {
            @SerializedName("detail_type")
            private int detailType;
            private String link;

            @SerializedName("expire_in")
            private long expireTimes;

            public int getDetailType() {
                return detailType;
            }

            public void setDetailType(int detailType) {
                this.detailType = detailType;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public long getExpireTimes() {
                return expireTimes;
            }

            public void setExpireTimes(long expireTimes) {
                this.expireTimes = expireTimes;
            }

            @Override
            public String toString() {
                return "HuaweiAgd{" +
                        "detailType=" + detailType +
                        ", link='" + link + '\'' +
                        ", expireTimes=" + expireTimes +
                        '}';
            }
        }
    }

    /**
     * url is the field that getFromRecommendBean copies into IHRecommendApp's icon image path.
     * icon is a separate string, and width and height stay 0 when absent.
     */
    public static class Icon_thumb {
        public int width;
        public int height;
        public String url;
        public String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * One group from the classification list: an id, two names, an icon string and its member
     * apps. cf_app stays null when its key is missing, so iterating it needs a null check.
     */
    public static class Classification {
        private int cf_id;
        private String cf_name_cn;
        private String cf_name_en;
        private String cf_icon;
        private List<CfApp> cf_app;

        public int getCf_id() {
            return cf_id;
        }

        public void setCf_id(int cf_id) {
            this.cf_id = cf_id;
        }

        public String getCf_name_cn() {
            return cf_name_cn;
        }

        public void setCf_name_cn(String cf_name_cn) {
            this.cf_name_cn = cf_name_cn;
        }

        public String getCf_name_en() {
            return cf_name_en;
        }

        public void setCf_name_en(String cf_name_en) {
            this.cf_name_en = cf_name_en;
        }

        public String getCf_icon() {
            return cf_icon;
        }

        public void setCf_icon(String cf_icon) {
            this.cf_icon = cf_icon;
        }

        public List<CfApp> getCf_app() {
            return cf_app;
        }

        public void setCf_app(List<CfApp> cf_app) {
            this.cf_app = cf_app;
        }

        @Override
        public String toString() {
            return "Classification{" +
                    "cf_id=" + cf_id +
                    ", cf_name_cn='" + cf_name_cn + '\'' +
                    ", cf_name_en='" + cf_name_en + '\'' +
                    ", cf_icon='" + cf_icon + '\'' +
                    ", cf_app=" + cf_app +
                    '}';
        }

        /**
         * Identifies an app only by appid and app_scheme. appid is an int, as in En, while
         * IHRecommendApp stores its id as text, so matching across the two needs a conversion.
         */
        public static class CfApp {
            private int appid;
            private String app_scheme;

            public int getAppid() {
                return appid;
            }

            public void setAppid(int appid) {
                this.appid = appid;
            }

            public String getApp_scheme() {
                return app_scheme;
            }

            public void setApp_scheme(String app_scheme) {
                this.app_scheme = app_scheme;
            }

            @Override
            public String toString() {
                return "CfApp{" +
                        "appid=" + appid +
                        ", app_scheme='" + app_scheme + '\'' +
                        '}';
            }
        }
    }
}
