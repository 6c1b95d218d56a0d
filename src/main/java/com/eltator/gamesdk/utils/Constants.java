/*
 * Two process-wide boolean flags, false until some code assigns them.
 */
package com.eltator.gamesdk.utils;

public class Constants {
    public static boolean ISPAYCALLBACK;
    public static boolean TWPAYDIALOGSHOWING;
}
