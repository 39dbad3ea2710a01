/*
 * Ticker thread. Its owner starts it and stops it by setting isRun to false; it then exits at its
 * next wake-up, and an interrupt during the sleep ends it at once.
 */
package com.galrilor.kiss.Thread;

import com.galrilor.kiss.Base.MyHandler;

/**
 * 每秒发送一次788消息，直到isRun为false
 */
public class ThreadTime extends Thread {

    public boolean isRun = true;
    private MyHandler handler;

    public ThreadTime(MyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        while (isRun) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            // Rechecking after the sleep keeps a tick from being sent when the owner stopped the
            // thread during the wait.
            if (isRun)
                handler.sendEmptyMessage(788);
        }
    }
}
