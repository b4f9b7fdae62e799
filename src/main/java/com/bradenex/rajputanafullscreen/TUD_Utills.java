/*
 * Static fields that screens set and read to pass flags, a position, a URI and the pager adapter
 * between them.
 */
package com.bradenex.rajputanafullscreen;

import android.net.Uri;

public class TUD_Utills {
	public static boolean isHome = false;
    public static boolean isfrompager = false;
    public static TUD_MainActivity.TabPagerAdapter tabPagerAdapter;
    public static boolean isFromVdoFolder = false;
	public static int position = 0;
    public static Uri viewUri = null;
}
