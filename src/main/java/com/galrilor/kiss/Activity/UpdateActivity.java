/*
 * Presents the new version name and notes from MyContext.CONFIG, and starts a DownloadTextTask for
 * the version URL when OK is tapped. When the config marks the update as mandatory, the cancel
 * button is hidden and Back is ignored, so the screen cannot be closed from inside itself.
 */
package com.galrilor.kiss.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;
import com.galrilor.kiss.Utils.DownloadTextTask;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        findViewById(R.id.Activity_Update_Btn_OK).setOnClickListener(this);
        findViewById(R.id.Activity_Update_Btn_Cancel).setOnClickListener(this);

        if (MyContext.CONFIG.isVersionMust())
            findViewById(R.id.Activity_Update_Btn_Cancel).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.Activity_Update_Txt_Mark)).setText(
                String.format("版本:%s\n%s"
                        , MyContext.CONFIG.getVersionName()
                        , MyContext.CONFIG.getVersionExplain()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Activity_Update_Btn_OK) {
            // Each tap creates and runs a new task. The OK button's TextView is handed to the task
            // along with the activity.
            DownloadTextTask task = new DownloadTextTask(this, (TextView) findViewById(R.id.Activity_Update_Btn_OK));
            task.execute(MyContext.CONFIG.getVersionUrl());
        } else if (v.getId() == R.id.Activity_Update_Btn_Cancel) {
            finish();
        }
    }

    /**
     * Back closes the screen only when the update is optional, matching the hidden cancel button.
     */
    @Override
    public void onBackPressed() {
        if (!MyContext.CONFIG.isVersionMust())
            finish();
    }
}
