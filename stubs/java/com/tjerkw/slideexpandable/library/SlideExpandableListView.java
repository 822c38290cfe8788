/* Stand-in for the tjerkw slide-expandable list view library: a ListView whose rows each hold a toggle
 * button and an expandable area, found by the ids named "expandable_toggle_button" and "expandable" in
 * the app's resources (rows without them are left alone). A click on the toggle shows that row's area
 * and hides the one shown before; a second click hides it again. At most one row is open; the open
 * position survives rebinding and scrolling. No slide animation. */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideExpandableListView extends ListView {
	private int mOpenPosition = -1;

	public SlideExpandableListView(Context context) {
		super(context);
	}

	public SlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenPosition = -1;
		super.setAdapter(adapter == null ? null : new WrapperListAdapterImpl(adapter) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = wrapped.getView(position, convertView, parent);
				View toggle = find(row, "expandable_toggle_button");
				View area = find(row, "expandable");
				if (toggle != null && area != null) {
					area.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
					toggle.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							toggle(position);
						}
					});
				}
				return row;
			}
		});
	}

	/** Opens the row at position (closing the open one), or closes it when it is open. */
	private void toggle(int position) {
		mOpenPosition = position == mOpenPosition ? -1 : position;
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View area = find(getChildAt(i), "expandable");
			if (area != null) {
				int p = first + i - getHeaderViewsCount();
				area.setVisibility(p == mOpenPosition ? View.VISIBLE : View.GONE);
			}
		}
	}

	private View find(View row, String idName) {
		int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
		return row == null || id == 0 ? null : row.findViewById(id);
	}
}
