/*
 * Shows a fullscreen, swipeable series of guide pages, one for each drawable name in
 * AppConfig.localguide, with the layout, view ids and drawables all looked up by name through
 * ResUtil. onCreate binds the views and reads the window size, then initViewPager inflates every
 * page up front and hands that fixed list to an inner adapter, which only attaches and detaches
 * those views. The last page also carries an animated gift image. A click on that page, on its
 * gift image or on btnGo stores the guide-finished flag and closes with RESULT_OK. Back steps to
 * the previous page; on the first page it closes with the ACTIVITY_FINISH extra instead.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;

/**
 * 引导页activity
 */
public class NewGuideActivity extends Activity implements View.OnClickListener {

    /**
     * Index of the page in view. It starts at 0 and is updated only by onPageSelected, and
     * onBackPressed relies on it to choose between stepping back and closing.
     */
    private int currentSelected; //当前选中的页
    private Button btnGo; //最后一个页面中的按钮
    private LinearLayout llPoint; //点容器
    private int windowHeight; //窗体高度
    private int windowWidth; //窗体宽度
    public static final int GUIDE_FINISH = 87787656;
    public static final String GUIDE_IS_FINISH = "guideisfinish";
    public static final String ACTIVITY_FINISH = "activityfinish";
    private ViewPager vpContainer;
    String[] pageTitle = new String[AppConfig.localguide.length]; //标签内容
    private ArrayList<View> pageViews = new ArrayList<View>();
    private String[] centerImgArrays = AppConfig.localguide; //页面中间的图片
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, so removing the title bar and
        // setting the fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResUtil.getResofR(NewGuideActivity.this).getLayout("self_guide_fragment"));

        vpContainer = (ViewPager) this.findViewById(ResUtil.getResofR(NewGuideActivity.this).getId("vpContainer"));
        btnGo = (Button) this.findViewById(ResUtil.getResofR(NewGuideActivity.this).getId("btnGo"));
        llPoint = (LinearLayout) this
                .findViewById(ResUtil.getResofR(NewGuideActivity.this).getId("llPoint"));
        llPoint.setVisibility(View.GONE);
        btnGo.setOnClickListener(this);
        // Alpha 0 makes the button draw transparently. onPageSelected only toggles its visibility,
        // so the button stays see-through but still takes clicks while visible.
        btnGo.setAlpha(0);
        // The window size is read before initViewPager because the gift image on the last page is
        // sized from it.
        windowHeight = CommonUtil.getWindowHeight(this);
        windowWidth = CommonUtil.getWindowWidth(this);
        initViewPager();
    }

    private void initViewPager() {

        pageViews = new ArrayList<View>();
        // One page per entry. The loop bound and getCount both come from the same
        // AppConfig.localguide array, so adapter positions match pageViews indexes.
        for (int i = 0; i < centerImgArrays.length; i++) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(ResUtil.getResofR(NewGuideActivity.this).getLayout("new_introduce_item"), null);
            ImageView guideCenter = (ImageView) v.findViewById(ResUtil.getResofR(NewGuideActivity.this).getId("guide_center_img"));
            guideCenter.setImageResource(ResUtil.getResofR(NewGuideActivity.this).getDrawable(centerImgArrays[i]));


            // Only the last page's root view finishes the guide on click; earlier pages get no
            // click handler.
            if (i == AppConfig.localguide.length - 1) {
                v.setOnClickListener(this);
            }

            ImageView giftImage = (ImageView) v.findViewById(ResUtil.getResofR(NewGuideActivity.this).getId("guide_gift_img"));
            if (i == AppConfig.localguide.length - 1) {
                giftImage.setVisibility(View.VISIBLE);
                // The height keeps a 750:300 ratio to the full width, multiplying before dividing
                // so integer math does not collapse to 0. For a 1080-wide window the height is
                // 1080*300/750 = 432, and a 1920-high window gives a top margin of 480.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(windowWidth, windowWidth * 300 / 750);
                lp.setMargins(0, windowHeight / 4, 0, 0);
                giftImage.setLayoutParams(lp);
                // The drawable id is boxed to an Integer so Glide loads it as a resource and plays
                // it as a GIF, skipping the memory cache.
                Glide.with(getApplicationContext()).load(Integer.valueOf(ResUtil.getResofR(NewGuideActivity.this).getDrawable("guide_city_gift"))).asGif().skipMemoryCache(true).into(giftImage);
                giftImage.setOnClickListener(this);
            } else {
                giftImage.setVisibility(View.GONE);
            }
            pageViews.add(v);
        }

        vpContainer.setAdapter(new GuidePagerAdapter());
        vpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // This also fires when onBackPressed moves the pager, which keeps currentSelected
                // in step with page changes made in code.
                currentSelected = position;
                if (position == AppConfig.localguide.length - 1) {
                    btnGo.setVisibility(View.VISIBLE);
                } else {
                    btnGo.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Guide", "onResume!");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back from page 0 closes with an extra telling the caller the screen was left, not
        // completed; no finished flag is written on this path.
        if (currentSelected == 0) {
            Intent intent = new Intent();
            intent.putExtra(ACTIVITY_FINISH, true);
            setResult(RESULT_OK, intent);
            this.finish();
        } else {
            vpContainer.setCurrentItem(currentSelected - 1, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by btnGo, the last page and its gift image. The stored flag marks the guide as
        // done, and the result carries no Intent data.
        SpUtils.putValueToSp(this, GUIDE_IS_FINISH, true);
        setResult(RESULT_OK);

        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            return AppConfig.localguide.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt, so this only attaches the stored view and returns it as the page
            // key. isViewFromObject then matches by identity, and destroyItem detaches the same
            // view so it can be reused.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {

            return null;
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitle[position];
        }

    }


}
