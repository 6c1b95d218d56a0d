/*
 * Runs a card payment with the stored order ID and reports it: 10 with "pay success" when startPay
 * returns true, otherwise 11 with "pay fail".
 */
package com.eltator.gamesdk.widget.view;

import android.content.Context;

import com.eltator.game.sdk.TWSDK;
import com.unionpay.UPPayControl;

public class TwControlAllPay {
    private String alipayId;

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    /**
     * Call setAlipayId before this.
     */
    public void upmpPay(Context context) {
        boolean paid = UPPayControl.startPay(context, alipayId);
        TWSDK.getInstance().onResult(paid ? 10 : 11, paid ? "pay success" : "pay fail");
    }
}
