/*
 * Starts payment by storing the parameters on the singleton and then showing a TwPayDialog tagged
 * "TwPayDialog", which reads them back with getPayParams.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.dialog.TwPayDialog;

public class TwConnectSDK {
    private static final TwConnectSDK instance = new TwConnectSDK();
    private TWPayParams payParams;

    public static TwConnectSDK getInstance() {
        return instance;
    }

    public void pay(Activity activity, TWPayParams params) {
        // Each call overwrites this, so a second pay replaces the first order's parameters.
        this.payParams = params;
        new TwPayDialog().show(activity.getFragmentManager(), "TwPayDialog");
    }

    public TWPayParams getPayParams() {
        return payParams;
    }
}
