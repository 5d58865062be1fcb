/*
 * Lists messages from jsonMessages as messageslist_one_item rows showing content, sender name and
 * creation time, plus the merchant reply when there is one. addJsonMessages appends and refreshes
 * the view, setJsonMessages swaps the list without a refresh, and getJsonMessages hands back the
 * live list.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_Message;

import java.util.ArrayList;
import java.util.List;

public class CompanyMessagesOneListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount returns 0 before any data arrives; getView reads it by position.
     */
    private List<Json_Message> jsonMessages = new ArrayList<Json_Message>();

    public CompanyMessagesOneListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return jsonMessages.size();
    }

    @Override
    public Json_Message getItem(int position) {
        return jsonMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated without a parent; the ViewHolder set as tag is reused when the list view
            // passes back a recycled row.
            view = mInflater.inflate(R.layout.messageslist_one_item, null);
            holder = new ViewHolder();
            holder.messageContent = (TextView) view.findViewById(R.id.messageContent);
            holder.messageUsername = (TextView) view.findViewById(R.id.messageUsername);
            holder.messageDate = (TextView) view.findViewById(R.id.messageDate);
            holder.messageReplyLY = (LinearLayout) view.findViewById(R.id.messageReplyLY);
            holder.messageReplyTV = (TextView) view.findViewById(R.id.messageReplyTV);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Json_Message jsonMessage = jsonMessages.get(position);
        holder.messageContent.setText(jsonMessage.getContent());
        holder.messageUsername.setText(jsonMessage.getSenderuaname());
        holder.messageDate.setText(jsonMessage.getCreatetime());
        //显示商家回复信息
        if (!TextUtils.isEmpty(jsonMessage.getReplycontent())) {
            holder.messageReplyLY.setVisibility(View.VISIBLE);
            holder.messageReplyTV.setText("[商家回复]:" + jsonMessage.getReplycontent());
        } else {
            holder.messageReplyLY.setVisibility(View.GONE);
        }
        return view;
    }

    public List<Json_Message> getJsonMessages() {
        return jsonMessages;
    }

    public void setJsonMessages(List<Json_Message> jsonMessages) {
        // No notifyDataSetChanged here, so the view updates only after a later refresh such as
        // addJsonMessages.
        this.jsonMessages = jsonMessages;
    }

    /**
     * Appends to whatever list is current, including one passed to setJsonMessages, then
     * refreshes.
     */
    public void addJsonMessages(List<Json_Message> jsonMessages) {
        this.jsonMessages.addAll(jsonMessages);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView messageContent;
        private TextView messageUsername;
        private TextView messageDate;

        private LinearLayout messageReplyLY;

        private TextView messageReplyTV;
    }
}
