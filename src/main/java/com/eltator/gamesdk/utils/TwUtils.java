/*
 * Looks up resources by name through TwBaseInfo.gContext and keeps boolean flags in the private
 * eltator_sdk preferences file.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.status.TwBaseInfo;

public class TwUtils {
    public static int addRInfo(String type, String name) {
        // getIdentifier gives 0 for an unknown name, so callers fail later, at inflate or
        // getString.
        return TwBaseInfo.gContext.getResources().getIdentifier(name, type, TwBaseInfo.gContext.getPackageName());
    }

    public static String getString(String name) {
        return TwBaseInfo.gContext.getString(addRInfo("string", name));
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        // A key that was never written reads as false.
        return context.getSharedPreferences("eltator_sdk", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        // apply writes to disk in the background; the new value is readable at once in this
        // process.
        context.getSharedPreferences("eltator_sdk", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
