/*
 * Feeds the detail screen's list with one row per scan record, showing each record's name as the
 * title and its summary as the content. A row is inflated from a shared two-text layout only when
 * the list passes no view to recycle.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsavio.tmmssuite.antimalware.ui.ScanRecord;
import com.pelsavio.tool.heartbleeddetector.R;

class AppDetailAdapter extends BaseAdapter {
    final PrivacyAppDetailActivity activity;

    private LayoutInflater inflater;
    /**
     * Kept as the given array; it must not be null, since getCount reads its length directly.
     */
    private ScanRecord[] items;

    public AppDetailAdapter(PrivacyAppDetailActivity activity, ScanRecord[] items, Context c) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(c);
    }

    public int getCount() {
        return items.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ScanRecord item = items[position];
        View rowView = convertView;

        // A recycled row keeps its views and only gets new text, so the layout must keep both text
        // ids.
        if (null == convertView) {
            rowView = inflater.inflate(R.layout.simple_title_content_list_item, null);
        }

        TextView titleView = (TextView) rowView.findViewById(R.id.list_item_title);
        TextView contentView = (TextView) rowView.findViewById(R.id.list_item_content);

        titleView.setText(item.name);
        contentView.setText(item.summary);

        return rowView;
    }
}
