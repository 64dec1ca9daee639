/*
 * A layout that places one round view behind its other children. While running, it grows that view
 * from its own size to 2.5 times while fading it out, over and over. startRippleAnimation and
 * stopRippleAnimation switch it on and off. animationRunning stops a repeated start from
 * restarting the animation.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * 水波纹背景：startRippleAnimation 后在居中的子视图后面一圈圈扩散的圆，stopRippleAnimation 停止
 */
public class RippleBackground extends RelativeLayout {
	private static final int RIPPLE_COLOR = 0x6682C8FF;
	private static final int RIPPLE_SIZE_DP = 96;

	private final View ripple;
	private boolean animationRunning = false;

	public RippleBackground(Context context) {
		this(context, null);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(RIPPLE_COLOR);
		ripple = new View(context);
		ripple.setBackgroundDrawable(circle);
		ripple.setVisibility(INVISIBLE);
		// This converts 96 dp to pixels; at density 2.0 it gives 192 px.
		int size = (int) (RIPPLE_SIZE_DP * getResources().getDisplayMetrics().density);
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(CENTER_IN_PARENT, TRUE);
		// Index 0 puts the ripple beneath every child added later, such as views inflated from
		// XML.
		addView(ripple, 0, params);
	}

	public void startRippleAnimation() {
		if (animationRunning) {
			return;
		}
		// true makes the scale and the fade share one interpolator, and the duration set on the
		// set reaches both.
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(1f, 2.5f, 1f, 2.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Each animation repeats on its own, so the growth and the fade restart together every 1.5
		// s.
		scale.setRepeatCount(Animation.INFINITE);
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setRepeatCount(Animation.INFINITE);
		set.addAnimation(scale);
		set.addAnimation(alpha);
		set.setDuration(1500);
		// The ripple stays invisible while idle, so no still circle shows behind the content.
		ripple.setVisibility(VISIBLE);
		ripple.startAnimation(set);
		animationRunning = true;
	}

	public void stopRippleAnimation() {
		ripple.clearAnimation();
		ripple.setVisibility(INVISIBLE);
		animationRunning = false;
	}

	public boolean isRippleAnimationRunning() {
		return animationRunning;
	}
}
