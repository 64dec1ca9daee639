/*
 * Backs a list of home-screen service tiles and switches between a normal mode, where tapping a
 * tile opens its service, and an edit mode, where tapping toggles the tile's selection. Each
 * outcome goes to the listener given at construction: toService for normal taps, toEditStatus when
 * a long press starts editing, and updateDeleteListSize when a selection changes. Selection lives
 * in each item's isSelect flag. Each tile's position is stored as its icon's tag so that the two
 * shared click listeners can find the item.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.HomeServiceResponse;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Changed only through setEdit, which redraws every row; it decides both description
	 * visibility and what a tap does.
	 */
	private boolean isEdit;
	/**
	 * Public so callers can fill or replace it; getCount and getItem treat a null list as empty.
	 */
	public List<HomeServiceResponse.ServiceItem> list;
	private IServiceClickListener listener;

	public HomeServiceAdapter(Context context,IServiceClickListener listener) {
		this.context = context;
		this.isEdit = false;
		this.listener = listener;
		list = new ArrayList<HomeServiceResponse.ServiceItem>();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public HomeServiceResponse.ServiceItem getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		if (list == null || list.size() <= position) {
			return null;
		}
		return list.get(position);
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		final HomeServiceResponse.ServiceItem idata = getItem(position);
		ViewHolder holder;
		// Only a fresh view is inflated and searched, with ids resolved by name at run time
		// through ResUtil; the holder kept in its tag spares those lookups on reuse.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("item_home_service"), null);
			holder.iv_icon = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("iv_icon"));
			holder.iv_edit = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("iv_edit"));
			holder.tv_name = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tv_name"));
			holder.tv_desc = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tv_desc"));
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		holder.tv_name.setText(idata.contentName);
		// Every visual property is set in both branches because a recycled view still carries the
		// previous row's text, image and visibility.
		if (!TextUtils.isEmpty(idata.contentId)) {
			holder.tv_desc.setText(idata.contentDesc);
			// The URL is the server base, then "image/get", then contentImage, so contentImage
			// must supply any separator itself.
			ImageLoader.getInstance().displayImage(
					ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + idata.contentImage, holder.iv_icon);
		} else {
			holder.tv_desc.setText("");
			holder.iv_icon.setImageResource(ResUtil.getResofR(context).getDrawable("add_image_bg"));
		}
		if (isEdit) {
			holder.tv_desc.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_desc.setVisibility(View.VISIBLE);
		}
		
		if (idata.isSelect) {
			holder.iv_edit.setVisibility(View.VISIBLE);
		} else {
			holder.iv_edit.setVisibility(View.INVISIBLE);
		}
		
		LogUtil.logE("Adpater", "position" + position);
		// Reset on every bind because a recycled icon still holds the position of the row it
		// showed before.
		holder.iv_icon.setTag(position);
		holder.iv_icon.setOnClickListener(mClickListener);
		holder.iv_icon.setOnLongClickListener(mLongClickListener);
		return view;
	}

	private final class ViewHolder {
		public TextView tv_name;
		public TextView tv_desc;
		public ImageView iv_icon;
		public ImageView iv_edit;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			LogUtil.logE("Adpater", "position" + position);
			HomeServiceResponse.ServiceItem idata = getItem(position);

			if (isEdit) {
				// 编辑状态
				if (!TextUtils.isEmpty(idata.contentId)) {
					list.get(position).isSelect = !idata.isSelect;
					listener.updateDeleteListSize(list.get(position).isSelect);
					notifyDataSetChanged();
				}

			} else {
				listener.toService(idata);
			}

		}
	};

	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			int position = (int) v.getTag();
			HomeServiceResponse.ServiceItem idata = getItem(position);

			// A long press only enters edit mode from normal mode and only on a tile with a
			// contentId, toggling that tile's selection first.
			if (!isEdit && !TextUtils.isEmpty(idata.contentId)) {
				// 非编辑状态，长按事件
				list.get(position).isSelect = !idata.isSelect;
				notifyDataSetChanged();
				listener.toEditStatus(true);
				listener.updateDeleteListSize(true);
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};

	public interface IServiceClickListener {
		void toService(HomeServiceResponse.ServiceItem idata);

		void toEditStatus(boolean isEdit);

		void updateDeleteListSize(boolean isSelect);
	}

}
