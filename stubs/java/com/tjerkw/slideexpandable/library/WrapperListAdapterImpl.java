/* Stand-in for the tjerkw slide-expandable list view library: an adapter that hands every call to the
 * adapter it wraps (field wrapped); subclasses override what they change, getView at least. */
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public abstract class WrapperListAdapterImpl implements WrapperListAdapter {
	protected ListAdapter wrapped;

	public WrapperListAdapterImpl(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	public int getCount() {
		return wrapped.getCount();
	}

	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}
}
