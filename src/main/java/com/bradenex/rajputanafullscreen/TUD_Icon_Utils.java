package com.bradenex.rajputanafullscreen;

import java.util.ArrayList;

/**
 * Process-wide state of the promoted-apps grid: whether the fetch has started and succeeded, and
 * the package and name lists it gave, kept aligned by position.
 */
public class TUD_Icon_Utils {
    public static boolean load = false;
    public static boolean packageisLoad = false;
    public static ArrayList<String> packArr = new ArrayList<>();
    public static ArrayList<String> namearr = new ArrayList<>();
}
