/*
 * Generic list adapter that owns a mutable list and exposes add, remove and clear on it, leaving
 * row building to subclasses through getView. None of the mutators notify the list view, so
 * callers must call notifyDataSetChanged after changes.
 */
package com.galrilor.kiss.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyBaseAdapter<T> extends BaseAdapter {

    protected Activity activity;
    /** 数据集合*/
    protected List<T> datas;

    public MyBaseAdapter(Activity activity) {
        this.activity = activity;
        datas = new ArrayList<T>();
    }


    public void clear()
    {
        datas.clear();
    }

    /**
     * Null items are ignored.
     */
    public void add(T data)
    {
        if(data!=null)
        datas.add(data);
    }

    /**
     * position must lie between 0 and the current size inclusive, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void add(int position,T data)
    {
        if(data!=null)
        datas.add(position,data);
    }

    public void add(List<T> datas)
    {
        if(datas!=null)
        this.datas.addAll(datas);
    }

    public void remove(int position)
    {
        if(datas!=null)
        datas.remove(position);
    }

    public void remove(T object)
    {
        if(datas!=null)
        datas.remove(object);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect the adapter
     * directly.
     */
    public List<T> getDatas()
    {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns null, so every subclass must override it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
