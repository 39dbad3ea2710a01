/*
 * Receives the WeChat callback intent, passes it with the shared listener to the application's
 * shared API object, then finishes at once without showing anything.
 */
package com.galrilor.kiss.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.galrilor.kiss.MyApplication;

public class WXEntryActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		MyApplication.WXAPI.handleIntent(getIntent(), MyApplication.WX_LISTENER);

		finish();
	}
}
