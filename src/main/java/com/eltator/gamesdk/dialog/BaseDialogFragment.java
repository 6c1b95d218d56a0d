/*
 * Base for the SDK dialogs: a subclass names its layout by resource name and wires up its views in
 * initView.
 */
package com.eltator.gamesdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.utils.TwUtils;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The layout name is resolved at runtime through TwUtils, so TwBaseInfo.gContext must
        // already be set. mContext is assigned first so that initView can use it.
        View view = inflater.inflate(TwUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }
}
