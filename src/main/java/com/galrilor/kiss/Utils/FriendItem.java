/*
 * Shows one friend as a view with a background, a mark text, a light image and a head image, all
 * bound to a FriendData. Status 0 is the lit state: it shows the light, pulses the whole item and
 * spins the light. Any other status is the unlit state, where updateTime shows the countdown in
 * the mark text until the time left drops below zero. Status changes are written into the
 * FriendData object itself, so whoever holds that object sees them.
 */
package com.galrilor.kiss.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrilor.kiss.Data.FriendData;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;

import java.util.Random;

public class FriendItem
{
	// 布局
	public View layout;
	// 背景
	private ImageView bg;
	// 备注
	private TextView txtMark;
	// 光
	private ImageView imgLight;
	// 头像
	private ImageView imgHeadUrl;

	// 数据
	private FriendData friendData;

	/**
	 * Builds the views, starts the head image download, then applies the current status so the
	 * item is drawn lit or unlit from the start.
	 */
	public FriendItem(Context context , FriendData fd)
	{
		friendData = fd;

		layout = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_friend, null);

		bg = (ImageView) layout.findViewById(R.id.Item_Friend_Img_Bg);
		txtMark = (TextView) layout.findViewById(R.id.Item_Friend_Txt_Mark);
		imgLight = (ImageView) layout.findViewById(R.id.Item_Friend_Img_Light);
		imgHeadUrl = (ImageView) layout.findViewById(R.id.Item_Friend_Img_Head);
		
		// The head image is loaded through DownloadImageTask, so it can show up after the item is
		// already on screen.
		new DownloadImageTask(context,imgHeadUrl).execute(fd.getHeadUrl());

		txtMark.setText(fd.getMark());

		// The item is stored as the view's tag, so a click listener that only gets the view can
		// get back to this item and its data.
		layout.setTag(this);

		checkStatus();
	}

	/**
	 * Swaps in new data while keeping the views and their place in the layout.
	 */
	public void changeFriendData(FriendData fd)
	{
		this.friendData = fd;

		checkStatus();
		
		// This runs after checkStatus because the unlit branch never sets the text. Unlit items
		// therefore show the mark until updateTime replaces it with a countdown.
		txtMark.setText(fd.getMark());
	}

	public FriendData getFriendData()
	{
		return friendData;
	}

	/**
	 * Writes the status into the shared FriendData, then redraws to match it.
	 */
	private void changeStatus(int status)
	{
		friendData.setStatus(status);
		checkStatus();
	}

	/**
	 * Status 0 means lit. Every other value means unlit.
	 */
	public void checkStatus()
	{
		if (friendData.getStatus() == 0)
		{
			imgLight.setVisibility(View.VISIBLE);

			bg.setImageResource(R.drawable.friend_bg_on);

			// The scale goes from 1.0 to 1.1 around the item's centre.
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1000);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setFillAfter(false);
			// The random start delay of 0 to 499 ms keeps items built in the same pass from
			// pulsing in step.
			animation.setStartOffset(new Random().nextInt(500));
			animation.setRepeatMode(Animation.REVERSE);

			layout.startAnimation(animation);

			// The light turns one full circle every 5000 ms at a constant speed.
			RotateAnimation rAnim = new RotateAnimation(0, 360,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rAnim.setDuration(5000);
			rAnim.setFillAfter(true);
			rAnim.setRepeatCount(Animation.INFINITE);
			rAnim.setStartOffset(new Random().nextInt(100));
			rAnim.setRepeatMode(Animation.RESTART);
			rAnim.setInterpolator(new LinearInterpolator());

			imgLight.setAnimation(animation);
			imgLight.startAnimation(rAnim);

			txtMark.setText(friendData.getMark());
		}
		else
		{
			bg.setImageResource(R.drawable.friend_bg_off);
			// Animations are cleared here so an item that goes from lit to unlit stops moving.
			layout.clearAnimation();
			imgLight.clearAnimation();
			imgLight.setVisibility(View.GONE);
		}
	}

	/**
	 * Lit items are skipped. For an unlit item, a time left below zero switches it to status 0.
	 * For example, -1 lights the item and 0 still shows a countdown.
	 */
	public void updateTime()
	{
		if (friendData.getStatus() != 0)
		{
			if (friendData.getTimeLeft() < 0)
			{
				changeStatus(0);
			}
			else
			{
				txtMark.setText(MyContext.getTime(friendData.getTimeLeft()));
			}
		}
	}

	public View getLayout()
	{
		return layout;
	}
}
