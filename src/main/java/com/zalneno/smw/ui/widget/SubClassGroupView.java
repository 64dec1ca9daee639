/*
 * Builds a panel of notice class choices from one NoticeClassItem: the plate name, then a tappable
 * title for each subject over one check box per class. Checked state lives in
 * NoticeListActivity.setSelectSet, which every instance shares. A box click adds or removes that
 * class's code. After filling, settingItemBack sets each box from the set.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.model.NoticeClassItem;
import com.zalneno.smw.ui.activity.NoticeListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One plate of notice classes: a title, then each subject as a section that opens and closes on a
 * tap, holding one check box per class. Checking a class adds its code to
 * NoticeListActivity.setSelectSet, unchecking removes it.
 */
public class SubClassGroupView {
	private Context context;
	private View root;
	public SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper;

	public SubClassGroupView(Context context, String fromType) {
		this.context = context;
		root = LayoutInflater.from(context).inflate(R.layout.sub_class_group_view, null);
		sectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(
				(LinearLayout) root.findViewById(R.id.sub_class_sections));
	}

	/**
	 * Sections are appended, so each call adds its subjects after any already shown.
	 */
	public void fillData(NoticeClassItem item) {
		((TextView) root.findViewById(R.id.sub_class_plate)).setText(item.plate);
		if (item.data != null) {
			for (NoticeClassItem.SubjectItem subject : item.data) {
				sectionedExpandableLayoutHelper.addSection(subject);
			}
		}
		// This runs after all sections exist, so boxes for codes already chosen come up checked.
		sectionedExpandableLayoutHelper.settingItemBack();
	}

	public View getView() {
		return root;
	}

	public void onReset() {
		// setChecked fires no click listener, so the codes stay in setSelectSet.
		for (CheckBox box : sectionedExpandableLayoutHelper.boxes) {
			box.setChecked(false);
		}
	}

	public class SectionedExpandableLayoutHelper {
		private LinearLayout panel;
		/**
		 * Every box of every section, in the order added, used to restore and reset the checks.
		 */
		private List<CheckBox> boxes = new ArrayList<>();

		SectionedExpandableLayoutHelper(LinearLayout panel) {
			this.panel = panel;
		}

		void addSection(NoticeClassItem.SubjectItem subject) {
			TextView title = (TextView) LayoutInflater.from(context).inflate(R.layout.sub_class_section, panel, false);
			title.setText(subject.subject);
			final LinearLayout items = new LinearLayout(context);
			items.setOrientation(LinearLayout.VERTICAL);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the class list under the title between shown and gone; it starts
					// shown.
					items.setVisibility(items.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
			panel.addView(title);
			panel.addView(items);
			// A subject with no classes keeps its title and an empty list.
			if (subject.data == null) {
				return;
			}
			for (final NoticeClassItem.ClassItem entity : subject.data) {
				final CheckBox box = (CheckBox) LayoutInflater.from(context).inflate(R.layout.sub_class_item, items, false);
				box.setText(entity.name);
				// The code kept in the tag lets settingItemBack match the box against
				// setSelectSet.
				box.setTag(entity.code);
				box.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click has already toggled the box, so isChecked gives the new state.
						if (box.isChecked()) {
							NoticeListActivity.setSelectSet.add(entity.code);
						} else {
							NoticeListActivity.setSelectSet.remove(entity.code);
						}
					}
				});
				boxes.add(box);
				items.addView(box);
			}
		}

		/**
		 * Marks again the classes held in NoticeListActivity.setSelectSet.
		 */
		public void settingItemBack() {
			for (CheckBox box : boxes) {
				// A null set leaves every box unchecked.
				box.setChecked(NoticeListActivity.setSelectSet != null
						&& NoticeListActivity.setSelectSet.contains(box.getTag()));
			}
		}
	}
}
