package com.zalvilor.qcloud.feiyi.mainui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each string of its list in a TextView.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;

    public HorizontalListViewAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setPadding(20, 10, 20, 10);
        }
        textView.setText(mList.get(position));
        return textView;
    }
}
