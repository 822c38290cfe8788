/*
 * Base list adapter that holds the item list subclasses read through a ViewCreator; every mutator
 * except clear notifies observers so attached views refresh.
 */
package com.evtaza.tools.ui;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<E> extends BaseAdapter{
	protected LayoutInflater mInflater;
	protected List<E> mDataCache;
	protected ViewCreator<E> mCreator;
	
	public AbstractAdapter(final LayoutInflater inflater, ViewCreator<E> creator) {
		super();
		mInflater = inflater;
		mCreator = creator;
	}
	
	/**
	 * Empties the previous list in place unless it is the given one, then holds the given list
	 * itself rather than a copy.
	 */
	public void update(final List<E> data){
		if (data != mDataCache) {
			clear();
		}
		mDataCache = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the held list in place without notifying, so a list earlier passed to update is
	 * emptied for its caller as well.
	 */
	public void clear(){
		if(mDataCache != null){
			mDataCache.clear();
		}
	}
	
	/**
	 * Creates the backing list lazily, so adding works before any update call.
	 */
	public void add(final List<E> set){
		if(mDataCache == null){
			mDataCache = new ArrayList<E>();
		}
		mDataCache.addAll(set);
		notifyDataSetChanged();
	}
	
	/**
	 * Orders the indices so src is the smaller, e.g. (5, 2) gives src 2 and dest 5, then swaps the
	 * two items.
	 */
	public void exchange(final int srcIndex, final int destIndex){
		final int temp = destIndex;
		int src = srcIndex;
		int dest = temp;
		if(srcIndex > destIndex){
			dest = srcIndex;
			src = temp;
		}
		final E end = getItem(dest);
		final E start = getItem(src);
		mDataCache.set(src, end);
		mDataCache.set(dest, start);
		notifyDataSetChanged();
	}
	
	public void add(final E item){
		if(mDataCache == null){
			mDataCache = new ArrayList<E>();
		}
		mDataCache.add(item);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return mDataCache == null ? 0 : mDataCache.size();
	}

	/**
	 * Returns null while no list is held; otherwise an out-of-range position throws from the list.
	 */
	public E getItem(int position) {
		return mDataCache == null ? null : mDataCache.get(position);
	}

	/**
	 * Ids are positions, so an item's id changes when it moves.
	 */
	public long getItemId(int position) {
		return position;
	}
}
