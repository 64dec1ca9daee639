package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Replacement for the guideview library's Component (com.blog.www.guideview, not served by any
 * registry): the view a guide shows next to its target. The app's HomeGuideComponent implements it;
 * as the app never shows a guide, nothing asks for the view.
 */
public interface Component {
    View getView(LayoutInflater inflater);
}
