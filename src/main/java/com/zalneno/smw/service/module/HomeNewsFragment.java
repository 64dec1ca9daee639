/*
 * Hosts one channel's list view and forwards fragment events to it. It must be created through
 * newInstance, since onCreateView reads channel without a null check. The channelType picks one of
 * the two BaseView subclasses, and the title-bar button's listener is the view itself cast to
 * View.OnClickListener. Activity results are routed by the view's runtime class.
 */
package com.zalneno.smw.service.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.R;
import com.zalneno.smw.model.ChannelInformation;

/**
 * MainActivity 中资讯（"news"，HomeNewListView）或问答（"question"，HomeNewsListView）标签的页面：
 * 把生命周期、频道定制的结果（请求 100）和标题栏提问按钮（right_imageButton）的点击转给该视图
 */
public class HomeNewsFragment extends AbsServiceFragment {

    private ChannelInformation channel;
    private BaseView listView;

    public static HomeNewsFragment newInstance(ChannelInformation channel) {
        HomeNewsFragment fragment = new HomeNewsFragment();
        fragment.channel = channel;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any channelType other than "question", including null, falls through to the news view.
        if ("question".equals(channel.channelType)) {
            listView = new HomeNewsListView(getActivity(), this, channel);
        } else {
            listView = new HomeNewListView(getActivity(), this, channel);
            // only the 问答 view puts its ask page in news_fragment_container, which the activity looks up by id
            listView.getView().findViewById(R.id.news_fragment_container).setId(View.NO_ID);
        }
        // The cast requires both view classes to implement View.OnClickListener; one that does not
        // would throw ClassCastException here.
        listView.getView().findViewById(R.id.right_imageButton).setOnClickListener((View.OnClickListener) listView);
        return listView.getView();
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // listView is set in onCreateView, which runs before onResume; only onDestroy guards
        // against it never having been created.
        listView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        listView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            listView.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listView instanceof HomeNewListView) {
            ((HomeNewListView) listView).onActivityResult(requestCode, resultCode, data);
        } else if (listView instanceof HomeNewsListView) {
            ((HomeNewsListView) listView).onActivityResult(requestCode, resultCode, data);
        }
    }
}
