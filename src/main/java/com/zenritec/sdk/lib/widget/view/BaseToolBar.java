/*
 * Builds a toolbar that starts with a white background and a back navigation button resized to
 * 47dp, then lets callers add a centered bold title, a left text view and one right-side view that
 * is either text or an image. Construction runs initView, which colors the bar and also the
 * hosting BaseActivity's status bar, then sets the navigation icon and reshapes its button. The
 * title, left-text and right-view fields hold the single instance each setter creates, so later
 * calls update that view instead of adding another. The title setters require inflateDefaultTitle
 * to have run first.
 */
package com.zenritec.sdk.lib.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zenritec.sdk.lib.widget.BaseActivity;
import com.zenritec.sdk.lib.widget.R;
import com.zenritec.sdk.lib.widget.util.BaseUiUtil;
import com.zenritec.sdk.lib.widget.util.DensityUtil;

import java.util.ArrayList;

public class BaseToolBar extends Toolbar {
    private TextView mTitleView;
    private TextView mLeftTextView;
    private View mRightView;

    /**
     * Set as the navigation button's content description so getLeftIconView can find that button
     * with findViewsWithText.
     */
    private static final String NAVIGATION_ICON_CONTENT_DESCRIPTION = "navigation_icon";

    public BaseToolBar(Context context) {
        this(context, null);
    }

    public BaseToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the Toolbar constructor so the background and navigation icon apply to the
        // fully built toolbar.
        this.initView();
    }

    private void initView() {
        // Takes a color resource id, not a color int; see setToolBarBackgroundColor.
        this.setToolBarBackgroundColor(R.color.color_FFFFFF);
        this.initNavigationIconView();
    }

    /**
     * 初始化返回按钮
     */
    private void initNavigationIconView() {
        // Setting the icon creates the navigation button, so it must come before getLeftIconView,
        // which returns null while no icon is set.
        this.setNavigationIcon(R.mipmap.back_black);
        // Zero inset lets the title and left text start right after the navigation button instead
        // of at the default inset.
        this.setContentInsetStartWithNavigation(0);
        AppCompatImageButton leftIconView = this.getLeftIconView();
        if (leftIconView != null) {
            ViewGroup.LayoutParams lp = leftIconView.getLayoutParams();
            // The button becomes a 47dp square; with 20dp left and 13dp right padding, 47 - 20 -
            // 13 = 14dp of width remains for the icon.
            int size = DensityUtil.dip2px(this.getContext(), 47);
            // Layout params can be absent before the button is attached; both branches end with
            // the same width and height.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(size, size);
            }
            lp.width = size;
            lp.height = size;
            int padingRight = DensityUtil.dip2px(this.getContext(), 13);
            leftIconView.setPadding(DensityUtil.dip2px(this.getContext(), 20), 0, padingRight, 0);
            leftIconView.setLayoutParams(lp);
        }
    }

    /**
     * 加载默认标题区域
     *
     */
    public TextView inflateDefaultTitle() {
        // Each call creates and adds a new TextView, and mTitleView points only to the newest one.
        this.mTitleView = generateDefaultTitleView();
        this.addView(mTitleView);
        return mTitleView;
    }

    /**
     * 获取标题TextView对象
     * @return TextView
     */
    public TextView getTitleView() {
        return this.mTitleView;
    }

    /**
     * set title
     *
     * @param title CharSequence
     */
    public void setTitleText(CharSequence title) {
        // getTitleView is null until inflateDefaultTitle runs, so calling this before that throws
        // a NullPointerException; the same holds for the size and color setters.
        this.getTitleView().setText(title);
    }

    public void setTitleSize(float size) {
        // The one-argument TextView.setTextSize uses sp units.
        this.getTitleView().setTextSize(size);
    }

    public void setTitleSize(int unit, float size) {
        this.getTitleView().setTextSize(unit, size);
    }

    public void setTitleColor(int color) {
        this.getTitleView().setTextColor(color);
    }

    /**
     * 生成默认标题控件
     *
     * @return TextView 标题控件
     */
    private TextView generateDefaultTitleView() {
        TextView textView = new TextView(this.getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_222333));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Full-height params with CENTER gravity center the title horizontally in the toolbar,
        // independent of the navigation button.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * 设置右边View，使用当前控件默认LayoutParams
     *
     * @param rightView 右边View
     */
    public void setRightView(View rightView, OnClickListener listener) {
        // The view's existing params must be Toolbar.LayoutParams or null, because of this cast;
        // null makes the next overload build the defaults.
        this.setRightView(rightView, (LayoutParams) rightView.getLayoutParams(), listener);
    }

    /**
     * 设置右边View
     *
     * @param rightView 右边View
     */
    public void setRightView(View rightView, Toolbar.LayoutParams params, OnClickListener listener) {
        // Null params get END|CENTER gravity; params the caller supplies have their gravity
        // replaced with RIGHT|CENTER.
        if (params == null) {
            params = generateRightViewLayoutParams();
        } else {
            params.gravity = Gravity.RIGHT | Gravity.CENTER;
        }
        // Adds the view on every call; a right view set earlier is not removed, and mRightView
        // tracks only the latest.
        this.addView(rightView, params);
        this.mRightView = rightView;
        rightView.setOnClickListener(listener);
    }

    /**
     * 构造右边View布局参数
     *
     * @return Toolbar.LayoutParams 布局参数
     */
    private Toolbar.LayoutParams generateRightViewLayoutParams() {
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.END | Gravity.CENTER;
        return lp;
    }

    public void setRightView(String rightText, OnClickListener listener) {
        this.setRightView(rightText, R.color.color_222333, listener);
    }

    /**
     * 设置右边是TextView的控件
     *
     * @param rightText 右边显示的文本内容
     */
    public void setRightView(String rightText, int colorRes, OnClickListener listener) {
        if (this.mRightView == null) {
            // The generated view already carries Toolbar.LayoutParams, so the called overload
            // keeps them and only forces their gravity to RIGHT|CENTER.
            this.setRightView(this.mRightView = generateRightTextView(rightText, colorRes), listener);
        } else if (this.mRightView instanceof TextView) {
            ((TextView) this.mRightView).setText(rightText);
            // When the current right view is not a TextView, for example an ImageView, this call
            // changes nothing, including the listener.
            this.mRightView.setOnClickListener(listener);
        }
    }

    /**
     * 生成右边TextView
     *
     * @param rightText 需要显示的内容
     * @return TextView
     */
    private View generateRightTextView(String rightText, int colorRes) {
        TextView textView = new TextView(this.getContext());
        textView.setText(rightText);
        textView.setGravity(Gravity.CENTER);
        // colorRes is resolved as a color resource through ContextCompat, so a raw color int must
        // not be passed here.
        textView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // 14sp, since the one-argument setTextSize uses sp.
        textView.setTextSize(14);
        int leftPadding = DensityUtil.dip2px(this.getContext(), 10);
        int rightPadding = DensityUtil.dip2px(this.getContext(), 20);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A 10dp left and 20dp right padding gives the right-side text its click area and its gap
        // from the toolbar edge.
        textView.setPadding(leftPadding, 0, rightPadding, 0);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * 设置右边是图片的View
     *
     * @param resId 图片资源ID
     */
    public void setRightView(@DrawableRes int resId, OnClickListener listener) {
        if (this.mRightView == null) {
            // Mirrors the text variant: a first call creates and adds the image, and a later call
            // updates it only when the right view is an ImageView.
            this.setRightView(mRightView = generateRightImageView(resId), listener);
        } else if (this.mRightView instanceof ImageView) {
            ((ImageView) this.mRightView).setImageResource(resId);
            this.mRightView.setOnClickListener(listener);
        }
    }

    /**
     * 生成右边ImageView
     *
     * @param resId 图片资源Id
     */
    private View generateRightImageView(@DrawableRes int resId) {
        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = DensityUtil.dip2px(this.getContext(), 10);
        imageView.setPadding(padding, padding, padding, padding);
        int edge = DensityUtil.dip2px(this.getContext(), 44);
        // A 44dp square with 10dp padding on every side leaves 44 - 2 × 10 = 24dp for the
        // drawable.
        imageView.setLayoutParams(new Toolbar.LayoutParams(edge, edge));
        return imageView;
    }

    /**
     * 获取右边View
     */
    public View getRightView() {
        return mRightView;
    }

    /**
     * 设置左边是文字的View
     *
     * @param leftText 左边显示的文本内容
     * @param listener 左文本的点击事件
     */
    public void setLeftView(String leftText, OnClickListener listener) {
        if (this.mLeftTextView == null) {
            // The left text view is created and added only once; later calls just replace its text
            // and listener.
            this.mLeftTextView = generateLeftTextView(leftText);
            LayoutParams layoutParams =
                    new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            // LEFT|CENTER_VERTICAL keeps the text at the start of the toolbar, after the
            // navigation button if one is shown.
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            this.addView(mLeftTextView, layoutParams);
        } else {
            this.mLeftTextView.setText(leftText);
        }
        this.mLeftTextView.setOnClickListener(listener);
    }

    /**
     * 获取左边返回键区域对应的View
     *
     * @return 左边返回按钮对应View
     */
    public AppCompatImageButton getLeftIconView() {
        // Called on every lookup, so any navigation content description set elsewhere is
        // overwritten with the constant.
        this.setNavigationContentDescription(NAVIGATION_ICON_CONTENT_DESCRIPTION);
        final ArrayList<View> views = new ArrayList<>();
        // Matches views by content description; the first AppCompatImageButton found is taken as
        // the navigation button, else null is returned.
        this.findViewsWithText(views, NAVIGATION_ICON_CONTENT_DESCRIPTION, FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (!BaseUiUtil.isEmpty(views)) {
            for (View v : views) {
                if (v instanceof AppCompatImageButton) {
                    return (AppCompatImageButton) v;
                }
            }
        }
        return null;
    }

    /**
     * 生成左边TextView
     *
     * @param leftText 显示的文本内容
     * @return TextView 显示文本内容的TextView
     */
    private TextView generateLeftTextView(String leftText) {
        TextView textView = new TextView(this.getContext());
        textView.setText(leftText);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222333));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(14);
        int padding = DensityUtil.dip2px(this.getContext(), 10);
        textView.setPadding(padding, 0, padding, 0);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * 获取左边TextView对象
     *
     * @return TextView
     */
    public TextView getLeftTextView() {
        return this.mLeftTextView;
    }

    /**
     * 设置左边图片View
     *
     * @param resId    图片资源ID
     * @param listener 图片点击事件
     */
    public void setLeftView(@DrawableRes int resId, OnClickListener listener) {
        this.setNavigationIcon(resId);
        // A null listener keeps whatever navigation click listener was set before.
        if (listener != null) {
            this.setNavigationOnClickListener(listener);
        }
    }

    /**
     * 隐藏返回按钮
     *
     */
    public void hideLeftIconView() {
        this.setLeftIconViewVisible(false);
    }

    /**
     * 显示返回按钮
     *
     */
    public void showLeftIconView() {
        this.setLeftIconViewVisible(true);
    }

    /**
     * 设置返回按钮是否可见
     *
     * @param visible 是否可见
     */
    private void setLeftIconViewVisible(boolean visible) {
        final Context context = this.getContext();
        if (context != null) {
            // Hiding or showing acts only when this context resolves to an AppCompatActivity with
            // a non-null support action bar; otherwise nothing happens.
            final Context uiContext = BaseUiUtil.getViewContext(context);
            if (uiContext != null && uiContext instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity) uiContext;
                final ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(visible);
                }
            }
        }
    }

    /**
     * 设置ToolBar背景颜色
     *
     * @param colorId 颜色Id
     */
    public void setToolBarBackgroundColor(int colorId) {
        // colorId is a color resource id used both for this toolbar's background and for the
        // BaseActivity status bar.
        final BaseActivity activity = getBaseActivity();
        this.setBackgroundResource(colorId);
        // Outside a BaseActivity only the toolbar background changes.
        if (activity != null) {
            activity.setStatusBarColor(colorId);
        }
    }

    /**
     * Returns null when the context from BaseUiUtil.getViewContext is not a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        BaseActivity activity = null;
        Context context = BaseUiUtil.getViewContext(this.getContext());
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
        return activity;
    }
}
