// Stand-in for the com.hardy.logger logging library (not served): formats the message to android.util.Log.
package com.hardy.logger;

import android.util.Log;

public class Logger {
    public static void e(String format, Object... args) {
        Log.e("Logger", String.format(format, args));
    }
}
