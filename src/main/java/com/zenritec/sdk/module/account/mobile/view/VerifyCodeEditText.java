/*
 * The verification-code input: a row of single-digit boxes over one hidden numeric EditText. It tells its
 * listener when every box is filled (onComplete) and when the code is edited short of that (onInput).
 */
package com.zenritec.sdk.module.account.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.sdk.lib.widget.util.KeyboardUtils;

public class VerifyCodeEditText extends FrameLayout {
    /**
     * This is both the number of boxes and the EditText's maximum length. onComplete fires only
     * when the text reaches this length.
     */
    private static final int CODE_LENGTH = 6;
    /**
     * The boxes are for display only: boxes[i] shows character i of the hidden EditText's text.
     */
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private EditText editText;
    private OnInputListener inputListener;
    /**
     * Stays null until updateBackgroundStyle is called. Until then refreshBoxes gives the boxes no
     * background.
     */
    private GradientDrawable normalBackground;
    private GradientDrawable selectedBackground;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Converts 40dp to pixels. At density 3.0 this gives 120 px boxes with 15 px (size / 8)
        // side margins.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 8, 0, size / 8, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // the typed digits are drawn by the boxes; the EditText over them only takes the input
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the text at six characters, so longer pasted input is cut and
        // afterTextChanged never sees more than CODE_LENGTH.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // It is added after the row, so the FrameLayout draws it on top and it receives the taps
        // and focus meant for the boxes.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are refreshed before the listener check, so the display follows the
                // text even when no listener is set.
                refreshBoxes();
                if (inputListener == null) {
                    return;
                }
                // Reaching six digits calls onComplete. Any other change, including deleting from
                // a full code or calling clearCode, calls onInput.
                if (s.length() == CODE_LENGTH) {
                    inputListener.onComplete(s.toString());
                } else {
                    inputListener.onInput();
                }
            }
        });
        // The first paint happens with empty text, so box 0 is the selected one.
        refreshBoxes();
    }

    private void refreshBoxes() {
        String code = editText.getText().toString();
        // Example: with "123", boxes 0-2 show digits and box 3 is selected. With six digits,
        // min(6, 5) = 5 keeps the last box selected.
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            // the box the next digit goes into is the selected one
            GradientDrawable background = i == Math.min(code.length(), CODE_LENGTH - 1) ? selectedBackground : normalBackground;
            // newDrawable() gives each box its own drawable from the shared constant state, so the
            // boxes do not share one drawable's bounds and state.
            boxes[i].setBackground(background == null ? null : background.getConstantState().newDrawable());
        }
    }

    public void setInputListener(OnInputListener listener) {
        inputListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public void clearCode() {
        // setText runs through the TextWatcher, so the boxes clear and any listener receives
        // onInput.
        editText.setText("");
    }

    public void onInitViewFocus() {
        editText.requestFocus();
        // Focus has to be on the hidden EditText before the keyboard opens, so that the typed
        // digits go into it.
        KeyboardUtils.showKeyboard(editText);
    }

    public void updateBackgroundStyle(GradientDrawable normal, GradientDrawable selected, int inputTextColor) {
        normalBackground = normal;
        selectedBackground = selected;
        // A color of 0 leaves the box text color unchanged.
        if (inputTextColor != 0) {
            for (TextView box : boxes) {
                box.setTextColor(inputTextColor);
            }
        }
        // Redraws now so the new backgrounds show without waiting for the next keystroke.
        refreshBoxes();
    }

    public interface OnInputListener {
        void onComplete(String code);

        void onInput();
    }
}
