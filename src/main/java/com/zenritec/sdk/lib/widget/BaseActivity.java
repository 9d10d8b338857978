/*
 * Base screen that wraps each subclass layout in a shared frame: a root CoordinatorLayout, a
 * BaseToolBar title bar, a title divider view, and a content area that ContentViewManager builds
 * from getContentViewLayoutId(). onCreate sets up the toolbar, content and divider in that order
 * and registers the activity with IHActivityManager; onDestroy releases them and unregisters it.
 * Subclasses customise the screen through protected hooks (getLocal, insetView,
 * supportWindowSafeInset, the initToolbar methods) and through pass-through helpers for the title,
 * divider, page status layout and a shared key-value store. attachBaseContext localises the
 * context, and getResources pins the font scale to 1.0.
 */
package com.zenritec.sdk.lib.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage;
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils;
import com.zenritec.sdk.lib.widget.manage.IHActivityManager;
import com.zenritec.sdk.lib.widget.screencompat.ScreenCompat;
import com.zenritec.sdk.lib.widget.util.ResourceUtils;
import com.zenritec.sdk.lib.widget.util.ScreenUtils;
import com.zenritec.sdk.lib.widget.view.BaseToolBar;
import com.zenritec.sdk.lib.widget.view.EmptyLayout;

import java.util.Locale;

/**
 * 基础的activity
 */
public abstract class BaseActivity extends AppCompatActivity implements ScreenCompat.ScreenCompatCallBack {

    /**
     * Null when getContentViewLayoutId() returns 0. In that case every page-status and content
     * helper returns early or returns null.
     */
    private ContentViewManager mContentViewManager;

    /**
     * Set in initContentView and used later as the target of the window-insets listener.
     */
    protected CoordinatorLayout mRootView;

    /**
     * Null if the layout has no tb_title, and again after onDestroy. Most helpers check for null,
     * but getTitleView and the title text setters do not.
     */
    private BaseToolBar mToolbar;

    private View mTitleDividerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before the init calls, because each of them looks up its
        // view with findViewById.
        setContentView(R.layout.zenritec_sdk_widget_base_activity);
        initToolbar();
        // This must run before monitorWindowInsets, because that method attaches the listener to
        // mRootView, which is assigned here.
        initContentView();
        initTitleDivider();

        // The insets listener is installed only when the window has FLAG_FULLSCREEN set and the
        // device runs API 21 or later.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //全屏并且系统版本大于等于5.0的时候才进行窗口边界监听
            monitorWindowInsets();
        }
        // Registered here and removed again in onDestroy.
        IHActivityManager.getInstance().addActivity(this);
    }

    private void monitorWindowInsets(){
        if (supportWindowSafeInset()) {
            // Padding target priority: the toolbar when it is visible, otherwise insetView(),
            // otherwise the content view. The toolbar's visibility is read each time insets
            // arrive, not when the listener is set up.
            mRootView.setOnApplyWindowInsetsListener((v, windowInsets) -> {
                if (mToolbar.getVisibility() == View.VISIBLE) {
                    //处理标题栏顶部刘海
                    ScreenUtils.onApplyWindowInsets(this,mToolbar,windowInsets);
                } else {
                    // insetView() is called twice, so an override should return the same view on
                    // every call.
                    if (insetView() != null) {
                        //自定义处理fit边界
                        ScreenUtils.onApplyWindowInsets(this,insetView(),windowInsets);
                    } else {
                        //默认给内容View设置刘海内边距
                        if (mContentViewManager != null && mContentViewManager.getContentView() != null) {
                            ScreenUtils.onApplyWindowInsets(this,mContentViewManager.getContentView(),windowInsets);
                        }
                    }
                }
                // The insets are returned as they came in, not consumed.
                return windowInsets;
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // getLocal() runs here, before onCreate, so an override must not rely on fields that
        // onCreate sets. This activity is passed as the ScreenCompatCallBack, which makes
        // isScreenCompat() part of that setup.
        super.attachBaseContext(IHLanguageUtils
                .createLocalizedContext(newBase, getLocal()));
        ScreenCompat.setScreenCompat(this);
    }

    /**
     * 获取Local
     *
     * @return
     */
    protected Locale getLocal() {
        return ResourceUtils.getLocaleForLanguage();
    }

    @Override
    protected void onDestroy() {
        // The content manager is released before the toolbar, and the activity is unregistered
        // last.
        super.onDestroy();
        if (mContentViewManager != null) {
            mContentViewManager.destroy();
        }
        if (mToolbar != null) {
            mToolbar.removeAllViews();
            // Clearing the field turns later null-checked toolbar helpers into no-ops.
            mToolbar = null;
        }
        IHActivityManager.getInstance().removeActivity(this);
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.tb_title);
        // If a support action bar already exists, the toolbar is not installed and
        // initToolbarContent is skipped.
        if (mToolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
            initToolbarContent();
        }
    }

    /**
     * 初始化toolbar 内容
     */
    protected void initToolbarContent() {
        if (mToolbar == null) {
            return;
        }
        // The left (home) view is configured first, then the title view.
        initToolbarLeftView();
        initToolbarTitleView();
    }

    /**
     * 初始化标题
     */
    protected void initToolbarTitleView() {
        //显示默认的标题View
        mToolbar.inflateDefaultTitle();
    }

    /**
     * 初始化左边默认的View
     */
    protected void initToolbarLeftView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The home-as-up button is enabled and the built-in title is hidden. A tap on home
            // reaches onOptionsItemSelected, which calls onBackPressed.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * 设置标题栏右边View
     *
     * @param view
     * @param clickListener
     */
    protected void setTitleRightView(View view, View.OnClickListener clickListener) {
        // Does nothing when there is no toolbar or no view, and the same applies to each overload
        // below.
        if (mToolbar == null || view == null) {
            return;
        }

        mToolbar.setRightView(view, clickListener);
    }

    /**
     * 设置标题栏右边View
     *
     * @param view
     * @param lParams
     * @param clickListener
     */
    protected void setTitleRightView(View view, Toolbar.LayoutParams lParams, View.OnClickListener clickListener) {
        if (mToolbar == null || view == null || lParams == null) {
            return;
        }

        mToolbar.setRightView(view, lParams, clickListener);
    }
    /**
     * 设置标题栏右边文字内容
     *
     * @param title
     * @param clickListener
     */
    protected void setTitleRightView(String title, View.OnClickListener clickListener) {
        if (mToolbar == null) {
            return;
        }

        mToolbar.setRightView(title, clickListener);
    }

    /**
     * 获取右边的View
     *
     * @return
     */
    protected View getTitleRightView(){
        if (mToolbar != null) {
            return mToolbar.getRightView();
        }
        return null;
    }

    /**
     * 设置标题栏右边图标
     *
     * @param resId
     * @param clickListener
     */
    protected void setTitleRightView(int resId, View.OnClickListener clickListener) {
        if (mToolbar == null) {
            return;
        }

        mToolbar.setRightView(resId, clickListener);
    }

    /**
     * 设置标题栏左边文字内容
     *
     * @param title
     * @param clickListener
     */
    protected void setTitleLeftView(String title, View.OnClickListener clickListener) {
        if (mToolbar == null) {
            return;
        }

        mToolbar.setLeftView(title, clickListener);
    }

    /**
     * 设置标题栏左边图标
     *
     * @param resId
     * @param clickListener
     */
    protected void setTitleLeftView(int resId, View.OnClickListener clickListener) {
        if (mToolbar == null) {
            return;
        }

        mToolbar.setLeftView(resId, clickListener);
    }

    /**
     * 隐藏标题栏左边图标
     */
    protected void hideTitleLeftIconView() {
        if (mToolbar == null) {
            return;
        }

        mToolbar.hideLeftIconView();
    }

    /**
     * 展示标题栏左边图标
     */
    protected void showTitleLeftIconView() {
        if (mToolbar == null) {
            return;
        }

        mToolbar.showLeftIconView();
    }

    /**
     * 设置标题文字内容
     *
     * @param title
     */
    public void setTitleText(CharSequence title) {
        // Requires the toolbar, because getTitleView() dereferences mToolbar without checking for
        // null.
        getTitleView().setText(title);
    }

    /**
     * 设置标题文字大小
     *
     * @param size
     */
    public void setTitleSize(float size) {
        getTitleView().setTextSize(size);
    }


    /**
     * 设置标题文字大小
     *
     * @param typedValue
     * @param size
     */
    public void setTitleSize(int typedValue, float size) {
        // typedValue is a TypedValue unit constant, for example TypedValue.COMPLEX_UNIT_SP.
        getTitleView().setTextSize(typedValue, size);
    }

    /**
     * 设置标题内容颜色
     *
     * @param color
     */
    public void setTitleTextColor(@ColorInt int color) {
        getTitleView().setTextColor(color);
    }

    private void initContentView() {
        mRootView = findViewById(R.id.cl_root);
        // A layout id of 0 means the subclass supplies no content, so no ContentViewManager is
        // created.
        if (getContentViewLayoutId() == 0) {
            return;
        }

        mContentViewManager = new ContentViewManager(mRootView, getContentViewLayoutId());
    }

    /**
     * 设置子View在布局中的滚动方式
     *
     * @param view
     */
    protected void setScrollFlag(View view, int scrollFlag) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams == null) {
            return;
        }

        // Only children whose LayoutParams are AppBarLayout.LayoutParams take a scroll flag; any
        // other view is silently ignored. The params are set again so that the change takes
        // effect.
        if (layoutParams instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutParams;
            params.setScrollFlags(scrollFlag);
            view.setLayoutParams(params);
        }
    }

    private void initTitleDivider() {
        mTitleDividerView = findViewById(R.id.v_title_divider);
    }

    /**
     * 设置分割线高度
     *
     * @param height
     */
    protected void setDividerHeight(int height) {
        if (mTitleDividerView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mTitleDividerView.getLayoutParams();
        // Assumes the divider already has LayoutParams; the height is in pixels.
        lp.height = height;
        mTitleDividerView.setLayoutParams(lp);
    }

    /**
     * 设置分割线颜色
     *
     * @param color
     */
    protected void setDividerColor(@ColorInt int color) {
        if (mTitleDividerView == null) {
            return;
        }
        mTitleDividerView.setBackgroundColor(color);
    }


    /**
     * 设置分割线颜色
     *
     * @param resId
     */
    protected void setDividerColorResource(@ColorRes int resId) {
        if (mTitleDividerView == null) {
            return;
        }
        mTitleDividerView.setBackgroundResource(resId);
    }

    /**
     * 显示分割线
     */
    protected void showDivider() {
        setDividerVisibility(View.VISIBLE);
    }


    /**
     * 隐藏分割线
     */
    protected void hideDivider() {
        setDividerVisibility(View.GONE);
    }

    /**
     * Shared by showDivider and hideDivider; GONE also frees the divider's space in the layout.
     */
    private void setDividerVisibility(int visibility) {
        if (mTitleDividerView == null) {
            return;
        }
        mTitleDividerView.setVisibility(visibility);
    }


    /**
     * Throws if the toolbar is missing or the activity has been destroyed.
     */
    protected TextView getTitleView() {
        return mToolbar.getTitleView();
    }

    protected BaseToolBar getToolbar() {
        return mToolbar;
    }

    protected View getDividerView() {
        return mTitleDividerView;
    }

    /**
     * Null when there is no content layout.
     */
    protected View getContentView() {
        if (mContentViewManager == null) {
            return null;
        }
        return mContentViewManager.getContentView();
    }

    protected EmptyLayout getEmptyLayout() {
        if (mContentViewManager == null) {
            return null;
        }
        return mContentViewManager.getEmptyLayout();
    }

    /**
     * 获取状态布局，默认实现了点击加载网络重试
     *
     * @param status
     */
    public void setPageStatus(int status) {
        // Each setPageStatus overload does nothing when there is no content manager.
        if (mContentViewManager == null) {
            return;
        }
        mContentViewManager.setViewStatus(status);
    }

    /**
     * 获取状态布局，默认实现了点击加载网络重试
     *
     * @param status
     */
    public void setPageStatus(int status, View.OnClickListener listener) {
        if (mContentViewManager == null) {
            return;
        }
        // The given listener fills the network-listener slot, and the empty-state slot gets a
        // listener that finishes this activity.
        mContentViewManager.setPageStatus(status, listener, v -> finish());
    }

    /**
     * 获取状态布局，默认实现了点击加载网络重试
     *
     * @param status
     */
    public void setPageStatus(int status, String btnText, View.OnClickListener listener) {
        if (mContentViewManager == null) {
            return;
        }
        // Same as above, with custom button text.
        mContentViewManager.setPageStatus(status, btnText, listener, v -> finish());
    }

    /**
     * 获取状态布局，默认实现了点击加载网络重试
     *
     * @param status
     */
    public void setPageStatus(int status, View.OnClickListener networkListener, View.OnClickListener emptyListener) {
        if (mContentViewManager == null) {
            return;
        }
        mContentViewManager.setPageStatus(status, networkListener, emptyListener);
    }

    /**
     * 获取状态布局，默认实现了点击加载网络重试
     *
     * @param status
     */
    public void setPageStatus(int status, String title, String content, @DrawableRes int emptyImage, String btnText, View.OnClickListener networkListener, View.OnClickListener emptyListener) {
        if (mContentViewManager == null) {
            return;
        }
        // The overrides are applied after the status is set so that they replace its defaults. An
        // empty title or content, or an image id of 0, leaves that part as it was.
        mContentViewManager.setPageStatus(status, btnText, networkListener, emptyListener);
        if (!TextUtils.isEmpty(title)) {
            mContentViewManager.getEmptyLayout().setTitle(title);
        }

        if (!TextUtils.isEmpty(content)) {
            mContentViewManager.getEmptyLayout().setContent(content);
        }

        if (emptyImage != 0) {
            mContentViewManager.getEmptyLayout().setEmptyImage(emptyImage);
        }
    }


    /**
     * 获取状态布局，默认实现了点击加载网络重试
     *
     * @param status
     * @param btnText
     */
    public void setPageStatus(int status, String btnText) {
        if (mContentViewManager == null) {
            return;
        }
        mContentViewManager.setPageStatus(status, btnText);
    }


    /**
     * 获取状态布局，默认实现了点击加载网络重试
     *
     * @param status
     * @param title
     * @param content
     */
    public void setPageStatus(int status, String title, String content) {
        if (mContentViewManager == null) {
            return;
        }
        mContentViewManager.setPageStatus(status, title, content);
    }


    /**
     * 获取状态布局，默认实现了点击加载网络重试
     *
     * @param status
     * @param title
     * @param content
     */
    public void setPageStatus(int status, String title, String content, @DrawableRes int emptyImage) {
        if (mContentViewManager == null) {
            return;
        }
        // An image id of 0 keeps the image chosen by the status.
        mContentViewManager.setPageStatus(status, title, content);
        if (emptyImage != 0) {
            mContentViewManager.getEmptyLayout().setEmptyImage(emptyImage);
        }
    }


    protected void setOnPageStatusChangeListener(ContentViewManager.OnViewStatusChangeListener listener) {
        if (mContentViewManager == null) {
            return;
        }
        // Ignored when there is no content manager, so the listener is never registered.
        mContentViewManager.setOnViewStatusChangeListener(listener);
    }


    /**
     * 设置状态栏颜色
     *
     * @param color
     */
    public void setStatusBarColor(@ColorRes int color) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr
                .windowFullscreen});
        // Reads windowFullscreen from the theme. A true value means there is no status bar to
        // colour, so the method returns without changing anything.
        a.getValue(0, typedValue);
        a.recycle();
        if (typedValue.type == TypedValue.TYPE_INT_BOOLEAN && typedValue.data != 0) {
            return;
        }
        // The colour and the light-status-bar flag are applied only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
            if (isLightColor(color)) {
                // setSystemUiVisibility replaces every flag, so any other system-UI flags set
                // earlier are cleared in both branches.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /***
     * 判断是否亮色</br>
     * androidx.core.graphics.ColorUtils.calculateLuminance()计算颜色的相对亮度。</br>
     * 根据这个阈值来确定你的文本/图标颜色。 一般> 0.5 – 黑暗文字，图标</br>
     * 一般< 0.5 – 浅色文字，图标。
     * @param color
     *
     * @return true 亮色（白色）
     *         false 暗色（黑色）
     */
    private boolean isLightColor(@ColorRes int color) {
        // calculateLuminance returns a value from 0 to 1. White gives 1.0, which is at least 0.5
        // and so counts as light (dark icons); black gives 0.0 and counts as dark.
        double alpha = ColorUtils.calculateLuminance(ContextCompat.getColor(this, color));
        return alpha >= 0.5;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources == null) {
            return null;
        }

        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return resources;
        }

        if (configuration.fontScale != 1.0f) {//非默认值
            // Forcing the scale to 1.0 makes sp text ignore the system font-size setting. The
            // update runs only when the scale differs, so repeated calls do not reapply it.
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only home triggers an action.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * 获取内容布局ID
     *
     * @return
     */
    protected abstract int getContentViewLayoutId();

    /**
     * 是否兼容全面屏
     * @return
     */
    @Override
    public boolean isScreenCompat() {
        // Returns false by default; override it to return true to opt into full-screen
        // compatibility.
        return false;
    }

    /**
     * 返回需要进行边界处理的View，如果返回Null，则默认对内容进行边际处理
     *
     * @return
     */
    protected View insetView() {
        // Returning null makes the insets listener pad the content view instead.
        return null;
    }


    /**
     * 获取调起本页面的Uri
     *
     * @return
     */
    protected Uri getUri() {
        // This is the data Uri of the launching intent, or null when there is none.
        if (getIntent() != null) {
            return getIntent().getData();
        } else {
            return null;
        }
    }


    /**
     * 是否支持边界处理
     * @return true为支持
     */
    protected boolean supportWindowSafeInset() {
        // Returning false skips installing the insets listener completely.
        return true;
    }

    /**
     * 获取本地存储<br/>
     *
     * @return IHSpStorage
     */
    public IHSpStorage getSpStorage() {
        // Every subclass uses the same storage name, so keys are shared across all screens built
        // on this class.
        return IHSpStorage.getInstance("BaseActivity");
    }

    /**
     * 获取存储的值
     *
     * @param key   存储Key
     * @param value 存储的默认值
     * @param <T>   存储的值的类型
     * @return 存储的值
     */
    public <T> T getStorageValue(String key, T value) {
        IHSpStorage ihSpStorage = getSpStorage();
        // The default's runtime type decides which getter is used. For example,
        // getStorageValue("k", 3) calls getInt("k", 3). A null default reads a String with "" as
        // the fallback, and an unlisted type such as Long is returned unchanged without any read.
        if (value == null) {
            value = (T) ihSpStorage.getString(key, "");
        } else if (value instanceof String) {
            value = (T) ihSpStorage.getString(key, (String) value);
        } else if (value instanceof Integer) {
            value = (T) Integer.valueOf(ihSpStorage.getInt(key, (int) value));
        } else if (value instanceof Float) {
            value = (T) Float.valueOf(ihSpStorage.getFloat(key, (float) value));
        } else if (value instanceof Double) {
            value = (T) Double.valueOf(ihSpStorage.getDouble(key, (double) value));
        } else if (value instanceof Boolean) {
            value = (T) Boolean.valueOf(ihSpStorage.getBoolean(key, (boolean) value));
        }
        return value;
    }

    /**
     * 存储Key,Value
     *
     * @param key   存储的Key
     * @param value 存储的Value
     * @param <T>   存储Value的类型
     */
    public <T> void saveStorageValue(String key, T value) {
        IHSpStorage ihSpStorage = getSpStorage();
        // Passing null removes the key. A value of an unlisted type, such as Long, is silently not
        // stored.
        if (value == null) {
            ihSpStorage.removeValueForKey(key);
        } else if (value instanceof String) {
            ihSpStorage.putString(key, (String) value);
        } else if (value instanceof Integer) {
            ihSpStorage.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            ihSpStorage.putBoolean(key, (boolean) value);
        } else if (value instanceof Double) {
            ihSpStorage.putDouble(key, (double) value);
        } else if (value instanceof Float) {
            ihSpStorage.putFloat(key, (float) value);
        }
    }
}
