/*
 * Keeps at most one indeterminate progress dialog open: showing a new one cancels the previous
 * one, and cancel clears the reference so a repeat call does nothing.
 */
package com.eltator.gamesdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class TwLoadingDialog {
    private static ProgressDialog mLoadingDialog;

    public static void showDialogForLoading(Context context, String msg, boolean cancelable) {
        cancelDialogForLoading();
        mLoadingDialog = ProgressDialog.show(context, null, msg, true, cancelable);
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
