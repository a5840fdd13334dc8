/*
 * Activity that downloads a new APK and hands it to the system installer. onCreate reads a
 * SystemVersion from the intent extras, derives the URL, the target path and the update type,
 * fills in the dialog, and starts a background thread that streams the file to disk. The thread
 * reports to the UI only through a Handler: a progress percentage, completion (which launches the
 * installer) or an error text shown in a dialog. The cancelled flag is shared between the button
 * on the UI thread and the download loop.
 */
package com.ct.iptv.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.device.AppManager;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.entitys.SystemVersion;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.view.dialog.DialogUtils;
import com.ct.itv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager extends BaseActivity {

    /**
     * Set on the UI thread and checked by the download loop after each chunk, so a click stops the
     * download at the next iteration.
     */
    private boolean cancelled = false; // 是否取消下载
    private SystemVersion version;
    private String downloadUrl; // 下载地址
    private String apkPath; // 下载的文件位置
    /**
     * Empty until initVersionInfo runs. The value "1" makes the button and the error dialog exit
     * the whole app; any other value closes only this screen.
     */
    private String updateType = ""; // 升级类型

    /**
     * 初始化版本信息
     */
    private void initVersionInfo() {
        downloadUrl = version.getUrl();
        // The file name is the version number plus .apk; for example, version 2.1 gives the
        // download directory plus /2.1.apk.
        apkPath = NetworkUtils.getDownloadDir() + File.separator + version.getVersionNo() + ".apk";
        updateType = version.getType();
        // This must run last, because the dialog and the download read the fields set above.
        showUpdateDialog();
    }

    /**
     * 安装APK
     */
    private void installApk(final Context context, String apkFilePath) {
        try {
            File apkFile = new File(apkFilePath);
            // A missing file is ignored without any message, and the caller then closes the
            // screen.
            if (!apkFile.exists()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
            // The app exits right after the installer is launched.
            AppManager.getInstance().exitApp(activity);
        } catch (Exception e) {
            // If the installer cannot be started, a dialog appears whose button exits the app.
            DialogUtils.showDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManager.getInstance().exitApp(activity);
                }
            }, getString(R.string.version_string_04), getString(R.string.app_string_04), false);
        }
    }

    private void exitOrDismiss() {
        // With type "1" the app exits. Otherwise the saved SystemVersion is set to null and only
        // this screen closes.
        if (updateType.equals("1")) {
            AppManager.getInstance().exitApp(activity);
        } else {
            AppPreferences.getInstance(activity).setSystemVersion(null);
            onBackPressed();
        }
    }

    /**
     * 显示版本更新的对话框
     */
    @SuppressLint("InflateParams")
    private void showUpdateDialog() {
        TextView title_dialog = (TextView) findViewById(R.id.dialog_title);
        Button but_dialog = (Button) findViewById(R.id.dialog_but);

        title_dialog.setText(R.string.version_string_01);
        // The button label depends on the update type, matching what exitOrDismiss will do.
        but_dialog.setText(updateType.equals("1") ? R.string.version_string_02 : R.string.version_string_03);
        but_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                exitOrDismiss();
            }
        });

        // The download starts as soon as the dialog is filled in; the user does not need to tap
        // anything.
        startDownload();
    }

    /**
     * 开始下载
     */
    @SuppressLint({"ShowToast", "HandlerLeak"})
    private void startDownload() {

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.item_progressbar);
        final TextView speedText = (TextView) findViewById(R.id.textview_speed);

        // Created on the UI thread, so handleMessage runs there and may touch views. what 1
        // carries a percentage in arg1, 2 means the stream ended, and 3 carries an error string in
        // obj.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        progressBar.setProgress(msg.arg1);
                        // The text is clamped at 100%, while the bar receives the raw value.
                        if (msg.arg1 > 100) {
                            speedText.setText("100%");
                        } else {
                            speedText.setText(msg.arg1 + "%");
                        }
                        break;
                    case 2:
                        // On completion the version is marked as checked, the installer is
                        // launched, and this screen closes.
                        AppPreferences.getInstance(activity).setVersionChecked(true);
                        installApk(activity, apkPath);
                        onBackPressed();
                        break;
                    case 3:
                        DialogUtils.showDialog(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancelled = true;
                                exitOrDismiss();
                            }
                        }, (String) msg.obj, getString(R.string.app_string_04), false);
                        break;
                    default:
                        break;
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.connect();
                    int size = httpURLConnection.getContentLength();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    File file = new File(apkPath);
                    FileOutputStream outStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0, process = 0;
                    // Each pass reads up to 1024 bytes. At end of stream read returns -1, which
                    // sends the completion message and leaves the loop.
                    do {
                        len = inputStream.read(buffer);
                        process += len;
                        if (len <= 0) {
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        // Percent is bytes so far divided by the content length, times 100; for
                        // example, 512,000 of 2,048,000 bytes gives 25.
                        msg.arg1 = (int) ((float) process / size * 100);
                        handler.sendMessage(msg);
                        outStream.write(buffer, 0, len);
                    } while (!cancelled);
                    outStream.close();
                    inputStream.close();
                } catch (MalformedURLException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = e.toString();
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = e.toString();
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window does not dismiss it, so only the button or the error dialog
        // can end the update.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.version_progress);
        // The launching intent must carry a Serializable SystemVersion under the key "version".
        version = (SystemVersion) getIntent().getExtras().getSerializable("version");
        initVersionInfo();
    }
}
