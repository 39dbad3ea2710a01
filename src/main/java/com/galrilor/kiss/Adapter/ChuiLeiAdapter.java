/*
 * Shows a list of ad SDK responses, each row an icon loaded in the background from the response's
 * image URL plus its title. Items only accumulate through addItem, and the context is kept both to
 * inflate rows and to start the image downloads.
 */
package com.galrilor.kiss.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.chuilei.BaiduChuileiResponse;
import com.galrilor.kiss.R;
import com.galrilor.kiss.Utils.DownloadImageTask;

import java.util.ArrayList;
import java.util.List;

public class ChuiLeiAdapter extends BaseAdapter {

    protected Context context;
    /**
     * 数据
     */
    private List<BaiduChuileiResponse> datas=new ArrayList<>();

    public ChuiLeiAdapter(Context context)
    {
        this.context=context;
    }

    /**
     * Appends to the existing items without clearing them or refreshing the list, so the caller
     * must call notifyDataSetChanged for the new rows to appear.
     */
    public void addItem(List<BaiduChuileiResponse> item)
    {
        datas.addAll(item);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 判断是否有缓存
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view, and the holder caches
            // both child lookups so recycled rows skip findViewById.
            convertView=LayoutInflater.from(this.context).inflate(R.layout.item_chuilei,parent,false);
            holder = new ViewHolder();
            holder.image=(ImageView)convertView.findViewById(R.id.Item_ChuiLei_Icon);
            holder.name=(TextView)convertView.findViewById(R.id.Item_ChuiLei_Name);
            // 设置缓存
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind starts a new download task for this position's image URL, targeting the row's
        // ImageView.
        new DownloadImageTask(this.context,holder.image).execute(datas.get(position).getImageUrl());
        holder.name.setText(datas.get(position).getTitle());
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView name;
    }
}
