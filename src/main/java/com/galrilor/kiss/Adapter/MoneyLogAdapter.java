/*
 * Renders money log entries as rows showing a remark, a credited amount, a time string and an
 * avatar fetched in the background. Storage and mutation come from MyBaseAdapter, so only row
 * binding lives here.
 */
package com.galrilor.kiss.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrilor.kiss.Data.MoneyLog;
import com.galrilor.kiss.R;
import com.galrilor.kiss.Utils.DownloadImageTask;

public class MoneyLogAdapter extends MyBaseAdapter<MoneyLog> {

    public MoneyLogAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 判断是否有缓存
        if (convertView == null) {
            // Inflates with attachToRoot false so the list itself attaches the row, and the holder
            // caches the four child views for reuse.
            convertView=activity.getLayoutInflater().inflate(R.layout.item_userlog,parent,false);
            holder = new ViewHolder();
            holder.headUrl=(ImageView)convertView.findViewById(R.id.Item_UserLog_Img_HeadUrl);
            holder.mark=(TextView)convertView.findViewById(R.id.Item_UserLog_Txt_Mark);
            holder.money=(TextView)convertView.findViewById(R.id.Item_UserLog_Txt_Money);
            holder.time=(TextView)convertView.findViewById(R.id.Item_UserLog_Txt_Time);

            // 设置缓存
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mark.setText(datas.get(position).getMark());
        // The amount always gets a plus sign and two decimals, e.g. 1.5 becomes "+1.50元".
        holder.money.setText(String.format("+%.2f元",datas.get(position).getMoney()));
        holder.time.setText(datas.get(position).getTime());
        // getHeadUrl prefixes the config CDN, so MyContext.CONFIG must be loaded before rows are
        // bound.
        new DownloadImageTask(activity,holder.headUrl).execute(datas.get(position).getHeadUrl());
        return convertView;
    }

    private class ViewHolder {
        TextView mark;
        TextView money;
        TextView time;
        ImageView headUrl;
    }
}
