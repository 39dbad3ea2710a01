/*
 * Base for screens: it builds a non-cancelable progress dialog and a MyHandler that routes
 * unhandled messages to onHandler, wires the shared top bar, and shows banner or floating-wall ads
 * according to the loaded config. On resume it reports to the statistics service and reopens
 * StartActivity when user data or config is missing or the screen was paused for over ten minutes.
 */
package com.galrilor.kiss.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.duiba.tuia.sdk.AdListener;
import com.duiba.tuia.sdk.AppWallView;
import com.galrilor.kiss.Activity.StartActivity;
import com.galrilor.kiss.MyConfig;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;
import com.galrilor.kiss.TLog;

public class BaseActivity extends Activity implements MyHandler.IMyHandler{

	/** handler */
	protected MyHandler myHandler;

	/**
	 * 最后一次暂停的时间，恢复时超过10分钟则重新启动
	 */
	public long lastTime=System.currentTimeMillis();
	public boolean isCheckTime=true;
	

	/**
	 * dialog
	 */
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// Toasts use the application context, and this activity receives every message whose what
		// code the handler does not handle itself.
		myHandler = new MyHandler(getApplicationContext(), progressDialog, this);
	}

	protected View getRootView() {
		return  ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0); 
	}

	/**
	 * Casts to whatever type the caller assigns to without checking, so a wrong type fails with
	 * ClassCastException at the assignment and a missing id yields null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findView(int aId) {
		return (T) findViewById(aId);
	}
	
	@Override
	public void onHandler(Message msg) {
		
	}

	@Override
	public void onStart() {
		super.onStart();

		View adView=this.findViewById(R.id.AC_Banner);
		if(MyContext.CONFIG==null
				|| adView==null
				||!MyContext.CONFIG.getADBanner())
		{
			try {
				adView.setVisibility(View.GONE);
			}
			catch(Exception e){}

		}

		// The floating wall loads only when config exists, the layout has the view and the flag is
		// on; its listener only logs events.
		AppWallView awv= findView(R.id.AppWallView);
		if(MyContext.CONFIG!=null
				&&awv!=null
				&&MyContext.CONFIG.getADTuHaiFloat())
		{
			awv.setAdListener(new AdListener() {

				//请求到广告回调
				@Override
				public void onReceiveAd() {
					TLog.d("onReceiveAd");
				}

				//广告加载失败回调
				@Override
				public void onFailedToReceiveAd() {
					TLog.d("onFailedToReceiveAd");
				}

				//广告填充失败回调
				@Override
				public void onLoadFailed() {
					TLog.d("onLoadFailed");
				}

				@Override
				public void onCloseClick() {
					TLog.d("onCloseClick");
				}

				@Override
				public void onAdClick() {
					TLog.d("onAdClick");
				}

				@Override
				public void onAdExposure() {
					TLog.d("onAdExposure");
				}
			});
			awv.loadAd(MyConfig.TU_HAI_FLOAT);
		}



		// This runs on every onStart and replaces any back handler set earlier, so a subclass
		// needing its own must set it after super.onStart().
		setOnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置顶部标题
	 * @param title
	 */
	public void setTopTitle(String title)
	{
		View view=findView(R.id.Layout_Top_Txt_Title);
		if(view!=null)
		{
			((TextView)view).setText(title);
		}
	}

	/**
	 * 设置顶部其他文字
	 * @param title
	 */
	public void setOtherTitle(String title)
	{
		View view=findView(R.id.Layout_Top_Txt_Other_Text);
		if(view!=null)
		{
			((TextView)view).setText(title);
		}
	}

	/**
	 * 设置顶部Img
	 * @param rID
	 */
	public void setOtherImg(int rID)
	{
		View view=findView(R.id.Layout_Top_Img_Other_Img);
		if(view!=null)
		{
			// -1 hides the image; any other id sets the image but does not make a hidden view
			// visible again.
			if(rID==-1)
			{
				view.setVisibility(View.GONE);
			}
			else {
				((ImageView) view).setImageResource(rID);
			}
		}
	}

	/**
	 * 设置后退按钮
	 * @param onClick
	 */
	public void setOnBack(View.OnClickListener onClick)
	{
		View view=findView(R.id.Layout_Top_Btn_Back);
		if(view!=null)
		{
			view.setOnClickListener(onClick);
		}
	}

	/**
	 * 顶部其他按钮
	 * @param onClick
	 *
	 */
	public void setOtherOnClick(View.OnClickListener onClick)
	{
		View view=findView(R.id.Layout_Top_Btn_Other);
		if(view!=null)
		{
			view.setOnClickListener(onClick);
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();		
		StatService.onPause(this);
		lastTime=System.currentTimeMillis();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// When isCheckTime is true, the app restarts if user data or config is gone or more than
		// 600*1000 ms (ten minutes) passed since the last onPause. lastTime starts at
		// construction, so the first resume passes the time test.
		if(isCheckTime&& (MyContext.USER_DATA==null
				||MyContext.CONFIG==null
				||(System.currentTimeMillis()-lastTime)>600*1000))
		{
			// finish is called before startActivity so this screen is removed rather than left
			// beneath the start screen.
			this.finish();
			startActivity(new Intent(this,StartActivity.class));
		}
	}
	
}
