// Stand-in for UnionPay's payment control (billing, not rebuilt): it pays nothing and answers unpaid.
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayControl {
    public static boolean startPay(Context context, String tn) {
        Log.i("UPPayControl", "stand-in, order " + tn + " not paid");
        return false;
    }
}
