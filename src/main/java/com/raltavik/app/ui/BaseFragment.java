/*
 * Base fragment that keeps its host as a BaseActivity from onAttach; attaching to any other
 * activity throws ClassCastException.
 */
package com.raltavik.app.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 所有 Fragment 的基类，宿主须是 BaseActivity。
 */
public class BaseFragment extends Fragment {

    /** 宿主界面，onAttach 时赋值 */
    protected BaseActivity bActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bActivity = (BaseActivity) context;
    }
}
