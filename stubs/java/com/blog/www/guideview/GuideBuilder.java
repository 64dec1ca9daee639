package com.blog.www.guideview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the guideview library's GuideBuilder (com.blog.www.guideview, not served by any
 * registry), written from the app's calls. createGuide().show(activity) lays a dimmed layer
 * (alpha 0..255) over the activity, leaves a rounded hole over the target view (padding, corner)
 * unless the target is overlaid, and puts each Component's view just below the target; a tap on
 * the layer dismisses it unless outside touches are passed through.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    private View target;
    private int alpha = 255;
    private int corner;
    private int padding;
    private boolean overlayTarget;
    private boolean outsideTouchable;
    private OnVisibilityChangedListener listener;
    private final List<Component> components = new ArrayList<Component>();

    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide();
    }

    /** A built guide: shown over an activity until dismissed. */
    public class Guide {
        private FrameLayout layer;

        public void show(Activity activity) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            int[] at = new int[2];
            int[] origin = new int[2];
            target.getLocationInWindow(at);
            content.getLocationInWindow(origin);
            final RectF hole = new RectF(at[0] - origin[0] - padding, at[1] - origin[1] - padding,
                    at[0] - origin[0] + target.getWidth() + padding, at[1] - origin[1] + target.getHeight() + padding);
            final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            layer = new FrameLayout(activity) {
                @Override
                protected void onDraw(Canvas canvas) {
                    canvas.drawColor(Color.argb(alpha, 0, 0, 0));
                    if (!overlayTarget) {
                        canvas.drawRoundRect(hole, corner, corner, clear);
                    }
                }
            };
            layer.setWillNotDraw(false);
            layer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            for (Component c : components) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = at[0] - origin[0];
                lp.topMargin = (int) hole.bottom;
                layer.addView(c.getView(LayoutInflater.from(activity)), lp);
            }
            if (!outsideTouchable) {
                layer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            content.addView(layer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onShown();
            }
        }

        public void dismiss() {
            if (layer != null && layer.getParent() != null) {
                ((ViewGroup) layer.getParent()).removeView(layer);
                layer = null;
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }
    }
}
