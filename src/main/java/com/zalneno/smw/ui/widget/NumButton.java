package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The title bar button (btn_topleft, btn_back, btn_topright); callers use it as a plain Button.
 */
public class NumButton extends Button {

	public NumButton(Context context) {
		super(context);
	}

	public NumButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
