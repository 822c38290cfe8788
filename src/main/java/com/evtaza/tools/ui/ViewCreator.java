/*
 * Callbacks an adapter uses to build an item's view, refill a recycled one, and release one.
 */
package com.evtaza.tools.ui;

import android.view.LayoutInflater;
import android.view.View;

public interface ViewCreator<E>{
	
	public View createView(final LayoutInflater inflater, int index, final E obj);
	
	public void releaseView(final View view, final E obj);
	
	public void updateView(final View view, int index, final E obj);

}
