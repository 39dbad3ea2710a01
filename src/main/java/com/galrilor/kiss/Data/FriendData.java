/*
 * Gson-mapped friend entry holding a remark, an avatar path, an amount, a status and a countdown
 * in seconds measured from a local start time.
 */
package com.galrilor.kiss.Data;

import com.galrilor.kiss.MyContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendData {

	@Expose
	@SerializedName("FriendID")
	private int FriendID;
	
	/**备注*/
	@Expose
	@SerializedName("Mark")
	private String Mark;
	
	/**用户头像*/
	@Expose
	@SerializedName("HeadUrl")
	private String HeadUrl;
	
	/**时间/秒*/
	@Expose
	@SerializedName("Time")
	private long Time;
	
	/**金额*/
	@Expose
	@SerializedName("Money")
	private double Money;

	/**
	 * Not mapped from JSON; it is set at construction, reset by setStatus, and serves as the base
	 * of the countdown.
	 */
	private long NowTime=System.currentTimeMillis();

	/**
	 * 用户状态
	 */
	@Expose
	@SerializedName("Status")
	private float Status;

	/**
	 * 获取剩余时间
	 * @return
     */
	public float getTimeLeft()
	{
		// Integer division drops partial seconds: Time 60 with 15,500 ms elapsed gives 60 - 15 =
		// 45, and the result goes negative once the countdown has passed.
		return Time-((System.currentTimeMillis()-NowTime)/1000);
	}

	public String getMark() {
		return Mark;
	}

	public String getHeadUrl() {
		return MyContext.CONFIG.getCDN()+HeadUrl;
	}

	public long getTime() {
		return Time;
	}

	public double getMoney() {
		return Money;
	}
	

	public int getFriendID() {
		return FriendID;
	}

	/**
	 * 状态0的时候需要改变初始时间
	 * @param status
     */
	public void setStatus(float status) {
		// The check uses the previous status, so the start time resets only when leaving status 0,
		// before the new value is stored.
		if(Status==0f)
		{
			NowTime=System.currentTimeMillis();
		}
		Status = status;
	}

	public float getStatus() {
		return Status;
	}

	public void setMark(String mark)
	{
		this.Mark=mark;
	}
}
