/*
 * Lets the user add services to the home page's own list. The list already added is read from a
 * CacheHelper, while the full list is fetched from the server and shown in a grid through
 * HomeServiceAdapter. Tapping a service appends a copy to the saved list, writes it back and
 * re-marks the grid. Items already in the list are checked, matched by ServiceItem.equals.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.model.HomeServiceResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.HomeServiceView;
import com.zalneno.smw.service.module.adapter.HomeServiceAdapter;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加应用：列出可添加的全部服务，点击即加入首页"我的服务"（CacheHelper key_service），已添加的带勾。
 */
public class HomeServiceAddActivity extends BaseActivity implements HomeServiceAdapter.IServiceClickListener {

	private HomeServiceAdapter adapter;
	private CacheHelper home_service_cache;
	private List<HomeServiceResponse.ServiceItem> myServices;
	private Gson gson = new Gson();
	/**
	 * Gson type for a JSON array of ServiceItem, used both for the cache and for the server
	 * answer.
	 */
	private static final Type SERVICE_LIST = new TypeToken<ArrayList<HomeServiceResponse.ServiceItem>>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View main = localinflater.inflate(ResUtil.getResofR(this).getLayout("home_service_add"), null);
		llMainContainer.addView(main);
		llTitlebar.setVisibility(View.GONE);
		((TextView) main.findViewById(ResUtil.getResofR(this).getId("tv_toptitle"))).setText("添加应用");
		main.findViewById(ResUtil.getResofR(this).getId("btn_topright")).setVisibility(View.INVISIBLE);
		main.findViewById(ResUtil.getResofR(this).getId("btn_topleft")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new HomeServiceAdapter(this, this);
		((GridView) main.findViewById(ResUtil.getResofR(this).getId("gv_all_service"))).setAdapter(adapter);

		home_service_cache = new CacheHelper(this, HomeServiceView.SPKEY_SERVICE);
		String local = home_service_cache.getValue();
		// An empty cache or JSON null gives an empty list, so myServices is never null after this.
		myServices = TextUtils.isEmpty(local) ? null : gson.<List<HomeServiceResponse.ServiceItem>>fromJson(local, SERVICE_LIST);
		if (myServices == null) {
			myServices = new ArrayList<HomeServiceResponse.ServiceItem>();
		}

		String accessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
		ServiceProxy.getInstance(this).getHomeServiceList(accessTicket, "2", "100000", new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String returnjson) {
				List<HomeServiceResponse.ServiceItem> all = gson.fromJson(returnjson, SERVICE_LIST);
				// Only the first entry's contents are shown; a null, empty or content-less answer
				// leaves the grid as it was.
				if (all != null && all.size() > 0 && all.get(0).contents != null) {
					adapter.list = all.get(0).contents;
					markAdded();
				}
			}

			@Override
			public void onFailed(int status) {
				DialogUtil.toast(HomeServiceAddActivity.this, "服务列表获取失败，请检查网络");
			}
		});
	}

	/** 已在首页的服务带勾 */
	private void markAdded() {
		for (HomeServiceResponse.ServiceItem item : adapter.list) {
			// contains uses ServiceItem.equals, so how a grid item matches a saved one is decided
			// there.
			item.isSelect = myServices.contains(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void toService(HomeServiceResponse.ServiceItem idata) {
		if (myServices.contains(idata)) {
			DialogUtil.toast(this, idata.contentName + "已在首页");
			return;
		}
		// A JSON round trip gives a separate object, so clearing its flags leaves the grid item's
		// check and top state untouched.
		HomeServiceResponse.ServiceItem item = gson.fromJson(gson.toJson(idata), HomeServiceResponse.ServiceItem.class);
		item.isSelect = false;
		item.isSetTop = false;
		myServices.add(item);
		// The whole list is rewritten and saved on each add.
		home_service_cache.setValue(gson.toJson(myServices));
		home_service_cache.save();
		// Re-marking checks the newly added item in the grid.
		markAdded();
		DialogUtil.toast(this, idata.contentName + "已添加到首页");
	}

	@Override
	public void toEditStatus(boolean isEdit) {
		// 长按不进入编辑，恢复勾选
		markAdded();
	}

	@Override
	public void updateDeleteListSize(boolean isSelect) {
	}
}
