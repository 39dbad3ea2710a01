/*
 * Shows a remote image in an ImageView without blocking the UI thread. doInBackground passes the
 * first URL to MyContext.downFile, and onPostExecute decodes the returned file path into a bitmap.
 */
package com.galrilor.kiss.Utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;

/**
 * 下载图片
 */

public class DownloadImageTask extends AsyncTask<String, Integer, String> {

    private ImageView img;
    private Context context;

    public DownloadImageTask(Context context, ImageView img) {
        this.context = context;
        this.img = img;
    }

    @Override
    protected void onPostExecute(String img_path) {

        // A null path means the file was not obtained, so the load_img drawable is shown instead.
        if (img_path == null)
            this.img.setImageResource(R.drawable.load_img);
        else {

            this.img.setImageBitmap(BitmapFactory.decodeFile(img_path));
        }
    }

    @Override
    protected String doInBackground(String... params)  {

        return MyContext.downFile(params[0]);
    }
}
