/*
 * A loading spinner: an image view that shows one drawable centred without scaling, turns it a
 * full circle each second without end after startRender, and halts when stopRender is called.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载中的转圈：给定图片居中，startRender 起转，stopRender 停
 */
public class CircleView extends ImageView {

    public CircleView(Context context, int drawableRes) {
        super(context);
        setImageResource(drawableRes);
        setScaleType(ScaleType.CENTER);
    }

    public void startRender() {
        // The pivot sits at half the view's own width and height, so the image turns about its
        // centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        // Linear timing keeps the speed even, so each turn runs into the next without a pause.
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopRender() {
        clearAnimation();
    }
}
