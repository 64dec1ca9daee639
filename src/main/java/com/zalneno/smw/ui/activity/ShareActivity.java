/*
 * Shows a share panel for WeChat, WeChat Moments, QQ and Sina Weibo, built on the Umeng
 * ShareAction API, with the title, link, text and image passed as Intent extras. A platform tap
 * calls performShare, which fills empty values with defaults and starts the share. Success,
 * failure and cancel all close the panel, and the first two also show a toast. The default image
 * is decoded once and kept behind a static WeakReference, so it is reused across panels until the
 * garbage collector reclaims it.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.ResUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

public final class ShareActivity extends Activity implements View.OnClickListener {
    private String sharedContent;
    private String sharedTitle;
    private String sharedUrl;
    private Object sharedImage;
    private Dialog sinaShareDialog;
    private String  sinaShareContent;
    private String defaultShareContent = AppConfig.localShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout("custom_board_layout"));
        findViewById(ResUtil.getResofR(this).getId("wechat")).setOnClickListener(this);
        findViewById(ResUtil.getResofR(this).getId("wechat_circle")).setOnClickListener(this);
        findViewById(ResUtil.getResofR(this).getId("qq")).setOnClickListener(this);
        findViewById(ResUtil.getResofR(this).getId("sina")).setOnClickListener(this);
        findViewById(ResUtil.getResofR(this).getId("btn_cancel")).setOnClickListener(this);
        sharedTitle = getIntent().getStringExtra("title");
        sharedUrl = getIntent().getStringExtra("url");
        sharedContent = getIntent().getStringExtra("content");
        // Read as a String extra but held as an Object so it can go to convertToUMImage; an absent
        // extra leaves null.
        sharedImage = getIntent().getStringExtra("image");
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        ResUtil res = ResUtil.getResofR(this);
        int id = v.getId();
        if (id == res.getId("wechat")) {
            performShare(SHARE_MEDIA.WEIXIN);
        } else if (id == res.getId("wechat_circle")) {
            performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == res.getId("qq")) {
            performShare(SHARE_MEDIA.QQ);
        } else if (id == res.getId("sina")) {
            performShare(SHARE_MEDIA.SINA);
        } else {
            // btn_cancel, or any other clicked view, closes the panel without sharing.
            finish();
        }
    }



    /**
     * Turns null into "" so the emptiness checks in performShare cannot throw.
     */
    private String filterEmpty(String str) {
        return str == null ? "" : str;
    }

    private void performShare(SHARE_MEDIA plateform) {
        // A null or empty image extra falls back to the app icon; otherwise the string goes
        // through convertToUMImage.
        UMImage image = filterEmpty((String) sharedImage).isEmpty() ? getDefaultShareImage(this) : convertToUMImage(this, sharedImage);
        // Empty content is replaced by AppConfig.localShare, and a missing title or link is sent
        // as "".
        new ShareAction(this).setPlatform(plateform).withTitle(filterEmpty(sharedTitle))
                .withText(filterEmpty(sharedContent).isEmpty() ? filterEmpty(defaultShareContent) : sharedContent)
                .withTargetUrl(filterEmpty(sharedUrl)).withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        finish();
                    }
                }).share();
    }

    /**
     * 根据app选择分享的默认图标
     */
    private static WeakReference<Bitmap> default_image;

    /**
     * Reuses the cached bitmap while the weak reference still holds it. Once it has been
     * collected, the bitmap is decoded again and cached anew.
     */
    private static UMImage getDefaultShareImage(Context con) {
        Bitmap image = null;
        if (default_image != null) {
            image = default_image.get();
        }
        if (image == null) {
        	int shareRid=ResUtil.getResofR(con).getDrawable("ic_launcher");
            // For the XUZHOU city setting, the icon is swapped for a city-specific drawable.
            if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.XUZHOU){
                shareRid=ResUtil.getResofR(con).getDrawable("xuzhou_ic");
            }
            image = BitmapFactory.decodeResource(con.getResources(),
                    shareRid);
            default_image = new WeakReference<Bitmap>(image);
        }
        return new UMImage(con, image);
    }

    /**
     * Chooses the UMImage constructor by runtime type: resource id, bitmap or string. Any other
     * type, including null, yields null.
     */
    private static UMImage convertToUMImage(Context con, Object imgObject) {
        UMImage image = null;
        if (imgObject instanceof Integer) {
            image = new UMImage(con, (Integer) imgObject);
        } else if (imgObject instanceof Bitmap) {
            image = new UMImage(con, (Bitmap) imgObject);
        } else if (imgObject instanceof String) {
            image = new UMImage(con, (String) imgObject);
        }
        return image;
    }




}
