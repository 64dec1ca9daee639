package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.service.module.HomeServiceView;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: one page per tab channel (ChannelManager), the tabs along the bottom.
 * Pages are fragments in "fragment_container"; pushed fragments go there too.
 */
public class MainActivity extends BaseActivity {

	/** the shown page when it is a service page, else null */
	public AbsServiceFragment activeFragment;

	/** the live home screen, for pages in other activities that change what it shows */
	public static MainActivity instance;

	/** one per tab channel, in the server's order */
	public List<TabView> tabViews = new ArrayList<TabView>();

	private LinearLayout tabBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		View main = localinflater.inflate(ResUtil.getResofR(this).getLayout("main_activity"), null);
		llMainContainer.addView(main, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		llTitlebar.setVisibility(View.GONE);
		tabBar = (LinearLayout) main.findViewById(ResUtil.getResofR(this).getId("main_tab_bar"));
		// 首页编辑状态（0 进入、1 退出）时隐藏、显示底部标签
		AppContext.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				tabBar.setVisibility(msg.what == 0 ? View.GONE : View.VISIBLE);
			}
		});

		List<ChannelInformation> channels = ChannelManager.getInstance().getChannelList(this);
		for (int i = 0; i < channels.size(); i++) {
			tabViews.add(new TabView(channels.get(i), i));
		}
		toPage(0);

		// 启动广告的网页
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, PluginActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", getIntent().getStringExtra("hometitle"));
			startActivity(intent);
		}
	}

	/**
	 * The page of a tab channel, one slot per channelType.
	 */
	protected Fragment createPage(ChannelInformation channel) {
		if ("service".equals(channel.channelType)) {
			return new com.zalneno.smw.service.module.ServiceFragment();
		} else if ("news".equals(channel.channelType) || "question".equals(channel.channelType)) {
			return com.zalneno.smw.service.module.HomeNewsFragment.newInstance(channel);
		}
		return new HomePageFragment();
	}

	/** 频道定制（请求 100）的结果交给各页面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (TabView t : tabViews) {
			if (requestCode == 100 && t.page != null) {
				t.page.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Shows the page of tab index (created on first show), the others stay hidden.
	 */
	public void toPage(int index) {
		if (index < 0 || index >= tabViews.size()) {
			return;
		}
		TabView tabView = tabViews.get(index);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (TabView t : tabViews) {
			t.tab.setSelected(t == tabView);
			if (t != tabView && t.page != null) {
				ft.hide(t.page);
			}
		}
		if (tabView.page == null) {
			tabView.page = createPage(tabView.channel);
			ft.add(ResUtil.getResofR(this).getId("fragment_container"), tabView.page, "page" + index);
		} else {
			ft.show(tabView.page);
		}
		ft.commitAllowingStateLoss();
		activeFragment = tabView.page instanceof AbsServiceFragment ? (AbsServiceFragment) tabView.page : null;
	}

	/**
	 * A bottom tab and its page.
	 */
	public class TabView {

		public ChannelInformation channel;

		public TextView tab;

		public Fragment page;

		TabView(ChannelInformation channel, final int index) {
			this.channel = channel;
			tab = (TextView) localinflater.inflate(ResUtil.getResofR(MainActivity.this).getLayout("main_tab_item"), tabBar, false);
			tab.setText(channel.channelName);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toPage(index);
				}
			});
			tabBar.addView(tab);
		}

		/** shows the native page of tab index */
		public void setToNativeTab(int index) {
			toPage(index);
		}
	}

	/**
	 * The home page: the user's services (HomeServiceView) and the way to the voice search.
	 */
	public static class HomePageFragment extends Fragment {

		private HomeServiceView homeServiceView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			homeServiceView = new HomeServiceView(getActivity());
			homeServiceView.loadData();
			// 语音搜索
			homeServiceView.getView().findViewById(ResUtil.getResofR(getActivity()).getId("iv_voice_search")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), VoiceSearchActivity.class));
				}
			});
			return homeServiceView.getView();
		}

		@Override
		public void onResume() {
			super.onResume();
			homeServiceView.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			homeServiceView.onPause();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (homeServiceView != null) {
				homeServiceView.onDestroy();
			}
		}
	}
}
