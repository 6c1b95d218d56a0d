/*
 * Lets a logged-in user bind a phone number. The button sends a bindphone request with the user
 * ID, the typed number and the login token, then toasts the server's message. The dialog closes
 * only when the reply's code is 1.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.EditText;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class TwBindingPhoneDialog extends BaseDialogFragment {
    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_phone";
    }

    @Override
    public void initView(View view) {
        final EditText eltator_et_phone = view.findViewById(TwUtils.addRInfo("id", "eltator_et_phone"));
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at click time, and a stored login is required here. A null
                // token is sent as an empty value because addParams turns null into an empty
                // string.
                TwHttpUtils.getInstance().postBASE_URL().addDo("bindphone").addParams("uname", TWSDK.getInstance().getUser().getUserID())
                        .addParams("phone", eltator_et_phone.getText().toString()).addParams("phpsessid", TWSDK.getInstance().getUser().getToken()).build().execute(new Callback<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onError(int code, String message) {
                        // Errors, including any reply code other than 1, leave the dialog open so
                        // the user can correct the number.
                        ToastUtils.toastShow(mContext, message);
                    }

                    @Override
                    protected void onNext(CommenHttpResult commenHttpResult) {
                        ToastUtils.toastShow(mContext, commenHttpResult.getMsg());
                        // Allows state loss because this runs later on the main thread, possibly
                        // after the activity has saved its state.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
    }
}
