/*
 * A share panel that never shows a popup of its own. Showing it starts ShareActivity with the
 * title, link, text and image last given to setSharedContent. When outside content is not allowed,
 * the link extra is null.
 */
package com.zalneno.smw.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.zalneno.smw.ui.activity.ShareActivity;

/**
 * 分享面板：显示时打开 ShareActivity（各平台按钮和取消），带上要分享的标题、链接、内容和图片；
 * 不允许分享外部内容时不带链接
 */
public class CustomShareBoard extends PopupWindow {
    private final Activity activity;
    private boolean allowOutContent;
    private String title, url, content, image;

    public CustomShareBoard(Activity activity, boolean allowOutContent) {
        super(activity);
        this.activity = activity;
        this.allowOutContent = allowOutContent;
    }

    public void setAllowOutContent(boolean allowOutContent) {
        this.allowOutContent = allowOutContent;
    }

    public void setSharedContent(String title, String url, String content, String image) {
        this.title = title;
        this.url = url;
        this.content = content;
        this.image = image;
    }

    /**
     * Parent, gravity and offsets are ignored; every call opens a new activity.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("title", title);
        // The stored url is kept, so turning allowOutContent back on lets the next show send it.
        intent.putExtra("url", allowOutContent ? url : null);
        intent.putExtra("content", content);
        intent.putExtra("image", image);
        activity.startActivity(intent);
    }
}
