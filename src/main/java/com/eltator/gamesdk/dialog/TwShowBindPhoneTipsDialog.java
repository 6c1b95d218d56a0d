/*
 * Prompts the user to bind a phone, showing a message and a button whose click handler the caller
 * supplies.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwShowBindPhoneTipsDialog extends BaseDialogFragment {
    /**
     * One fragment instance is shared. Content and listener persist between shows, so set both
     * before each show.
     */
    private static final TwShowBindPhoneTipsDialog instance = new TwShowBindPhoneTipsDialog();
    private String content;
    private View.OnClickListener listener;

    public static TwShowBindPhoneTipsDialog getDefault() {
        return instance;
    }

    public TwShowBindPhoneTipsDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwShowBindPhoneTipsDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_tips";
    }

    /**
     * Applies the stored values only when the view is created, so changes made after showing take
     * effect only when the view is created again.
     */
    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_tips"))).setText(content);
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind")).setOnClickListener(listener);
    }
}
