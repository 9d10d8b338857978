/*
 * Dialog fragment shown after a payment to ask the user to stay, built through the nested Builder.
 * The Builder fills a Params holder with the message, button texts and listeners, a dismiss
 * listener and cancelability. It hands that same object to a new fragment, which reads it when its
 * view is created. Params lives only in memory, so a fragment without one, such as one recreated
 * by the system, dismisses itself at once. Each button runs its listener only while the fragment
 * is visible and then dismisses it; onDismiss forwards to the caller's dismiss listener.
 */
package com.zenritec.sdk.module.benefit.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.module.benefit.R;

public class BenefitStayDialog extends DialogFragment {

    public static BenefitStayDialog newInstance() {
        return new BenefitStayDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the BaseUIDialog style supplies the look.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseUIDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Dialog mode is turned off before saving, then the fragment is dismissed, so the dialog
        // is not kept across a state save. mParams is not saved either, so it could not be
        // rebuilt.
        setShowsDialog(false);
        super.onSaveInstanceState(outState);
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        final View view = inflater.inflate(R.layout.ih_sdk_benefit_received_after_pay_stay_dialog_layout, container, false);

        ImageView titleImage = view.findViewById(R.id.title_image);
        TextView messageText = view.findViewById(R.id.message_text);
        mPositiveButton = view.findViewById(R.id.button_positive);
        mNegativeButton = view.findViewById(R.id.button_negative);
        // Missing parameters leave nothing to show, so the fragment closes itself and returns the
        // unfilled inflated view.
        if (mParams == null) {
            dismissAllowingStateLoss();
            return view;
        }
        // The title is an image picked by language, with EN versus every other language.
        if (IHCoreConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
            Glide.with(this).load(R.drawable.benefit_receive_pay_after_stay_dialog_title_en).centerInside().into(titleImage);
        } else {
            Glide.with(this).load(R.drawable.benefit_receive_pay_after_stay_dialog_title_cn).centerInside().into(titleImage);
        }
        // A null or empty message keeps the layout's text; button texts likewise stay as in the
        // layout when null.
        if (!TextUtils.isEmpty(mParams.mMessage)) {
            messageText.setText(mParams.mMessage);
        }
        if (mParams.mPositiveButtonText != null) {
            mPositiveButton.setText(mParams.mPositiveButtonText);
        }
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while not visible. Otherwise the listener, if set, gets the
                // dialog and BUTTON_POSITIVE, and the dialog is dismissed either way.
                if (isVisible()) {
                    if (mParams.mPositiveButtonListener != null) {
                        mParams.mPositiveButtonListener
                                .onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    }
                    dismissFromButton();
                }
            }
        });
        if (mParams.mNegativeButtonText != null) {
            mNegativeButton.setText(mParams.mNegativeButtonText);
        }
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the positive button, passing BUTTON_NEGATIVE.
                if (isVisible()) {
                    if (mParams.mNegativeButtonListener != null) {
                        mParams.mNegativeButtonListener
                                .onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismissFromButton();
                }
            }
        });
        // Cancelability is applied last, from Params, where it defaults to true.
        setCancelable(mParams.mCancelable);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's listener runs before the fragment's own dismissal handling, and only when
        // Params exists.
        if (mParams != null && mParams.mOnDismissListener != null) {
            mParams.mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    private void dismissFromButton() {
        FragmentManager fm = getFragmentManager();
        if (mBackStackEntryId >= 0 && fm != null && !fm.isStateSaved()) {
            fm.popBackStack(mBackStackEntryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mBackStackEntryId = -1;
        } else {
            dismissAllowingStateLoss();
        }
    }

    private TextView mPositiveButton;

    private TextView mNegativeButton;

    Params mParams;

    int mBackStackEntryId = -1;

    /**
     * Holder for everything the Builder collects. The fragment keeps a reference to the Builder's
     * own instance, so Builder changes made after create are still seen when the view is built.
     */
    static class Params {

        /**
         * Activity used for string lookups and for the fragment manager that shows the dialog.
         */
        FragmentActivity mContext;

        CharSequence mMessage;

        CharSequence mPositiveButtonText;
        CharSequence mNegativeButtonText;

        DialogInterface.OnClickListener mPositiveButtonListener;
        DialogInterface.OnClickListener mNegativeButtonListener;

        DialogInterface.OnDismissListener mOnDismissListener;

        boolean mCancelable = true;

    }

    public static class Builder {

        /**
         * One Params per Builder; every fragment created from this Builder shares it.
         */
        private Params builderParams = new Params();

        public Builder(FragmentActivity context) {
            builderParams.mContext = context;
        }

        public Builder setMessage(@StringRes int resId) {
            // The resource overloads need a non-null context to resolve the string.
            return setMessage(builderParams.mContext.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            builderParams.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId,
                                         final DialogInterface.OnClickListener listener) {
            return setPositiveButton(builderParams.mContext.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            builderParams.mPositiveButtonText = text;
            builderParams.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId,
                                         final DialogInterface.OnClickListener listener) {
            return setNegativeButton(builderParams.mContext.getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            builderParams.mNegativeButtonText = text;
            builderParams.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setOnDismissListener(final DialogInterface.OnDismissListener listener) {
            builderParams.mOnDismissListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builderParams.mCancelable = cancelable;
            return this;
        }

        /**
         * Only builds the fragment; the caller must show it.
         */
        public BenefitStayDialog create() {
            final BenefitStayDialog customAlert = BenefitStayDialog.newInstance();
            customAlert.mParams = builderParams;
            return customAlert;
        }

        public void show() {
            try {
                final BenefitStayDialog customAlert = BenefitStayDialog.newInstance();
                customAlert.mParams = builderParams;
                // A missing or finishing activity means no transaction is made. Any exception
                // while showing is swallowed, so failures are silent.
                if (builderParams.mContext == null || builderParams.mContext.isFinishing()) {
                    return;
                }
                FragmentTransaction ft = builderParams.mContext.getSupportFragmentManager()
                        .beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Added with no tag and placed on the back stack; commitAllowingStateLoss lets
                // this commit even after the activity has saved its state.
                customAlert.mBackStackEntryId = ft.add(customAlert, null).addToBackStack(null).commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }

        /**
         * Returns the new fragment in every case, including when the activity is missing or
         * finishing and nothing was added.
         */
        public BenefitStayDialog show(boolean isAddToBackStack) {
            BenefitStayDialog customAlert = BenefitStayDialog.newInstance();
            try {
                customAlert.mParams = builderParams;
                if (builderParams.mContext == null || builderParams.mContext.isFinishing()) {
                    return customAlert;
                }
                FragmentTransaction ft = builderParams.mContext.getSupportFragmentManager()
                        .beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The back stack entry is optional here and uses an empty name when added.
                if (isAddToBackStack) {
                    customAlert.mBackStackEntryId = ft.add(customAlert, null).addToBackStack("").commitAllowingStateLoss();
                } else {
                    ft.add(customAlert, null).commitAllowingStateLoss();
                }

            } catch (Exception e) {

            }
            return customAlert;
        }

        /**
         * Has no activity check or exception handling, so a null context throws. The fragment is
         * added with tag dialog and put on the back stack.
         */
        public BenefitStayDialog showWithoutBase() {
            final BenefitStayDialog customAlert = BenefitStayDialog.newInstance();
            customAlert.mParams = builderParams;
            FragmentTransaction ft = builderParams.mContext.getSupportFragmentManager()
                    .beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            customAlert.mBackStackEntryId = ft.add(customAlert, "dialog").addToBackStack("").commitAllowingStateLoss();
            return customAlert;
        }
    }
}
