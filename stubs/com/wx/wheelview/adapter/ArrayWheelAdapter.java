// Stand-in for WheelView's ArrayWheelAdapter: one centred text row per item, repeated when looping.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseAdapter directly rather than the library's BaseWheelAdapter.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {
    public static final int ITEM_HEIGHT_DP = 40;
    // A looping wheel repeats the data this many times and starts in the middle.
    public static final int LOOP_ROUNDS = 1000;

    private final Context context;
    private final List<T> data = new ArrayList<>();
    private boolean loop;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return data.size();
    }

    @Override
    public int getCount() {
        return loop ? data.size() * LOOP_ROUNDS : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.isEmpty() ? null : data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : null;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setSingleLine(true);
            int h = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }
        T item = getItem(position);
        tv.setText(item == null ? "" : item.toString());
        return tv;
    }
}
