package com.alrira.offline.cover.containers.interfaces;

import android.view.View;

/**
 * The interface to be implemented by containers that want to receive events on items (view) removal
 *
 */
public interface IRemovableItemsAdapterComponent {

	/**
	 * Event triggered before an item is being removed
	 */
	boolean onItemRemove(int position, View item, Object data);

}
