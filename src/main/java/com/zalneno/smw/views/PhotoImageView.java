/*
 * Custom view that draws a bitmap sized from the screen's smaller dimension inside a thin circular
 * outline and forwards clicks to an OnPhotoListener. The bitmap comes from the initial background,
 * setBitmap or setBackground(int). Each onDraw runs it through ImageUtils.zipImage and
 * getRoundedCornerBitmap, stores the result back in mBitmap, then draws it offset by a sixth of
 * mWidth and mHeight. Those two fields are set in onMeasure, so drawing relies on a measure pass
 * having run first.
 */
package com.zalneno.smw.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalneno.smw.utils.ImageUtils;
import com.zalneno.smw.utils.ScreenUtil;

@SuppressLint({"DrawAllocation", "ClickableViewAccessibility"})
public class PhotoImageView extends View implements View.OnClickListener {

    private int mScreenWidth;//屏幕宽度
    private int mScreenHeight;//屏幕高度
    private int imageSize;//重置图片宽度

    private Bitmap mBitmap;
    private Paint mPaint;
    private int mWidth;//控件的宽
    private int mHeight;//控件的高度
    private boolean isClickable = true;

    private OnPhotoListener listener;

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both fields get the smaller screen dimension divided by 50 (1080x1920 gives 21). The
        // measured size stays whatever super.onMeasure chose, and these values only feed the draw
        // offsets and the placeholder bitmap.
        int mParamWidth = (mScreenWidth < mScreenHeight ? mScreenWidth / 50
                : mScreenHeight / 50);

        mWidth = mParamWidth;
        mHeight = mParamWidth;

    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoImageView(Context context) {
        this(context, null);
    }

    public PhotoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int[] arr = ScreenUtil.initialScreen(context);
        mScreenHeight = arr[1];
        mScreenWidth = arr[0];

        // A background given at creation becomes the bitmap and is then cleared, so it shows only
        // through onDraw and not also as the view background.
        Drawable mDrawable = this.getBackground();
        if (mDrawable != null) {
            this.setmBitmap(ImageUtils.drawableToBitmap(mDrawable));
            this.setBackgroundDrawable(null);
        }
        mPaint = new Paint();
        // The view is its own click listener; onClick forwards to listener.onClick only when
        // isClickable is set and a listener exists.
        this.setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initDraw(canvas);
    }

    private void initDraw(Canvas canvas) {
        // A third of a third of the smaller screen dimension, doubled, with integer division: 1080
        // gives 360, then 120, then 240.
        imageSize = mScreenWidth <= mScreenHeight ? (mScreenWidth / 3 / 3 * 2)
                : (mScreenHeight / 3 / 3 * 2);

        if (this.getmBitmap() == null) {
            // Without a bitmap, a blank mWidth by mHeight one is made so the steps below have
            // input. createBitmap rejects a zero size, so onMeasure must have set nonzero values.
            Bitmap mNewBitmap = Bitmap.createBitmap(mWidth, mHeight,
                    Bitmap.Config.ARGB_8888);
            setmBitmap(mNewBitmap);
        }

        // The processed result overwrites mBitmap, so the next draw starts from this output and
        // not from the bitmap that was set.
        mBitmap = ImageUtils.zipImage(this.getmBitmap(), imageSize, imageSize);
        mBitmap = ImageUtils.getRoundedCornerBitmap(mBitmap,
                mBitmap.getWidth() / 2);
        mPaint.setAntiAlias(true);

        canvas.drawBitmap(this.getmBitmap(), mWidth / 6, mHeight / 6, mPaint);
        // 设置描边画笔
        mPaint.setColor(Color.parseColor("#CDC7C1"));
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width 0 draws a hairline. The outline is centred on the drawn bitmap, with a
        // radius of half its width.
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);
        // 画圆形边框
        canvas.drawCircle(mWidth / 6 + this.getmBitmap().getWidth() / 2,
                mHeight / 6 + mBitmap.getHeight() / 2, this.getmBitmap()
                        .getWidth() / 2, mPaint);
    }

    @Override
    public void onClick(View v) {
        if (isClickable && null != listener) {
            listener.onClick();
        }
    }

    public void setBitmap(Bitmap mBitmap) {
        imageSize = mScreenWidth <= mScreenHeight ? (mScreenWidth / 3 / 3 * 2)
                : (mScreenHeight / 3 / 3 * 2);
        Bitmap mb = ImageUtils.zipImage(mBitmap, imageSize, imageSize);
        // Reset clears the stroke colour and style left by the last onDraw. postInvalidate
        // schedules the redraw and may be called off the UI thread.
        mPaint.reset();
        mPaint.setAntiAlias(true);// 去锯齿
        this.setmBitmap(mb);
        this.postInvalidate();
    }

    // Overloads View.setBackground(Drawable) with a resource id. The drawable is loaded, converted
    // and resized as in setBitmap, then drawn by onDraw rather than set as the view background.
    public void setBackground(int id) {
        imageSize = mScreenWidth <= mScreenHeight ? (mScreenWidth / 3 / 3 * 2)
                : (mScreenHeight / 3 / 3 * 2);
        Drawable mdDrawable = this.getResources().getDrawable(id);
        Bitmap bitmap = ImageUtils.drawableToBitmap(mdDrawable);
        Bitmap mb = ImageUtils.zipImage(bitmap, imageSize, imageSize);
        mPaint.reset();
        mPaint.setAntiAlias(true);// 去锯齿
        this.setmBitmap(mb);
        this.postInvalidate();
    }

    public OnPhotoListener getListener() {
        return listener;
    }

    public void setListener(OnPhotoListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoListener {

        public void onOpenCamera();

        public void onOpenPictures();

        public void onCancel();

        public void onClick();
    }
}
