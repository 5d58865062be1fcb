/*
 * Backs a list of Json_Article rows and mirrors the job list adapter, with a title and a state
 * label per row. In normal mode, a row tap opens MyCompanyNewEditActivity. In edit mode, the row
 * content is indented and the tap is disabled, so the checkboxes drive selection instead.
 * checkedPositions holds the checked list indices and is shared by the checkbox listeners,
 * checkAll/checkNone, getSelectIds and clearAndRefreshData. Read getSelectIds before calling
 * clearAndRefreshData, which deletes those rows and clears the selection.
 */
package com.garvinex.tjyp.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.MyCompanyNewEditActivity;
import com.garvinex.tjyp.client.model.Json_Article;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCompanyNewsListAdapter extends BaseAdapter {
    /**
     * Unlike the job adapter, getCount and getItem here do not check for null. A null list passed
     * to setAdapterData or setArticles makes the next layout pass throw.
     */
    private List<Json_Article> articles = new ArrayList<Json_Article>();
    private DisplayImageOptions options;
    private Context mContext;
    private boolean editState = false;
    /**
     * Holds indices into articles, not article ids. Each entry names whatever article currently
     * sits at that position.
     */
    private List<Integer> checkedPositions = new ArrayList<Integer>();
    private int editStateLeftMargin = 45;
    private int normalRightMargin = 0;

    public MyCompanyNewsListAdapter(Context activity) {
        mContext = activity;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        // The 45 starting value is replaced by Util.dip2px applied to the MyApp instance rather
        // than the constructor's context. getView uses the result as the edit-mode left margin.
        editStateLeftMargin = Util.dip2px(MyApp.getInstance(),
                editStateLeftMargin);
    }

    /**
     * Swaps in the list reference, without copying it, and redraws.
     */
    public void setAdapterData(List<Json_Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.mycompany_news_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.newSelectLY = convertView
                    .findViewById(R.id.newSelectLY);
            viewHolder.newSelect = (CheckBox) convertView
                    .findViewById(R.id.newSelect);
            viewHolder.newLY = (LinearLayout) convertView
                    .findViewById(R.id.newLY);
            viewHolder.newTitleTV = (TextView) convertView
                    .findViewById(R.id.newTitleTV);
            viewHolder.newStateTV = (TextView) convertView
                    .findViewById(R.id.newStateTV);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Restored to visible because a reused row may have been hidden by the default branch.
        viewHolder.newStateTV.setVisibility(View.VISIBLE);
        final Json_Article article = articles.get(position);

        // States 0, 1 and -1 each set a background and label (under review, published, not
        // passed). Other values hide the label.
        switch (article.getState()) {
            case 0:
                viewHolder.newStateTV
                        .setBackgroundResource(R.drawable.underreview_lebel);
                viewHolder.newStateTV.setText(" 审核中 ");
                break;
            case 1:
                viewHolder.newStateTV
                        .setBackgroundResource(R.drawable.success_lebel);
                viewHolder.newStateTV.setText("发布成功");
                break;
            case -1:
                viewHolder.newStateTV
                        .setBackgroundResource(R.drawable.refuse_lebel);
                viewHolder.newStateTV.setText(" 未通过 ");
                break;
            default:
                viewHolder.newStateTV.setVisibility(View.GONE);
                break;
        }

        viewHolder.newTitleTV.setText(article.getTitle());
        final CheckBox checkBox = viewHolder.newSelect;
        // The listener is attached again on each bind to capture this row's position. A tap flips
        // the checkbox and keeps checkedPositions in step without duplicates.
        viewHolder.newSelectLY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    if (!checkedPositions.contains(position)) {
                        checkedPositions.add(position);
                    }
                } else {
                    if (checkedPositions.contains(position)) {
                        // Boxing picks List.remove(Object), so the value position is removed, not
                        // the element at that index.
                        checkedPositions.remove(new Integer(position));
                    }
                }

            }
        });
        // Set from checkedPositions because a reused view keeps the check of the row it showed
        // before.
        if (checkedPositions.contains(position)) {
            viewHolder.newSelect.setChecked(true);
        } else {
            viewHolder.newSelect.setChecked(false);
        }

        // Margins are written in both modes so a reused view drops any leftover edit indent. The
        // cast requires newLY's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.newLY
                .getLayoutParams();
        if (editState) {
            params.leftMargin = editStateLeftMargin;
            params.rightMargin = 0;
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        viewHolder.newLY.setLayoutParams(params);

        if (!editState) {
            viewHolder.newLY.setEnabled(true);
            viewHolder.newLY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires mContext to be an Activity.
                    MyCompanyNewEditActivity.startActivity((Activity) mContext,
                            20, position, article);
                }
            });
        } else {
            // Disabling stops clicks through a listener left from an earlier normal-mode bind.
            viewHolder.newLY.setEnabled(false);
        }
        return convertView;
    }

    /**
     * Returns checked article ids joined by commas in check order; for example, [1,0] holding ids
     * 9 and 4 gives "9,4". With no selection it returns an empty string.
     */
    public String getSelectIds() {
        StringBuffer stringBuffer = new StringBuffer();
        if (checkedPositions.size() > 0) {
            for (int i : checkedPositions) {
                Json_Article article = articles.get(i);
                stringBuffer.append("" + article.getArticleid());
                stringBuffer.append(",");
            }
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    /**
     * Sorts the indices and deletes from the highest down, so earlier removals never shift indices
     * still waiting to be removed. With [0,2], index 2 goes first and then 0.
     */
    public void clearAndRefreshData() {
        Collections.sort(checkedPositions);
        int size = checkedPositions.size();
        for (int i = size - 1; i >= 0; i--) {
            int deletePosition = checkedPositions.get(i);
            // Because deletePosition is an int, this resolves to List.remove(int), which removes
            // by index.
            articles.remove(deletePosition);
        }
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<Json_Article> getArticles() {
        return articles;
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setArticles(List<Json_Article> articles) {
        this.articles = articles;
    }

    public void addArticles(List<Json_Article> articles) {
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    public boolean isEditState() {
        return editState;
    }

    /**
     * Rebinds only when the mode actually changes.
     */
    public void setEditState(boolean editState) {
        if (this.editState != editState) {
            this.editState = editState;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the selection with every index from 0 to size-1.
     */
    public void checkAll() {
        checkedPositions.clear();
        for (int i = 0; i < articles.size(); i++) {
            checkedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void checkNone() {
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private View newSelectLY;
        private CheckBox newSelect;

        private LinearLayout newLY;
        private TextView newTitleTV;
        private TextView newStateTV;
    }

}
