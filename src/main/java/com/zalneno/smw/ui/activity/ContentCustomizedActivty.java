/*
 * Hosts one of three fragments in a full-screen FrameLayout added to the base content container. A
 * GroupResponse extra selects CustomServiceFragment, which is built with the group's name and id,
 * a quarter of the window width and the edit flag. Without that extra, a "__NEWS_" extra picks the
 * news or the question customisation fragment. Back presses go to the current fragment only while
 * it is a CustomServiceFragment.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.CustomServiceFragment;
import com.zalneno.smw.ui.fragment.NewsContentCustomizedFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

/**
 * 定制页面。以 EXTRA_SERVICE_GROUP 带一个服务分组启动时，显示“管理我的服务”（CustomServiceFragment；
 * EXTRA_EDITED 为 true 时直接进入编辑），保存后以 RESULT_OK 结束。返回键交给当前 Fragment。
 */
public class ContentCustomizedActivty extends BaseActivity {
    public static final String EXTRA_SERVICE_GROUP = "service_group";
    public static final String EXTRA_EDITED = "edited";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        llTitlebar.setVisibility(android.view.View.GONE);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id for the fragment transaction to target; it comes from the
        // resource named fragment_container.
        container.setId(ResUtil.getResofR(this).getId("fragment_container"));
        llMainContainer.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        GroupResponse group = (GroupResponse) getIntent().getSerializableExtra(EXTRA_SERVICE_GROUP);
        // Null savedInstanceState means first creation; on recreation the fragment manager
        // restores the earlier fragment, and adding again would stack a second one.
        if (group != null && savedInstanceState == null) {
            // A quarter of the window width is passed, e.g. 1080 px gives 270.
            getSupportFragmentManager().beginTransaction().add(container.getId(),
                    new CustomServiceFragment(group, group.contentName, CommonUtil.getWindowWidth(this) / 4,
                            group.contentId, "m03", getIntent().getBooleanExtra(EXTRA_EDITED, false))).commit();
        } else if (getIntent().hasExtra("__NEWS_") && savedInstanceState == null) {
            // 频道定制："__NEWS_" 为 true 是资讯频道，false 是问答频道
            getSupportFragmentManager().beginTransaction().add(container.getId(), getIntent().getBooleanExtra("__NEWS_", false)
                    ? new NewsContentCustomizedFragment() : new ContentCustomizedFragment()).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed whatever the fragment does with it; any other fragment gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment instanceof CustomServiceFragment) {
            currentFragment.onkeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
