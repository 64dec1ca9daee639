/*
 * Shows a swipeable series of full-screen images whose addresses come in the "uri" string-array
 * extra, starting at the page in the "position" extra. The activity builds a ViewPager in code and
 * gives it an inline PagerAdapter. Each page is a new ImageView that the shared ImageLoader fills,
 * and tapping any page finishes the activity. Pages are added to and removed from the pager's
 * container only when the pager asks for them.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 看图：extras "uri"（图片地址数组）逐页显示，从 "position" 开始；点图片关闭
 */
public class MultilTouchImagesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] uris = getIntent().getStringArrayExtra("uri");
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "uri" extra gives zero pages instead of a crash, so the pager just
                // stays empty.
                return uris == null ? 0 : uris.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a plain identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(MultilTouchImagesActivity.this);
                ImageLoader.getInstance().displayImage(uris[position], image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter so the pager already knows the page count; ViewPager clamps a
        // position past the last page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
