/*
 * Base for all activities. It stores itself as mContext and stays registered in ActivityCollector
 * from onCreate to onDestroy. It tracks foreground state in hasShow and owns at most one
 * ProgressDialog. onDestroy dismisses the dialog before unregistering, so an open dialog closes
 * along with its activity.
 */
package com.raltavik.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.raltavik.app.utils.ActivityCollector;

/**
 * 所有界面的基类：提示、加载框，前台状态，并登记到 ActivityCollector。
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Set to this in onCreate, so it is null before super.onCreate runs.
     */
    protected Context mContext;

    /** 界面在前台（onResume 到 onPause 之间）时为 true */
    protected boolean hasShow;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasShow = false;
    }

    @Override
    protected void onDestroy() {
        dissMissDialog();
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载框（返回键可关，点外面不关）；已在显示时只换文字。界面已在关闭时不显示。
     */
    public void showDialog(String msg) {
        // A second call while the dialog is showing only changes its message, so repeated loads
        // never stack two dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            return;
        }
        // No new dialog is created for an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /** 关闭加载框；没有显示时什么也不做 */
    public void dissMissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so the next showDialog always builds a fresh dialog.
        progressDialog = null;
    }
}
