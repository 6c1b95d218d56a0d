/*
 * Process-wide state read by the SDK: gContext must be set before any resource lookup, and gAppKey
 * feeds the default request sign.
 */
package com.eltator.gamesdk.net.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.TwLoginReturn;

public class TwBaseInfo {
    public static Context gContext;
    public static String gAppKey;
    public static String gChannelId = "";
    public static TwLoginReturn gTwLoginReturn;
}
