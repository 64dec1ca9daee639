/*
 * A focusable dropdown whose content is a list bound to the given adapter, a third of the screen
 * wide. A row tap first dismisses the window when dismissOnPick is set. It then hands the listener
 * the position and the adapter's item at that position.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalneno.smw.ui.adapter.BasePopMenuAdapter;
import com.zalneno.smw.utils.ResUtil;

/**
 * A drop-down list of menu texts under an anchor view; a pick is reported with its index and text.
 */
public class SimplePopMenu extends PopupWindow {
	private BasePopMenuAdapter mAdapter;
	private boolean dismissOnPick;
	private OnPopMenuItemClickListener mListener;

	public SimplePopMenu(Context context, BasePopMenuAdapter adapter, boolean dismissOnPick) {
		super(context);
		this.mAdapter = adapter;
		this.dismissOnPick = dismissOnPick;
		ListView listView = new ListView(context);
		// The white colour is found by name through ResUtil.
		listView.setBackgroundColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("white")));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (SimplePopMenu.this.dismissOnPick) {
					dismiss();
				}
				if (mListener != null) {
					mListener.onPopMenuItemClick(position, mAdapter.getItem(position));
				}
			}
		});
		setContentView(listView);
		// For example, a screen 1080 px wide gives a 360 px menu.
		setWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// The transparent background lets an outside touch dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnPopMenuItemClickListener(OnPopMenuItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		// The menu shows below the anchor, lined up with its left edge.
		showAsDropDown(anchor);
	}

	public interface OnPopMenuItemClickListener {
		void onPopMenuItemClick(int index, String menuText);
	}
}
