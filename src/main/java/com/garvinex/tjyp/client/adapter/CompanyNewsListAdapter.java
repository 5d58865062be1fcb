/*
 * Lists article titles as company_news_item rows, and a tap on a row opens
 * CompanyNewsDetailActivity with that article's id. The list is replaced by setAdapterData or
 * setArticles and extended by addArticles; setArticles is the one of these that skips the refresh.
 * Image options with memory and disk caching and EXIF handling are built in the constructor.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.activity.CompanyNewsDetailActivity;
import com.garvinex.tjyp.client.model.Json_Article;

import java.util.ArrayList;
import java.util.List;

public class CompanyNewsListAdapter extends BaseAdapter {
    private List<Json_Article> articles = new ArrayList<Json_Article>();
    private Context mContext;

    // DisplayImageOptions是用于设置图片显示的类
    private DisplayImageOptions options;

    public CompanyNewsListAdapter(Context activity) {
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
     * Replaces the backing list and refreshes; the list is kept by reference, so later edits by
     * the caller also reach the rows.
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
            // View.inflate with a null root; the tagged ViewHolder saves the lookups when rows are
            // recycled.
            convertView = View.inflate(mContext, R.layout.company_news_item, null);
            viewHolder = new ViewHolder();
            viewHolder.newsItemLY = (RelativeLayout) convertView.findViewById(R.id.newsItemLY);
            viewHolder.newTitleTV = (TextView) convertView.findViewById(R.id.newTitleTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture the article shown in this row.
        final Json_Article article = articles.get(position);
        viewHolder.newTitleTV.setText(article.getTitle());

        // Set on every bind so a recycled row opens the article it now shows.
        viewHolder.newsItemLY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyNewsDetailActivity.startActivity(mContext, article.getArticleid());
            }
        });

        return convertView;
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

    public void setArticles(List<Json_Article> articles) {
        // Unlike setAdapterData, this does not refresh, so call notifyDataSetChanged afterwards.
        this.articles = articles;
    }

    /**
     * Appends to the current list and refreshes; getCount then reports the new size.
     */
    public void addArticles(List<Json_Article> articles) {
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private RelativeLayout newsItemLY;

        private TextView newTitleTV;
    }
}
