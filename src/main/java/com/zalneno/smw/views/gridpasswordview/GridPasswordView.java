/*
 * An EditText that takes up to six digits as password input and draws six boxes itself, putting a
 * dot in one box per entered digit. Text changes go to an optional listener: every change reports
 * the current text, and a change that leaves six digits also reports completion. The caller shows
 * or hides the keyboard through setInputTypeShowOrNot.
 */
package com.zalneno.smw.views.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 六格支付密码输入框：每格一位，已输入的位显示为圆点
 */
public class GridPasswordView extends EditText {
    private static final int PASSWORD_LENGTH = 6;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordChangedListener listener;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The length filter caps the text at six characters, so input beyond six is dropped before
        // onTextChanged sees it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setPasswordType(PasswordType.NUMBER);
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
    }

    public void setPasswordType(PasswordType type) {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return getText().toString();
    }

    public void clearPassword() {
        setText("");
    }

    /** 弹出或收起软键盘 */
    public void setInputTypeShowOrNot(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(this, 0);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener is optional; with none set, changes are not reported.
        if (listener == null) {
            return;
        }
        String psw = text.toString();
        listener.onTextChanged(psw);
        // Fires on any change that leaves exactly six digits, so replacing the text with another
        // six-digit value reports completion again.
        if (psw.length() == PASSWORD_LENGTH) {
            listener.onInputFinish(psw);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the typed text itself is never painted and only the boxes
        // and dots show. A 600 px width gives 100 px cells: box 2 spans x 200 to 299, and its dot
        // sits at x 250 with radius 12.5.
        float cell = getWidth() / (float) PASSWORD_LENGTH;
        int length = getText().length();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Subtracting 1 keeps each box's right and bottom stroke one pixel inside its cell and
            // the view.
            canvas.drawRect(i * cell, 0, (i + 1) * cell - 1, getHeight() - 1, linePaint);
            if (i < length) {
                canvas.drawCircle(i * cell + cell / 2, getHeight() / 2f, cell / 8, dotPaint);
            }
        }
    }
}
