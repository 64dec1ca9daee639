/*
 * Base adapter for popup-menu rows. A subclass fills mMenuItem from the constructor hooks, and
 * each row shows one string in a pop_menu_item layout. At most one row is marked as checked, and
 * the mark only changes that row's text color.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.R;

/**
 * Rows of a SimplePopMenu: the texts that the subclass puts into mMenuItem, the checked one marked.
 */
public abstract class BasePopMenuAdapter extends BaseAdapter {
	protected Context mContext;
	protected String[] mMenuItem;
	/**
	 * Starts at -1 so that no row matches and nothing is checked.
	 */
	private int checkedIndex = -1;

	public BasePopMenuAdapter(Context context) {
		mContext = context;
		// These hooks run inside the base constructor, before the subclass's own field
		// initializers, so they must not depend on subclass fields that have initializers.
		// initMenuType always runs before initMenuItem.
		initMenuType();
		initMenuItem();
	}

	protected abstract void initMenuType();

	protected abstract void initMenuItem();

	/**
	 * Any index outside 0..count-1, such as -1, leaves every row unmarked.
	 */
	public void setItemCheckd(int index) {
		checkedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A subclass that leaves mMenuItem null gets an empty menu.
		return mMenuItem == null ? 0 : mMenuItem.length;
	}

	@Override
	public String getItem(int position) {
		return mMenuItem[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.pop_menu_text);
		tv.setText(mMenuItem[position]);
		tv.setTextColor(mContext.getResources().getColor(
				position == checkedIndex ? R.color.hot_color : R.color.top_bar_title_color));
		return convertView;
	}
}
