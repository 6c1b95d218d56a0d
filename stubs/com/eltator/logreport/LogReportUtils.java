// Stand-in for the ad-conversion reporting library (not served): logs what it would report.
package com.eltator.logreport;

import android.util.Log;

import com.eltator.game.sdk.TWPayParams;

public class LogReportUtils {
    private static final LogReportUtils instance = new LogReportUtils();

    public static LogReportUtils getDefault() {
        return instance;
    }

    public void onOrderReport(TWPayParams params) {
        Log.i("LogReportUtils", "order " + params.getOrderID());
    }

    public void onPayReport(TWPayParams params, String channel, boolean success) {
        Log.i("LogReportUtils", "pay " + params.getOrderID() + " " + channel + " " + success);
    }
}
