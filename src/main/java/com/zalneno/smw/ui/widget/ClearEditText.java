/*
 * An edit field whose right compound drawable serves as a clear button; the icon is hidden at
 * creation, and a release on it empties the text.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zalneno.smw.utils.ResUtil;

/**
 * An EditText with a clear icon at its right end; a touch on the icon empties the field.
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable, so an icon set in the layout is reused and the named
		// resource is only a fallback.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					ResUtil.getResofR(context).getDrawable("ic_edit_clear"));
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
		// natural size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	public void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon zone runs from the start of the total right padding to the plain right padding.
		// For example, width 300, padding 10 and total right padding 50 give x between 250 and
		// 290. A hidden icon leaves index 2 null, which disables clearing.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		// The touch still goes to normal EditText handling, so focus and the cursor behave as
		// usual.
		return super.onTouchEvent(event);
	}
}
