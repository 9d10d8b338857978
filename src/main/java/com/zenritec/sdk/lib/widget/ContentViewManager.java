/*
 * Switches a page between its content layout and an EmptyLayout used for loading, empty and error
 * states. The constructor inflates the content layout into a ViewStub in the given root, then
 * looks up the EmptyLayout in that same root, so both ids must exist there. Callers drive the page
 * through setViewStatus or the setPageStatus overloads, which set the status first and then fill
 * in the EmptyLayout's text or buttons. A listener, if set, sees every change and may take over
 * the default handling.
 */
package com.zenritec.sdk.lib.widget;

import android.view.View;
import android.view.ViewStub;

import com.zenritec.sdk.lib.widget.view.EmptyLayout;

/**
 * 内容视图管理
 */
public class ContentViewManager {

    public static final int VIEW_STATUS_NORMAL = 0;

    public static final int VIEW_STATUS_LOADING = 1;

    public static final int VIEW_STATUS_EMPTY = 2;

    public static final int VIEW_STATUS_ERROR = 3;

    private OnViewStatusChangeListener mOnViewStatusChangeListener;

    private int mContentLayoutId = -1;

    private View mContentView;

    private EmptyLayout mEmptyLayout;

    /**
     * Starts at VIEW_STATUS_NORMAL, so a first call with that status does nothing.
     */
    private int mCurrentStatus = VIEW_STATUS_NORMAL;

    private View mRootView;

    /**
     * Throws IllegalStateException for a null rootView or a contentLayoutId of -1; the content
     * view is inflated before the EmptyLayout is looked up.
     */
    public ContentViewManager(View rootView, int contentLayoutId) {
        mContentLayoutId = contentLayoutId;
        if (rootView != null) {
            mRootView = rootView;
            initContentView();
            initEmptyLayout();
        } else {
            throw new IllegalStateException("bind rootview is null");
        }
    }

    private void initEmptyLayout() {
        mEmptyLayout = mRootView.findViewById(R.id.el_empty_layout);
    }

    private void initContentView() {
        if (mContentLayoutId != -1) {
            final ViewStub contentStub = mRootView.findViewById(R.id.vs_content_view);
            contentStub.setLayoutResource(mContentLayoutId);
            // Inflation replaces the stub in the hierarchy, so a second manager on the same root
            // would no longer find vs_content_view.
            mContentView = contentStub.inflate();
        } else {
            throw new IllegalStateException("contentLayoutViewId is invalid");
        }
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * 设置页面状态
     *
     * @param status
     */
    public void setViewStatus(final int status) {
        // Repeating the current status returns at once, leaving both the listener and the
        // EmptyLayout untouched.
        if (mCurrentStatus == status) return;
        int old = mCurrentStatus;
        // Stored before the listener runs, so the new status is already in place when it is
        // called; a true return skips the switch below.
        mCurrentStatus = status;
        boolean changeConsume = false;
        if (mOnViewStatusChangeListener != null) {
            changeConsume = mOnViewStatusChangeListener.onStatusChange(old, status, mEmptyLayout);
        }
        if (!changeConsume) {
            // Values outside the four constants match no case. Only VIEW_STATUS_NORMAL changes
            // visibility here; the other states pass the matching EmptyLayout show type.
            switch (mCurrentStatus) {
                case VIEW_STATUS_NORMAL:
                    mEmptyLayout.setVisibility(View.GONE);
                    break;
                case VIEW_STATUS_LOADING:
                    mEmptyLayout.setShowType(EmptyLayout.TYPE_LOADING);
                    break;
                case VIEW_STATUS_EMPTY:
                    mEmptyLayout.setShowType(EmptyLayout.TYPE_NO_DATA);
                    break;
                case VIEW_STATUS_ERROR:
                    mEmptyLayout.setShowType(EmptyLayout.TYPE_NETWORK_ERROR);
                    break;
            }
        }
    }

    /**
     * 设置页面状态
     *
     * @param status
     * @param onReloadBtnClickListener 重试按钮
     * @param onCloseBtnClickListener  关闭按钮
     */
    public void setPageStatus(final int status, final View.OnClickListener onReloadBtnClickListener, final View.OnClickListener onCloseBtnClickListener) {
        // Click listeners are set even when the status was unchanged and setViewStatus returned
        // early.
        setViewStatus(status);
        getEmptyLayout().setReloadBtnClickListener(onReloadBtnClickListener);
        getEmptyLayout().setCloseBtnClickListener(onCloseBtnClickListener);
    }

    /**
     * 设置页面状态
     *
     * @param status
     * @param onReloadBtnClickListener 重试按钮
     * @param onCloseBtnClickListener  关闭按钮
     */
    public void setPageStatus(final int status, final String reloadBtnText, final View.OnClickListener onReloadBtnClickListener, final View.OnClickListener onCloseBtnClickListener) {
        setViewStatus(status);
        getEmptyLayout().setReloadBtnText(reloadBtnText).setReloadBtnClickListener(onReloadBtnClickListener);
        getEmptyLayout().setCloseBtnClickListener(onCloseBtnClickListener);
    }

    /**
     * 设置页面状态
     * @param status
     * @param title
     */
    public void setPageStatus(final int status,final String title){
        setViewStatus(status);
        getEmptyLayout().setTitle(title);
    }

    /**
     * 设置页面状态
     * @param status
     * @param title
     * @param content
     */
    public void setPageStatus(final int status,final String title,final String content){
        setViewStatus(status);
        getEmptyLayout().setTitle(title).setContent(content);
    }

    public void destroy() {
        if (mEmptyLayout != null) {
            mEmptyLayout.destroy();
        }
    }

    public EmptyLayout getEmptyLayout() {
        return mEmptyLayout;
    }

    /**
     * Returning true means the listener handled the change and the default EmptyLayout update is
     * skipped.
     */
    public interface OnViewStatusChangeListener {
        /**
         * 页面状态变化
         *
         * @param from
         * @param to
         * @param emptyLayout 如果使用了常规内容layout， 你可以在这里自行处理业务逻辑，如果返回false ,则继续走正常流程
         * @return
         */
        boolean onStatusChange(int from, int to, EmptyLayout emptyLayout);
    }

    public void setOnViewStatusChangeListener(OnViewStatusChangeListener onViewStatusChangeListener) {
        mOnViewStatusChangeListener = onViewStatusChangeListener;
    }
}
