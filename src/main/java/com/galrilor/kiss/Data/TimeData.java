/*
 * Countdown that subtracts the whole seconds elapsed since construction from the given number of
 * seconds, the same way FriendData does.
 */
package com.galrilor.kiss.Data;

/**
 * 根据时间做操作
 */
public class TimeData {

    private int Time;
    private long NowTime=System.currentTimeMillis();

    public TimeData(int time)
    {
        Time=time;
    }
    /**
     * 获取剩余时间
     * @return
     */
    public float getTimeLeft()
    {
        return Time-((System.currentTimeMillis()-NowTime)/1000);
    }
}
