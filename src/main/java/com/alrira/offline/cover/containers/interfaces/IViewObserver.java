package com.alrira.offline.cover.containers.interfaces;

import android.view.View;

/**
 * The interface to be implemented by containers that want to receive events on items (view) removal
 *
 */
public interface IViewObserver {

	/**
	 * The event triggered when a child view is removed from its parent view
	 *
	 * @param v the child view being removed
	 */
	public void onViewRemovedFromParent(View v, int position);

}
