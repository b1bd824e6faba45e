/*
 * Process-wide static fields: the three typefaces, null until assigned and then applied by
 * CustomFont, and busy flags that start false and are set and cleared by the code doing the work.
 */
package com.alrira;

import android.graphics.Typeface;

/**
 * Values the screens, tasks and services share while the app runs.
 */
public class StaticData
{

	public static Typeface typeface_regular;
	public static Typeface typeface_bold;
	public static Typeface typeface_italic;

	/** Set while a task or its download service is working. */
	public static boolean isServiceCalling = false;
	/** Set while speaker photos are downloading. */
	public static boolean isImagesDownloading = false;
	/** Set while exhibitor logos are downloading. */
	public static boolean isExhibitorImagesDownloading = false;
	/** Set while sponsor logos are downloading. */
	public static boolean isSponsorImagesDownloading = false;
	/** Set while sub-conference logos are downloading. */
	public static boolean isSubConfsDownloaading = false;
}
