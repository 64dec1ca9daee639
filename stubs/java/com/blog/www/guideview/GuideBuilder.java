package com.blog.www.guideview;

import android.view.View;

/**
 * Stand-in for the guideview library's GuideBuilder (com.blog.www.guideview, not served by any
 * registry), written from the app's calls. The app sets a guide up (HomeServiceView.showGuideView)
 * but never creates or shows it, so the builder only takes the settings; nothing is drawn.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    public GuideBuilder setTargetView(View target) {
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        return this;
    }

    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        return this;
    }
}
