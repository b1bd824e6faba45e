/*
 * Walks a view tree depth first, descending into every ViewGroup and restyling each TextView it
 * reaches with one of the three StaticData typefaces according to that TextView's current style.
 */
package com.alrira;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every TextView in a view tree (usually a dialog's content) the app's typefaces: bold text
 * gets the bold face, italic text the italic face and the rest the regular face. A typeface that
 * is not loaded leaves the view as it is.
 */
public class CustomFont {

	public void overrideFonts(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				overrideFonts(group.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Typeface current = textView.getTypeface();
			Typeface typeface = StaticData.typeface_regular;
			// Bold is tested first, so bold italic text gets the bold face; a view with no
			// typeface gets the regular one.
			if (current != null && current.isBold()) {
				typeface = StaticData.typeface_bold;
			} else if (current != null && current.isItalic()) {
				typeface = StaticData.typeface_italic;
			}
			if (typeface != null) {
				textView.setTypeface(typeface);
			}
		}
	}
}
