/*
 * Lets a caller ask an adapter to remove the item at a position.
 */
package com.alrira.offline.cover.containers.interfaces;

public interface IRemoveFromAdapter {

	public void removeItemFromAdapter(int position);
}
