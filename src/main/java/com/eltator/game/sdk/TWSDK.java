/*
 * Process-wide entry point that returns the stored login and turns a payment outcome into a
 * PayResultEvent, posted on the default EventBus where subscribers receive it.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TwLoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.mobile.eventbus.PayResultEvent;

import de.greenrobot.event.EventBus;

public class TWSDK {
    private static final TWSDK instance = new TWSDK();

    public static TWSDK getInstance() {
        return instance;
    }

    public TwLoginReturn getUser() {
        return TwBaseInfo.gTwLoginReturn;
    }

    public void onResult(int code, String msg) {
        EventBus.getDefault().post(new PayResultEvent(code, msg));
    }
}
