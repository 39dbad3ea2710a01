/*
 * Friend red-envelope screen. On each resume with a logged-in user, it fetches the friend list on
 * a worker thread and starts a ThreadTime ticker, and both report through myHandler into
 * onHandler. A fetched list goes to FriendLayout once the layout has been measured. Each tick asks
 * the layout to refresh its item times. Tapping a friend with status 0 opens HbResultActivity with
 * that friend's id, head image and amount. onPause stops the ticker, so ticks only arrive while
 * the screen is in front.
 */
package com.galrilor.kiss.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.Data.FriendData;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.Network.MyApi;
import com.galrilor.kiss.Network.ReturnData;
import com.galrilor.kiss.Network.ReturnDataType;
import com.galrilor.kiss.R;
import com.galrilor.kiss.Thread.ThreadTime;
import com.galrilor.kiss.Utils.FriendItem;
import com.galrilor.kiss.Utils.FriendLayout;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code for a fetched list; it must stay distinct from 788, the code ThreadTime sends.
     */
    private static final int UPDATE_FRIENDS = 0x1f4;
    private FriendLayout friendLayout;
    /**
     * Ticker for the current visible period; null after onPause.
     */
    private ThreadTime threadTime;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        setTopTitle("好友红包");
        setOtherImg(-1);
        friendLayout = findView(R.id.Activity_Friend_Layout_Friend);
        friendLayout.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyContext.USER_DATA != null) {
            loadFriends();
            // A fresh thread per resume, because the previous one was told to stop in onPause and
            // a Thread cannot be restarted.
            threadTime = new ThreadTime(myHandler);
            threadTime.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (threadTime != null) {
            // ThreadTime checks this flag again after each one-second sleep, so no tick is sent
            // once it is false.
            threadTime.isRun = false;
            threadTime = null;
        }
    }

    private void loadFriends() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request blocks, which is why it runs on its own thread; on failure the
                // returned data text is toasted instead of updating the layout.
                ReturnData rd = MyApi.getFriendMoney(MyContext.USER_DATA.getToken());
                if (rd.getStatus() == ReturnDataType.Success) {
                    // A TypeToken supplies the generic List<FriendData> type, which a plain class
                    // literal cannot express.
                    List<FriendData> fds = MyContext.getGson().fromJson(rd.getData(), new TypeToken<List<FriendData>>() {}.getType());
                    myHandler.sendMessage(myHandler.obtainMessage(UPDATE_FRIENDS, fds));
                } else {
                    myHandler.toast(rd.getData());
                }
            }
        }).start();
    }

    @Override
    public void onHandler(Message msg) {
        // 788 is ThreadTime's once-a-second message; it only updates the times shown on the items.
        if (msg.what == 788) {
            friendLayout.updateItemTime();
        } else if (msg.what == UPDATE_FRIENDS) {
            final List<FriendData> fds = (List<FriendData>) msg.obj;
            // 布局有了大小后才能摆放
            friendLayout.post(new Runnable() {
                @Override
                public void run() {
                    friendLayout.addFriends(fds);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        FriendData fd = ((FriendItem) v.getTag()).getFriendData();
        // Only status 0 opens the result screen; a tap on any other status does nothing.
        if (fd.getStatus() == 0) {
            Intent i = new Intent(this, HbResultActivity.class);
            i.putExtra("FriendID", fd.getFriendID());
            i.putExtra("HeadUrl", fd.getHeadUrl());
            i.putExtra("Money", fd.getMoney());
            startActivity(i);
        }
    }
}
