/*
 * Downloads an APK, shows its progress in a notification, and then opens the system installer.
 * onPreExecute creates the builder that onProgressUpdate and onPostExecute reuse, which works
 * because AsyncTask calls onPreExecute before the other callbacks. doInBackground saves the file
 * under a name derived from the URL. If that file already exists, the download is skipped and the
 * existing path is returned. A null result means the download failed.
 */
package com.galrilor.kiss.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.galrilor.kiss.MyConfig;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;
import com.galrilor.kiss.TLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载Apk
 */
public class DownloadNotificationAppTask extends AsyncTask<String, Integer, String> {

    /**
     * The counter is shared by all instances and is pre-incremented, so the first task gets id 2
     * and each later task gets the next number. This keeps the notifications of separate downloads
     * apart.
     */
    private static int ID = 1;

    private int id;

    private String name = "";

    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    private Context context;

    public DownloadNotificationAppTask(Context context, String name) {

        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.name = name;
        id = ++ID;
    }

    @Override
    protected void onPostExecute(String apk_path) {

        if (apk_path != null) {

            // The same notification id is updated again, so the progress notification is replaced
            // rather than a second one being added.
            builder.setProgress(0, 0, true);
            builder.setContentText("下载完成");
            Notification no = builder.build();
            // Assigning the flags replaces the FLAG_NO_CLEAR set during progress, so the finished
            // notification can be dismissed and is cancelled when tapped.
            no.flags = Notification.FLAG_AUTO_CANCEL;
            no.defaults = Notification.DEFAULT_SOUND;
            manager.notify(id, no);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apk_path), "application/vnd.android.package-archive");
            context.startActivity(intent);

            Toast.makeText(context.getApplicationContext(), name + "已下载成功，请安装试用", Toast.LENGTH_LONG).show();
        }
        else {

            builder.setProgress(0, 0, true);
            builder.setContentText("下载失败..");
            manager.notify(id, builder.build());
        }
    }

    @Override
    protected String doInBackground(String... params) {

        // The same URL always maps to the same path, so a file that was fully downloaded before is
        // reused.
        String saveFilePath = MyConfig.FILE_PATH + MyContext.SHA(params[0]) + ".apk";
        File file = new File(saveFilePath);

        // For an existing file no network request is made and no progress is published; the path
        // is returned directly.
        if (file.exists()) {

            TLog.i("Is Down---" + params[0]);
        }
        else {

            BufferedInputStream bin = null;
            FileOutputStream out = null;
            HttpURLConnection httpUrlConnection = null;

            TLog.i("StartDown");

            try {

                URL url = new URL(params[0]);
                httpUrlConnection = (HttpURLConnection) url.openConnection();
                httpUrlConnection.connect();

                // This value is -1 when the server sends no length. In that case the percentage
                // below stays negative and no progress is ever published.
                int fileLength = httpUrlConnection.getContentLength();

                TLog.i("file length---->" + fileLength);

                bin = new BufferedInputStream(httpUrlConnection.getInputStream());

                out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                int size;
                int now = 0;

                while ((size = bin.read(buffer)) != -1) {

                    len += size;
                    out.write(buffer, 0, size);

                    // The percentage is computed in float and then truncated; for example 3000 of
                    // 10000 bytes gives 30. It is published only when the whole percent rises, so
                    // at most about 100 updates are sent.
                    if ((int) ((float) len / fileLength * 100) > now) {
                        now = (int) ((float) len / fileLength * 100);
                        publishProgress(now);
                    }
                }

                out.flush();
            }
            catch (Exception e) {

                TLog.e(e);
                // 删除不完整的文件，避免下次被当作已下载
                file.delete();
                // A null result tells onPostExecute to show the failure text instead of starting
                // the installer.
                return null;
            } finally {

                // Each close has its own try block, so a failure closing the input stream does not
                // stop the output stream from closing or the connection from disconnecting. This
                // block also runs after the return null above.
                if (bin != null) {

                    try {
                        bin.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {

                    try {
                        out.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
        }

        return saveFilePath;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        builder.setContentText("下载进度：" + values[0] + "%");
        builder.setProgress(100, values[0], false);
        Notification no = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being cleared while the download is still
        // running.
        no.flags = Notification.FLAG_NO_CLEAR;
        manager.notify(id, no);
    }

    @Override
    protected void onPreExecute() {

        // The builder is created on the UI thread before doInBackground starts, and every later
        // callback depends on it being set.
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(name);
        builder.setProgress(100, 0, false);
        manager.notify(id, builder.build());
    }
}
