/*
 * Supplies rows for a list of Json_CompanyEmployment entries, each inflated from the message_item
 * layout. getView reuses recycled rows through a ViewHolder kept in the row's tag and returns the
 * row as inflated.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_CompanyEmployment;

import java.util.ArrayList;
import java.util.List;

public class MyCompanyRecruitementListAdapter extends BaseAdapter {
    /**
     * Only assigned here and never null, so getCount and getItem need no null check.
     */
    private List<Json_CompanyEmployment> JsonCompanyEmployments = new ArrayList<Json_CompanyEmployment>();

    private LayoutInflater mInflater;

    public MyCompanyRecruitementListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return JsonCompanyEmployments.size();
    }

    @Override
    public Object getItem(int position) {
        return JsonCompanyEmployments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when the ListView has none to recycle. Its child views are
        // looked up once and kept in the tag for later calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_item,
                    null);
            holder = new ViewHolder();
            holder.messageContent = (TextView) convertView.findViewById(R.id.messageContent);
            holder.messageUsername = (TextView) convertView.findViewById(R.id.messageUsername);
            holder.messageDate = (TextView) convertView.findViewById(R.id.messageDate);
            holder.messageReplyLY = (LinearLayout) convertView.findViewById(R.id.messageReplyLY);
            holder.messageReplyTV = (TextView) convertView.findViewById(R.id.messageReplyTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Holds the row's message content, user name, date, reply container and reply text views.
     */
    class ViewHolder {
        private TextView messageContent;
        private TextView messageUsername;
        private TextView messageDate;
        private LinearLayout messageReplyLY;
        private TextView messageReplyTV;
    }

}
