/*
 * Lists the cities from the local city table, labeling those with open state "2" as not yet open.
 * If the table gives no cities when the view is built, it asks UserProxy for the list, redraws on
 * success and shows a toast on failure. Choosing an open city saves its code and name in shared
 * preferences and sends STARTMAIN to the handler given through setHandler. That handler must be
 * set before any tap.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：列出城市，保存选中的城市后通知启动页进入主页（STARTMAIN）。
 */
public class CityListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private Handler handler;
	private ListView lvCity;
	/**
	 * Kept in step with the rows: showCities fills both from one query, so a row position indexes
	 * the matching city.
	 */
	private List<CityListModel> cities = new ArrayList<CityListModel>();

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("city_list_fragment"), container, false);
		lvCity = (ListView) root.findViewById(ResUtil.getResofR(getActivity()).getId("lv_city"));
		lvCity.setOnItemClickListener(this);
		showCities();
		// A network fetch starts only when the local table gave no cities, since showCities just
		// refreshed the list from it.
		if (cities.isEmpty()) {
			UserProxy.getInstance(getActivity()).getCityList(new UserProxy.getCaptchaCallback() {
				@Override
				public void onSuccess() {
					// Reads the table again, so the list shows whatever the table holds after the
					// fetch.
					showCities();
				}

				@Override
				public void onFailed(int errorCode) {
					// The callback can arrive after the fragment has been detached; the null check
					// avoids a toast with no activity.
					if (getActivity() != null) {
						DialogUtil.toast(getActivity(), "城市列表获取失败，请检查网络");
					}
				}
			});
		}
		return root;
	}

	private void showCities() {
		// Same guard for late callbacks: without an activity there is no context for the database
		// or the adapter.
		if (getActivity() == null) {
			return;
		}
		cities = CityListDbAdapter.getInstance(getActivity()).getAllCity();
		List<String> names = new ArrayList<String>();
		for (CityListModel city : cities) {
			// Example: a city named X with open state "2" shows as "X（暂未开通）"; any other state
			// shows just "X".
			names.add("2".equals(city.getOpenState()) ? city.getCityName() + "（暂未开通）" : city.getCityName());
		}
		lvCity.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityListModel city = cities.get(position);
		// Unopened cities appear in the list but cannot be chosen; a toast explains and nothing is
		// saved.
		if ("2".equals(city.getOpenState())) {
			DialogUtil.toast(getActivity(), city.getCityName() + "暂未开通");
			return;
		}
		SpUtils.putValueToSp(getActivity(), "selected_city_code", city.getCityCode());
		SpUtils.putValueToSp(getActivity(), "selected_city_name", city.getCityName());
		// Sent only after both values are saved, so the receiver can read them at once.
		handler.sendEmptyMessage(SplashActivity.STARTMAIN);
	}
}
