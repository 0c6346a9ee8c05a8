/*
 * Downloads an update APK on a worker thread and drives the install prompts from Handler messages
 * that are processed on the thread that built the singleton. startUpdate decides between reusing a
 * previously finished APK, failing fast with no network, or posting START. START launches run on a
 * new thread, and downloadTask reports progress, finish or failure back through sendMessage.
 * Forced updates show a non-cancellable progress dialog and retry dialogs. Optional network
 * failures only show a toast. The shared preference key APP_UPDATE_DOWNLOAD_APK records the path
 * of the last completed download, so a later call can install that APK without fetching it again.
 */
package com.pridanex.utils;

import android.accounts.NetworkErrorException;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateHelper extends Handler implements Runnable {
    public static final int DOWNLOAD_STATE_FAILURE = -1;
    public static final int DOWNLOAD_STATE_FAILURE_NET = -2;
    public static final int DOWNLOAD_STATE_FINISH = 0;
    public static final int DOWNLOAD_STATE_PROGRESS = 1;
    public static final int DOWNLOAD_STATE_EXISTS = 2;
    /**
     * The what codes exchanged between downloadTask, startUpdate and handleMessage; msg.obj
     * carries a File for FINISH and EXISTS and a byte count for PROGRESS.
     */
    public static final int DOWNLOAD_STATE_START = 3;

    private static AppUpdateHelper instance = null;

    /**
     * Guards startUpdate so that only one download runs at a time; every terminal message in
     * handleMessage clears it.
     */
    private boolean isDownloading = false;
    /**
     * True when the update began from updateDialog; it decides whether the retry button reopens
     * the prompt or restarts the download directly.
     */
    private boolean isShowDialog = false;
    private boolean isForceUpdate = false;
    private Context context;
    private String apkUrl;
    private String apkName;
    private ProgressDialog progressDialog;
    private String message;

    private AppUpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * 获取单例实例
     * 
     * @return AppUpdateHelper的单例
     */
    public static AppUpdateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdateHelper(context);
        }
        // The context is replaced on every call, so dialogs, toasts and preference writes use the
        // most recently supplied one.
        instance.context = context;
        return instance;
    }

    // 消息处理
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOAD_STATE_FINISH:
                this.isDownloading = false;
                File apk = (File) msg.obj;
                // Records where the finished APK lives, so the next startUpdate for the same path
                // installs it instead of downloading again.
                PreferencesHelper.setStringForKey(context, "APP_UPDATE_DOWNLOAD_APK", apk.getPath());
                downloadFinish(apk);
                break;
            case DOWNLOAD_STATE_PROGRESS: // 更新进程
                if (isForceUpdate) {
                    // Bytes are shown as KiB to match the max set in downloadTask; for example,
                    // 8192 bytes received shows as 8.
                    progressDialog.setProgress(((Integer) msg.obj) / 1024);
                }
                break;
            case DOWNLOAD_STATE_EXISTS: // apk已经存在
                isDownloading = false;
                if (isForceUpdate) {
                    progressDialog.dismiss(); // 结束掉进度条对话框
                }
                AppUtils.installApk(context, Uri.fromFile((File)msg.obj));
                break;
            case DOWNLOAD_STATE_FAILURE_NET:
                isDownloading = false;
                downloadFailure(false);
                break;
            case DOWNLOAD_STATE_START:
                // The progress dialog is shown only for a forced update started through update,
                // not through updateDialog; the download thread starts either way.
                if (!this.isShowDialog && isForceUpdate) {
                    progressDialog.show(); // 显示进度条对话框
                }
                new Thread(this).start();
                break;
            case DOWNLOAD_STATE_FAILURE:
            default:
                isDownloading = false;
                downloadFailure(true);
        }
    }

    /**
     * Shows a non-cancellable install prompt; the forced variant hands the dialog to
     * AppUtils.exitDialog after installing instead of just dismissing it.
     */
    private void downloadFinish(final File apkFile) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("更新提示");
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setMessage("下载完成, 点击确认后将安装更新!");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.installApk(context, Uri.fromFile(apkFile)); // 安装程序
                    if (isForceUpdate) {
                        AppUtils.exitDialog(dialog, true);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        alertDialog.create().show();
        if (isForceUpdate) {
            progressDialog.dismiss(); // 结束掉进度条对话框
        }
    }

    /**
     * isRetry is false only for the no-network case, where an optional update gets only a toast;
     * every other case gets a retry dialog.
     */
    private void downloadFailure(boolean isRetry) {
        if (!isRetry && !isForceUpdate) {
            Toast.makeText(context, "下载更新文件失败!", Toast.LENGTH_LONG).show();
        } else {
            if (isForceUpdate) {
                progressDialog.dismiss(); // 结束掉进度条对话框
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle("更新提示");
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            alertDialog.setMessage("下载更新文件失败, 请重试!");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (AppUpdateHelper.this.isShowDialog) {
                        // Retries reuse the URL, file name, message and force flag saved by the
                        // previous attempt.
                        updateDialog(apkUrl, apkName, message, isForceUpdate);
                    } else {
                        update(apkUrl, apkName, isForceUpdate);
                    }
                }
            });
            alertDialog.create().show();
        }
    }

    /**
     * Stores the force flag and message first so that later failure and retry paths can rebuild
     * the same prompt; a forced prompt has no cancel button.
     */
    public void updateDialog(final String downloadUrl, final String apkName, final String message, final boolean isForce) {
        this.isShowDialog = true;
        this.isForceUpdate = isForce;
        this.message = message;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("更新提示");
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setMessage(message);
        if (!isForce) {
            alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        }
        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // startUpdate returns false both when a download is already running and when
                    // the existing APK is reused.
                    boolean isStarted = startUpdate(downloadUrl, apkName);
                    if (isForce) {
                        // For a forced update, exitDialog receives true only when nothing new was
                        // started.
                        AppUtils.exitDialog(dialog, !isStarted);
                    }
                    if (isStarted || !isForce) {
                        dialog.dismiss();
                    }
                }
            });
        alertDialog.create().show();
    }

    public String getDownloadDir() {
        // The app-specific external files directory plus the standard Downloads folder name;
        // downloadTask creates this last level if it is missing.
        return context.getExternalFilesDir(null) + "/" + Environment.DIRECTORY_DOWNLOADS;
    }

    /**
     * Optional update with the file named after the application label, for example a label of Game
     * gives Game.apk.
     */
    public void update(String netUrl) {
        String appName = AppUtils.getApplicationName(context);
        this.update(netUrl, appName + ".apk", false);
    }

    public void update(String netUrl, String apkName, boolean isForce) {
        this.isShowDialog = false;
        this.isForceUpdate = isForce;
        startUpdate(netUrl, apkName);
    }

    /**
     * Returns true only when a new download was queued, either as START or as a network failure;
     * returns false when busy or when the cached APK is reused.
     */
    private boolean startUpdate(String netUrl, String apkName) {
        boolean isStarted = false;
        if (!isDownloading) {
            isDownloading = true;
            this.apkUrl = netUrl;
            this.apkName = apkName;
            if (isForceUpdate) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle("更新提示");
                progressDialog.setMessage("正在下载更新文件, 请稍后...");
                progressDialog.setIndeterminate(false); // 设置进度条是否为不明确
                progressDialog.setIcon(android.R.drawable.ic_dialog_info);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
            }
            String downloadFileDir = getDownloadDir();
            String apkPath = downloadFileDir + "/" + apkName;
            File apkFile = new File(apkPath);
            Log.d("pridanex-android", "Download: " + netUrl + "; LocalPath: " + apkPath);
            String oldApk = PreferencesHelper.getStringForKey(context, "APP_UPDATE_DOWNLOAD_APK", "");
            // Reuse requires both the recorded path and the file itself; a different file name or
            // a deleted file falls through to a fresh download.
            if (oldApk.equals(apkPath) && apkFile.exists()) {
                Log.d("pridanex-android", "Apk has download compile and apk file is exists");
                Message msg = new Message();
                msg.what = DOWNLOAD_STATE_EXISTS;
                msg.obj = apkFile;
                sendMessage(msg);
            } else {
                // Any previously recorded APK is deleted and its record cleared before a new
                // attempt, so at most one recorded file is kept.
                if (StringUtils.isNotBlank(oldApk)) {
                    new File(oldApk).delete();
                    PreferencesHelper.setStringForKey(context, "APP_UPDATE_DOWNLOAD_APK", "");
                }
                Message msg = new Message();
                if (isNetAvailable(context)) {
                    msg.what = DOWNLOAD_STATE_START;
                } else {
                    msg.what = DOWNLOAD_STATE_FAILURE_NET;
                }
                sendMessage(msg);
                isStarted = true;
            }
        }
        return isStarted;
    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetAvailable(Context context) {
        boolean result = false;
        // Any exception during the lookup, as well as the absence of an active network, reports
        // the network as unavailable.
        try {
            ConnectivityManager conMng = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMng.getActiveNetworkInfo();
            if (networkInfo != null) {
                result = networkInfo.isAvailable();
            }
        } catch (Exception e) {
        }
        return result;
    }
    
    @Override
    public void run() {
        downloadTask(apkUrl, getDownloadDir(), apkName);
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private void downloadTask(String httpUrl, String downloadDir, String fileName) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(httpUrl);
            conn = (HttpURLConnection)url.openConnection();
            File file = new File(downloadDir + "/" + fileName);
            inputStream = conn.getInputStream();
            int fileSize = conn.getContentLength();
            // An existing file at the target path is removed, so each download starts from an
            // empty file rather than appending.
            if (file.exists()) {
                boolean isDeleted = file.delete();
                Log.d("pridanex-android", "删除已经存在的apk文件: " + file + "; isFlag: " + isDeleted);
            }
            new File(downloadDir).mkdir(); // 新建文件夹
            file.createNewFile(); // 新建文件
            outputStream = new FileOutputStream(file);
            conn.connect();
            // HTTP error statuses are turned into an exception so they reach the single failure
            // path below.
            if (conn.getResponseCode() >= 400) {
                throw new NetworkErrorException();
            } else {
                if (isForceUpdate && progressDialog != null) {
                    // The maximum is in KiB; a length of 2,500,000 bytes gives 2441, and an
                    // unknown length of -1 gives 0.
                    progressDialog.setMax(fileSize / 1024); // 设置进度条最大值
                }
                byte buf[] = new byte[4096]; // 一次最大读取4k字节
                int total = 0;
                while (true) {
                    int count = inputStream.read(buf);
                    if (count == -1)
                        break;
                    outputStream.write(buf, 0, count);
                    total += count;
                    Message msg = new Message();
                    msg.what = DOWNLOAD_STATE_PROGRESS;
                    msg.obj = total;
                    // One progress message is posted per read, so a 2.5 MB file at up to 4 KiB per
                    // read posts more than 600 messages.
                    sendMessage(msg);
                }

                Message msg = new Message();
                msg.what = DOWNLOAD_STATE_FINISH;
                msg.obj = file;
                sendMessage(msg);
            }
        } catch (Exception e) {
            Log.e("pridanex-android", e.getMessage(), e);
            Message msg = new Message();
            msg.what = DOWNLOAD_STATE_FAILURE;
            sendMessage(msg);
        } finally {
            // Streams are closed before the connection is dropped; a close error is only logged
            // and never replaces the reported result.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e("pridanex-android", e.getMessage(), e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
