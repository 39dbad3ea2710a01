/*
 * Moves progress dialog and toast requests onto the thread that created the handler, so the public
 * helpers can be called from any thread. Each helper posts a message that handleMessage turns into
 * a dialog or toast action. Any other what code goes to the listener, and exceptions thrown while
 * handling are logged instead of propagated.
 */
package com.galrilor.kiss.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrilor.kiss.TLog;

public final class MyHandler extends Handler {
	/**
	 * Callers sending their own messages must avoid these four what codes, or the listener never
	 * receives them.
	 */
	private static final int SHOW_MESSAGE = 379;
	private static final int HIDE_MESSAGE = 119;
	private static final int SET_MESSAGE = 129;
	private static final int SHOW_TOAST = 556;
	private ProgressDialog progressDialog;
	private Context context;
	private IMyHandler listener;
	public MyHandler(Context context, ProgressDialog progressDialog,IMyHandler listener) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.listener=listener;
	}
	
	public void toast(String str) {
		this.sendMessage(obtainMessage(SHOW_TOAST, str));
	}

	public void showMessage(String msg) {
		this.sendMessage(obtainMessage(SHOW_MESSAGE, msg));
	}

	public void setMessage(String msg) {
		this.sendMessage(obtainMessage(SET_MESSAGE, msg));
	}

	public void hideMessage() {
		this.sendEmptyMessage(HIDE_MESSAGE);
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case HIDE_MESSAGE:
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				break;
			case SHOW_MESSAGE:
				// The dialog is shown only when it is not already showing, so repeated calls
				// neither stack dialogs nor change the text of an open one; setMessage does that.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.setMessage((String) msg.obj);
					progressDialog.show();
				}
				break;
			case SET_MESSAGE:
				if (progressDialog != null)
					progressDialog.setMessage((String) msg.obj);
				break;
			case SHOW_TOAST:
				if(this.context!=null)
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				if(listener!=null)
				listener.onHandler(msg);
				break;
			}
		} catch (Exception e) {
			TLog.e(e);
		}
	}

	public interface IMyHandler{
		void onHandler(Message msg);
	}
}
