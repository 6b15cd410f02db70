/*
 * Shows an update prompt when the version number in AppConfig is higher than the installed one,
 * with the update text also taken from AppConfig. Pressing OK starts DownloadApkServices. Progress
 * events posted on the default EventBus then relabel that button until a 100% event opens the
 * package installer on the downloaded file. The button's label doubles as the download state that
 * onClick checks. When AppConfig.force_update is "1", the cancel button is hidden, and both cancel
 * and Back end the whole app instead of closing the dialog.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.config.AppConfig;
import com.raltavik.app.function.DownloadApkServices;
import com.raltavik.app.utils.ActivityCollector;
import com.raltavik.app.utils.AppDeviceInfo;
import com.raltavik.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 安卓更新下载弹出框
 *
 */
public class UpdateAkpDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Read once at construction; a null config value counts as not forced, because equals is
     * called on the literal.
     */
    private boolean force = false;

    TextView umeng_update_content;
    Button umeng_update_id_ok;
    Button umeng_update_id_cancel;
    ImageView umeng_update_wifi_indicator;

    /**
     * Set only by a 100% progress event; the install branch of onClick requires it to be non-null.
     */
    private File file;

    public UpdateAkpDialog(Context context) {

        super(context, R.style.Theme_dialog);
        mContext = context;
        force = "1".equals(AppConfig.force_update);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.umeng_update_dialog);
        // Stops Back and outside touches from cancelling the dialog; Back is handled in
        // dispatchKeyEvent instead.
        setCancelable(false);
        // Paired with unregister in dismiss; onEvent receives DownLoadInfo only while the dialog
        // is registered.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its onEvent name and DownLoadInfo parameter type. It sets
     * button text, so it relies on init having already bound umeng_update_id_ok.
     */
    public void onEvent(DownloadApkServices.DownLoadInfo info) {

        // Only exactly 100 launches the installer; progress 42, for example, just relabels the
        // button to "文件下载中,进度 42%".
        if (info.progress == 100) {
            Uri uri = Uri.fromFile(info.file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            // This is the label onClick compares against, so a later tap reopens the installer for
            // the saved file.
            umeng_update_id_ok.setText("下载完成，点击安装");
            file = info.file;
        } else {
            umeng_update_id_ok.setText("文件下载中,进度 " + info.progress + "%");
        }
    }

    protected void init() {
        umeng_update_content = (TextView) findViewById(R.id.umeng_update_content);
        umeng_update_id_ok = (Button) findViewById(R.id.umeng_update_id_ok);
        umeng_update_id_cancel = (Button) findViewById(R.id.umeng_update_id_cancel);
        umeng_update_wifi_indicator = (ImageView) findViewById(R.id.umeng_update_wifi_indicator);
        umeng_update_id_ok.setOnClickListener(this);
        umeng_update_id_cancel.setOnClickListener(this);
        umeng_update_wifi_indicator.setVisibility(View.GONE);
        if (force) {
            umeng_update_id_cancel.setVisibility(View.GONE);
        }
        String update = AppConfig.update_content;
        if (!StringUtils.isEmpty(update)) {
            // The pipe is escaped because replaceAll takes a regex; "a|b" becomes "a" and "b" on
            // two lines.
            update = update.replaceAll("\\|", "\n");
        }
        umeng_update_content.setText(update);
    }

    public void showDialog() {
        // Dots are stripped from the version name and the digits are read as one integer, so
        // "2.1.3" becomes 213. AppConfig.version is read the same way: a value of "214" shows the
        // dialog and "213" does not.
        int currentCode = StringUtils.stringToInt(AppDeviceInfo.getAppVersionName(mContext).replaceAll("\\.",""));
        if (StringUtils.stringToInt(AppConfig.version) > currentCode) {
            show();
        }
    }

    /**
     * 对话框点击事件
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.umeng_update_id_ok:// 立即更新
                String buttonText = umeng_update_id_ok.getText().toString().trim();
                if ("立即更新".equals(buttonText)) {
                    // The label changes right after, so a second tap matches neither branch and
                    // does not start the service again.
                    mContext.startService(new Intent(mContext, DownloadApkServices.class));
                    umeng_update_id_ok.setText("文件下载中...");

                } else if ("下载完成，点击安装".equals(buttonText) && file != null) {
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.umeng_update_id_cancel:// 取消下载
                if (force) {
                    // In forced mode this closes all tracked activities, then kills the process
                    // and exits, so the old version cannot keep running.
                    ActivityCollector.removeAllActivity();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of Back is acted on, and returning true consumes it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (force) {
                ActivityCollector.removeAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return true;
            } else {
                dismiss();
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

}
