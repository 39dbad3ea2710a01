/*
 * Paged list of income records. setAdapter starts the first load, and another page is requested
 * whenever the list comes to rest with its last row visible. loadData guards with loading and
 * isOver, records the row count, then fetches on a worker thread through onLoadData, which merges
 * rows on the UI thread. returnLoadData then advances page and marks the end when a page adds no
 * rows. Finally the handler refreshes the list and shows the empty message when there are no rows
 * at all.
 */
package com.galrilor.kiss.Activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrilor.kiss.Adapter.MoneyLogAdapter;
import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.Data.MoneyLog;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.Network.MyApi;
import com.galrilor.kiss.Network.ReturnData;
import com.galrilor.kiss.Network.ReturnDataType;
import com.galrilor.kiss.R;
import com.galrilor.kiss.TLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MoneyLogActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private static final int UPDATE_LIST = 0x37a;
    private TextView txtMessage;
    private ListView userLog;
    private MoneyLogAdapter moneyLogAdapter;
    /**
     * loading blocks overlapping requests; isOver stops all further loads after a page adds no
     * rows.
     */
    private boolean loading =false,isOver=false;
    /**
     * page starts at 0 and only grows on success, so a failed page is requested again on the next
     * scroll.
     */
    private int nowCount=0,page;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("我的参与记录");
        setContentView(R.layout.activity_money_log);
        // This second call replaces the title set above.
        setTopTitle("收入明细");
        setOtherTitle("");
        setOtherImg(-1);
        txtMessage= findView(R.id.Activity_MoneyLog_Txt_Tip);
        userLog=findView(R.id.Activity_MoneyLog_List_Data);
        setAdapter(moneyLogAdapter=new MoneyLogAdapter(this));
    }
    protected void onLoadData(){
        // Runs on the worker thread started by loadData, so the network call blocks only that
        // thread.
        final ReturnData rd= MyApi.moneyLog(MyContext.USER_DATA.getToken(),getPage());
        // 列表的数据只在主线程修改
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rd.getStatus()== ReturnDataType.Success){
                    Gson gson= MyContext.getGsonDate();
                    List<MoneyLog> moneyLogs=gson.fromJson(rd.getData(),new TypeToken<List<MoneyLog>>(){}.getType());
                    // A null parse adds nothing, and returnLoadData then treats the page as the
                    // end of the data.
                    if (moneyLogs!=null) {
                        moneyLogAdapter.add(moneyLogs);
                        moneyLogAdapter.notifyDataSetChanged();
                    }
                }
                returnLoadData(rd);
            }
        });
    }
    public int getPage() {
        return page;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, with 20 rows a resting list whose last visible position is 19 triggers the
        // next load.
        if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == (view.getCount() - 1))) {
            loadData();
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
    protected void setAdapter(BaseAdapter adapter) {
        userLog.setAdapter(adapter);
        userLog.setOnScrollListener(this);
        loadData();
    }

    private void loadData(){
        if(loading||isOver){
            return;
        }
        txtMessage.setText("正在加载");
        loading=true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Row count before this page; returnLoadData compares it with the count after the
                // merge.
                nowCount=userLog.getAdapter().getCount();
                onLoadData();
            }
        }).start();
    }
    protected void returnLoadData(ReturnData rd){
        if(rd.getStatus()== ReturnDataType.Success){
            page++;
            // For example, 20 rows before and still 20 after a successful request means the page
            // was empty, so loading stops for good.
            if(nowCount==userLog.getAdapter().getCount()){
                isOver=true;
            }
        }else{
            // On failure page and isOver stay as they were, so the next scroll retries the same
            // page.
            TLog.e(rd.getData());
        }
        // Cleared on the UI thread after the merge, so a new load cannot start before the rows are
        // added.
        loading=false;
        myHandler.sendEmptyMessage(UPDATE_LIST);
    }
    @Override
    public void onHandler(Message msg) {
        switch (msg.what){
            case UPDATE_LIST:
                ((BaseAdapter)userLog.getAdapter()).notifyDataSetChanged();
                // The empty message appears only when no row has been loaded; otherwise the
                // loading text is hidden.
                if(userLog.getAdapter().getCount() == 0){
                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText("还没有收入哦，快去抢红包吧");
                }else {
                    txtMessage.setVisibility(View.GONE);
                }
                break;
        }
    }
}
