/*
 * A settings row made of a title TextView and an optional trailing control: nothing, an arrow, or
 * a SwitchCompat, chosen by an operation code. Both controls sit in ViewStubs and are inflated
 * only the first time their operation is selected. Later changes hide the old control and show the
 * cached one. The constructor reads the text and the operation from XML attributes, and both can
 * be changed afterwards through the setters.
 */
package com.zenritec.sdk.module.privacy.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenritec.sdk.module.privacy.R;

/**
 * 说明：“隐私设置”列表 Item类
 */
public class PrivacyCenterItemView extends ConstraintLayout {

    private static final String TAG = "PrivacyCenterItemView";

    /**
     * The operation value read from the XML attribute is compared against these three codes.
     */
    private static final int OPERATION_NONE = 0;

    /**
     * 表示Arrow操作*/
    private static final int OPERATION_ARROW = 1;

    /**
     * 表示Switch操作*/
    private static final int OPERATION_SWITCH = 2;

    private String mItemText = null;

    /**
     * Starts equal to OPERATION_NONE, so on a fresh view setOperation(OPERATION_NONE) returns
     * early and inflates nothing.
     */
    private int mOperation = 0;

    private TextView mItemTextView = null;

    private ViewStub mArrowViewStub = null;

    private View mArrowView = null;


    private ViewStub mSwitchViewStub = null;
    private SwitchCompat mSwitchView = null;

    private View mOperationView = null;

    /**
     * Only the attribute constructors are usable. This one throws after super, so building the
     * view in code without attributes fails.
     */
    public PrivacyCenterItemView(Context context) {
        super(context);
        throw new IllegalArgumentException("Unsupported constructor.");
    }

    public PrivacyCenterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.ZenriTecSDK_PrivacyCenter_Item);
    }

    public PrivacyCenterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 合并布局：merge标签使用时，必需指定父布局 root，
        // 否则将会抛异常 java.lang.IllegalStateException: ViewRoot can't have multiple roots
        LayoutInflater.from(context).inflate(R.layout.zenritec_sdk_privacy_center_merge_privacy_item, this, true);
        // These lookups must come after the inflate, because the views exist only once the merge
        // layout is attached to this view.
        mItemTextView = findViewById(R.id.zenritec_sdk_privacy_center_item_title);
        mArrowViewStub = findViewById(R.id.zenritec_sdk_privacy_center_item_arrow_stub);
        mSwitchViewStub = findViewById(R.id.zenritec_sdk_privacy_center_item_switch_stub);

        // Values resolve from the XML attributes first, then from the theme attribute, then from
        // the default style.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PrivacyCenterItemView, R.attr.zenritec_sdk_privacy_center_item, R.style.ZenriTecSDK_PrivacyCenter_Item);

        String itemText = ta.getString(R.styleable.PrivacyCenterItemView_android_text);

        int operation = ta.getInt(R.styleable.PrivacyCenterItemView_zenritec_sdk_privacy_center_item_operation, OPERATION_NONE);

        // The values are read before recycle because the TypedArray must not be used afterwards.
        ta.recycle();

        // The setters run last because they need the views found above.
        setItemText(itemText);
        setOperation(operation);
    }

    public int getOperation() {
        return mOperation;
    }

    /**
     * Returns null when the operation is NONE or unknown, so callers must check before use, for
     * example before casting to SwitchCompat.
     */
    public View getOperationView() {
        return mOperationView;
    }

    /**
     * Does nothing when the operation is unchanged. For example, going from arrow to switch hides
     * the arrow (GONE), inflates the switch stub on first use, shows the switch and stores 2.
     * Going back to arrow reuses mArrowView. An unknown code hides the current control, leaves
     * mOperationView null and still stores the code.
     */
    public void setOperation(int operation) {
        if (mOperation != operation) {
            if (null != mOperationView) {
                mOperationView.setVisibility(GONE);
            }
            mOperationView = null;

            switch (operation) {
                case OPERATION_ARROW:

                    if (null == mArrowView) {
                        // A ViewStub can be inflated only once, because it removes itself from its
                        // parent. Caching mArrowView ensures inflate is not called a second time.
                        mArrowView = mArrowViewStub.inflate();
                    }
                    mOperationView = mArrowView;
                    break;
                case OPERATION_SWITCH:
                    if (null == mSwitchView) {
                        // The cast requires the stub's layout root to be a SwitchCompat, otherwise
                        // it throws ClassCastException.
                        mSwitchView = (SwitchCompat) mSwitchViewStub.inflate();
                    }
                    mOperationView = mSwitchView;
                    break;
                default:
                    break;
            }

            if (null != mOperationView) {
                mOperationView.setVisibility(VISIBLE);
            }
            mOperation = operation;
        }
    }

    public String getItemText() {
        return mItemText;
    }

    /**
     * Resolves the resource and delegates, so mItemText and the TextView always hold the same
     * text.
     */
    public void setItemText(int resId) {
        setItemText(getResources().getString(resId));
    }

    public void setItemText(String itemText) {
        mItemText = itemText;
        mItemTextView.setText(mItemText);
    }
}
