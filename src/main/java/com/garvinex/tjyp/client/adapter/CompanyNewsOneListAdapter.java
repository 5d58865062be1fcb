/*
 * Lists article titles as company_news_one_item rows, with no click handling of its own. getItem
 * returns the typed Json_Article, so callers need no cast. setAdapterData replaces the list and
 * refreshes, setArticles replaces it without refreshing, and addArticles appends and refreshes.
 * Image options with memory and disk caching and EXIF handling are built in the constructor.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_Article;

import java.util.ArrayList;
import java.util.List;

public class CompanyNewsOneListAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 until data is set or added.
     */
    private List<Json_Article> articles = new ArrayList<Json_Article>();
    private Context mContext;

    // DisplayImageOptions是用于设置图片显示的类
    private DisplayImageOptions options;

    public CompanyNewsOneListAdapter(Context activity) {
        mContext = activity;
        options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SDCard中
                .cacheOnDisk(true)
                // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                .build();
    }

    /**
     * Keeps the passed list by reference and refreshes; a null list would make getCount throw.
     */
    public void setAdapterData(List<Json_Article> articles) {
        this.articles = articles;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null root; the ViewHolder stored as tag is reused for recycled rows,
            // so the lookups run once per row view.
            convertView = View.inflate(mContext, R.layout.company_news_one_item, null);
            viewHolder = new ViewHolder();
            viewHolder.newLY = (LinearLayout) convertView.findViewById(R.id.newLY);
            viewHolder.newTitleTV = (TextView) convertView.findViewById(R.id.newTitleTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Json_Article article = articles.get(position);
        viewHolder.newTitleTV.setText(article.getTitle());

        return convertView;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Json_Article getItem(int position) {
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
     * Replaces the list without notifying; a notifyDataSetChanged call is needed before the view
     * reflects it.
     */
    public void setArticles(List<Json_Article> articles) {
        this.articles = articles;
    }

    /**
     * Appends to the current list and refreshes the rows.
     */
    public void addArticles(List<Json_Article> articles) {
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private LinearLayout newLY;

        private TextView newTitleTV;
    }
}
