/*
 * Adds nothing to Gallery but a constructor, so all scrolling, centring and click reporting is
 * Gallery's own behaviour.
 */
package com.alrira.offline.cover.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal strip of the adapter's items (photos with names) that is swiped through, the
 * centred item in front. A tap reports the item's adapter position to the OnItemClickListener.
 */
@SuppressWarnings("deprecation")
public class FeatureCoverFlow extends Gallery {

	/**
	 * Only the layout-inflation constructor exists, so the view is made from XML, not from a
	 * Context alone.
	 */
	public FeatureCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
