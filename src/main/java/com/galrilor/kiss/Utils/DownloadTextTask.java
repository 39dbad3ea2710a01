/*
 * Downloads an APK the same way as DownloadNotificationAppTask but reports progress in a TextView.
 * The view is disabled and reset to 0% in onPreExecute and updated with each published percentage.
 * In onPostExecute it is re-enabled. On success the installer is started and a toast naming the
 * app is shown.
 */
package com.galrilor.kiss.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.TextView;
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
 * 下载APK
 */
public class DownloadTextTask extends AsyncTask<String, Integer, String> {

    private TextView text;
    private String name = "";
    private Context context;

    public DownloadTextTask(Context context, TextView text) {

        this.context = context;
        this.text = text;
        // The name is read once from the app_name resource and used only in the success toast.
        this.name = context.getString(R.string.app_name);
    }

    @Override
    protected void onPostExecute(String res_path) {

        if (res_path != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + res_path), "application/vnd.android.package-archive");
            context.startActivity(intent);
            Toast.makeText(context, name + "已下载成功，请安装试用", Toast.LENGTH_LONG).show();
            // Both outcomes leave the same retry text. Only a non-null path starts the installer
            // and shows the toast.
            text.setText("重新下载");
        }
        else
            text.setText("重新下载");

        // The view is enabled again on success and on failure alike, which undoes the disabling
        // done in onPreExecute.
        text.setEnabled(true);
    }

    @Override
    protected String doInBackground(String... params) {

        // The path is built exactly as in DownloadNotificationAppTask, so both tasks find and
        // reuse the same cached file for a given URL.
        String saveFilePath = MyConfig.FILE_PATH + MyContext.SHA(params[0]) + ".apk";
        File file = new File(saveFilePath);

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

                    // Progress follows the same rule as in the notification task: a truncated
                    // float percentage, published only when it rises, and never published when the
                    // length is -1.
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
                // Returning null makes onPostExecute skip the installer and only reset the text.
                return null;
            } finally {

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

        // For example, a value of 45 shows "正在下载45%". The percent sign is appended outside
        // String.format because a bare % in the pattern would be read as a format specifier.
        text.setText(String.format("正在下载%d", values[0]) + "%");
    }

    @Override
    protected void onPreExecute() {

        text.setText("正在下载0%");
        // Disabling the view stops it from being clicked to start a second download until
        // onPostExecute enables it again.
        text.setEnabled(false);
    }
}
