/*
 * Shows a launch screen and, after a short timer delay, sends the user to the guide screen on
 * first launch, to school selection when no usable cached school id exists, or to the home screen
 * otherwise. Before scheduling, init loads the cached user and school objects into static fields,
 * and the timer task then reads them. A separate update path compares the installed version name
 * with the one in versionModel and asks in a dialog whether to download. The package is then
 * streamed on a background thread, which reports progress, completion or failure to
 * downloadHandler. The handler updates a custom notification's progress bar and, on completion,
 * hands the saved file to the system installer.
 */
package com.VELVEVIA.zalvaria.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;
import com.VELVEVIA.zalvaria.bean.DownloadProgress;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.bean.VersionModel;
import com.VELVEVIA.zalvaria.manager.AppUrlManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.PreferencesUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 启动界面
 *
 */
@SuppressLint("HandlerLeak")
public class LaunchActivity extends UMBaseActivity {
    /**
     * Handler:跳转到不同界面
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    /**
     * 延迟2秒
     */
    private static final long SPLASH_DELAY_MILLIS = 2000;

    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * 用来判断是否是第一次启动
     */
    boolean isFirstIn = false;

    Intent mIntent;

    private final int DELYED = 2500;

    VersionModel versionModel ;

    private final static int FORGET_PASSWORD = 10;

    /**
     * One fixed id, so the start notification, each progress update and the final cancel all
     * address the same notification entry.
     */
    private static final int NOTIFY_ID = 12011;

    /**
     * Written on the download thread and read there again by downloadFinish, so it holds the path
     * sent with DOWNLOAD_FINISH.
     */
    private File downAPKFile;

    protected Context mContext;

    /**
     * Set when a download begins and cleared by the handler on finish or failure; the confirm
     * button checks it and shows a toast instead of starting a second download thread.
     */
    protected boolean isDownloading = false;

    /**
     * Values for Message.what; the download thread sends them and the switch in downloadHandler
     * dispatches on them.
     */
    public static final int DOWNLOAD_FAIL = 101;
    public static final int DOWNLOAD_FINISH = 102;
    public static final int DOWNLOADING = 103;

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Last percentage pushed to the notification, used to skip repeated updates; nothing resets it
     * between downloads.
     */
    private int lastPercent = 0;

    ACache aCache;
    ACache aCacheCongfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_launch);
        AppManager.getInstance().addActivity(this);
        versionModel =new VersionModel();
        mIntent= new Intent();
        // The timer task, the toasts and checkVersion all use mContext, so it must be set before
        // init runs.
        mContext = this;
        init();
    }
    /**
     * Loads cached session data first and only then schedules the routing task, so the task sees
     * Contants.user and Contants.school as read from ACache. The task runs on the Timer's own
     * thread after 1500 ms, not on the main thread, and each branch finishes this activity after
     * starting the next one.
     */
    public void init() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                //如果是第一次启动，则先进入功能引导页
                if (PreferencesUtils.getBoolean(mContext, "isFirstLaunch", true)) {
                    Intent intent=new Intent(LaunchActivity.this, SplashActivity.class);
                    LaunchActivity.this.startActivity(intent);
                    PreferencesUtils.putBoolean(mContext, "isFirstLaunch", false);
                    LaunchActivity.this.finish();
                }
                else{
                    SchoolBean school = Contants.school;
                    // A null school, a null id, "0" or an empty id all count as no school chosen;
                    // for example, an id of "0" leads to ChooseSchoolActivity.
                    if(school == null || school.getSchool_id()==null
                            || "0".equals(school.getSchool_id())
                            || "".equals(school.getSchool_id())){
                        Intent intent=new Intent(LaunchActivity.this, ChooseSchoolActivity.class);
                        intent.putExtra("start", true);
                        LaunchActivity.this.startActivity(intent);
                        LaunchActivity.this.finish();
                    }
                    else{
                        startActivity(new Intent(LaunchActivity.this,HomeActivity.class));
                        LaunchActivity.this.finish();
                    }
                }
            }
        };
        Contants.user = (UserInfo) ACache.get(this)
                .getAsObject("user");
        // The same user object is mirrored into MyApplication.userInfo, so both static fields
        // refer to it.
        MyApplication.userInfo = Contants.user;
        L.i("启动取缓存="+Contants.user);
        L.i("MyApplication.userInfo="+MyApplication.userInfo);
        Contants.school = (SchoolBean) ACache.get(this).getAsObject("school");

        // Scheduled last so that the cache reads above finish before the task can run.
        timer.schedule(task, 1500);
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) {

        // Reads from getPackageInfo, which returns null after a failed lookup, so a failure shows
        // up here as a NullPointerException.
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {

        return getPackageInfo(context).versionCode;
    }

    // 获取packageinfo
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data string from this app's application info and passes it on
     * to getInfoFromServer.
     */
    private void checkUpdate() {
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            getInfoFromServer(channel);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 安装apk
     *
     */
    protected void installApk(String filename) {

        File file = new File(filename);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        startActivity(intent);

    }
    AppUrlManager mAppUrlManager = null;
    /**
     * Each call creates a fresh AppUrlManager, keeps it in mAppUrlManager and starts it with the
     * fixed parameters below.
     */
    private void getInfoFromServer(String channel) {
        mAppUrlManager = new AppUrlManager(this);
        mAppUrlManager.put("deviceType", "1");
        mAppUrlManager.put("version_type", "0");
        mAppUrlManager.start();
    }

    /**
     * Compares version names as plain strings, so "1.0" and "1.0.0" count as different and lead to
     * the download prompt. A match continues startup through init. Otherwise the dialog is shown,
     * and init runs after the user chooses.
     */
    protected void checkVersion() throws PackageManager.NameNotFoundException {
        String vCode = "";
        String serviceCode = "";

        try {
            vCode = getVersionName(mContext);
            Log.e("vCode", vCode + "");
            serviceCode = versionModel.getVersionNumber();
            Log.e("serviceCode", serviceCode + "");


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        if (vCode.equals(serviceCode)) {
            // 当前已是最新版本，直接进入
            L.i("当前已是最新版本");
            init();
        } else {
            //版本号与服务器不一致，弹框提示下载
            String content = versionModel.getExplan();
            // The dialog title is the prompt text followed by the server's explanation text.
            noticeDownLoad("是否下载" + content);
        }

    }

    /**
     * setCancelable(false) forces the user to press one of the two buttons, and both of them end
     * in init, so the launch routing always continues.
     */
    private void noticeDownLoad(String content) {

        LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(content);
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Starts the download and continues routing at once; the download thread
                        // keeps running while init's timer moves on to the next screen.
                        if (!isDownloading) {

                            // 下载apk
                            downloadApp(HttpUrlUtils.APPURL+versionModel.getUrladdress());
                            init();
                        } else {
                            Toast.makeText(mContext, "正在更新中", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        init();
                    }
                });


        builder.show();

    }

    /**
     * Marks the download as running and posts a notification whose custom layout shows the app
     * name and a progress bar at 30 of 100. It then starts the worker thread. Tapping the
     * notification opens LaunchActivity; FLAG_UPDATE_CURRENT reuses the PendingIntent created with
     * the app_name resource id as its request code.
     */
    protected void downloadApp(String url) {
        isDownloading = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();

        Intent index = new Intent(this, LaunchActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                R.string.app_name,
                index,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 自定义view
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = "开始更新";
        notification.contentView = new RemoteViews(getPackageName(), R.layout.notify_version_update);
        notification.contentView.setTextViewText(R.id.downTipTxt, getResources().getString(R.string.app_name));
        notification.contentView.setProgressBar(R.id.downProgress, 100, 30, false);
        notification.contentIntent = contentIntent;

        notificationManager.notify(NOTIFY_ID, notification);

        new DownloadAppThread(url).start();
    }



    /**
     * Runs the HTTP download off the main thread and reports back only through downloadHandler
     * messages, so all notification and UI changes happen on the handler's thread.
     */
    class DownloadAppThread extends Thread {

        private String url;

        public DownloadAppThread(String url) {

            this.url = url;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;

            try {
                // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的（结果不影响后续下载）
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                }
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                // Files go into a qpy folder under the external storage root, which is created if
                // missing.
                File file = new File(path, "qpy");
                Log.e("a", file.getPath());
                if (!file.exists()) {
                    file.mkdirs();// 创建文件夹
                }

                Log.i("updater","version.getDownloadUrl()="+url);
                URL mUrl = new URL(url);
                // The file name is the last segment of the URL path, e.g. ".../app/v2.apk" gives
                // "v2.apk"; when that segment is empty, a random UUID name ending in .apk is used.
                String filename = new File(mUrl.getFile()).getName();
                if (TextUtils.isEmpty(filename)) {
                    filename = UUID.randomUUID().toString() + ".apk";
                }

                downAPKFile = new File(file, filename);
                Log.e("ddfile", downAPKFile.getAbsolutePath());
                // An older file with the same name is deleted, so the stream writes a fresh copy.
                if (downAPKFile.exists())
                    downAPKFile.delete();

                downAPKFile = new File(file, filename);



                conn = (HttpURLConnection) mUrl.openConnection();
                int currentSize = 0;
                int totalSize = conn.getContentLength();
                // -1: no length was sent (chunked); the file is still read to its end
                if (totalSize != 0) {
                    fos = new FileOutputStream(downAPKFile);
                    bis = new BufferedInputStream(conn.getInputStream());
                    byte[] buffer = new byte[1024];
                    int length;
                    // Every chunk posts a new progress message; the handler reduces these to one
                    // update per whole-percent step.
                    while ((length = bis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                        currentSize += length;
                        DownloadProgress progress = new DownloadProgress(totalSize, currentSize);
                        // 返回进度
                        downloading(progress);
                    }
                    // Sent only after the read loop ends normally. A reported length of zero skips
                    // the whole block, so neither a finish nor a fail message is sent.
                    downloadFinish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while creating the folder, connecting or reading sends
                // DOWNLOAD_FAIL, and the partly written file stays on disk.
                downloadHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            } finally {
                // Errors during cleanup are swallowed, so they cannot send a second failure
                // message after a finish.
                try {
                    if (conn != null)
                        conn.disconnect();
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }

                    if (bis != null)
                        bis.close();
                } catch (Exception e) {

                }
            }

        }

        /**
         * Sends the absolute path as msg.obj; the handler passes it as a string to installApk.
         */
        public void downloadFinish() {
            Message msg = downloadHandler.obtainMessage();
            msg.what = DOWNLOAD_FINISH;
            msg.obj = downAPKFile.getAbsolutePath();
            Log.e("down file", downAPKFile.getAbsolutePath());
            downloadHandler.sendMessage(msg);
        }


        public void downloading(DownloadProgress progress) {
            Message msg = downloadHandler.obtainMessage();
            msg.what = DOWNLOADING;
            msg.obj = progress;
            downloadHandler.sendMessage(msg);
        }

    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * and all three message codes are handled there.
     */
    public Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    // Clears the flag so that the confirm button can start a new download, and
                    // removes the progress notification before showing the toast.
                    isDownloading = false;
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
                    }

                    Toast.makeText(mContext, "更新失败", Toast.LENGTH_LONG).show();
                    break;

                case DOWNLOAD_FINISH:
                    isDownloading = false;
                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFY_ID);
                    }
                    installApk(msg.obj.toString());

                    break;

                case DOWNLOADING:
                    DownloadProgress progress = (DownloadProgress) msg.obj;
                    int curPercent = progress.getPercent();
                    // Updates only when the percent is positive and has risen by at least 1 since
                    // the last update, or has reached 100. For example, with lastPercent at 42, a
                    // chunk that still gives 42 is skipped and one that gives 43 is shown.
                    if (curPercent > 0
                            && (curPercent - lastPercent >= 1 || curPercent == 100)) {
                        lastPercent = curPercent;
                        if (notificationManager != null && notification != null) {
                            Log.i("updater","curPercent="+curPercent);
                            // Reuses the same Notification object and id, so the existing entry is
                            // replaced rather than a new one added.
                            notification.contentView.setProgressBar(R.id.downProgress, 100, curPercent, false);
                            notificationManager.notify(NOTIFY_ID, notification);
                        }
                    }
                    break;
            }
        }
    };


}
