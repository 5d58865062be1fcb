/*
 * Shows a swipeable full-screen gallery in which each page is one image with its own title and
 * caption. The static starters pack three parallel string lists (URLs, titles and captions) into
 * the intent. onCreate reads them back and hands them to a FragmentStatePagerAdapter that makes
 * one ImageDetailFragment per page, and it keeps a page counter and a caption panel in step with
 * the selected page. Taps inside a fragment come back through onImageDetailFragmentClick, which
 * shows or hides the caption panel. The current page survives recreation through the saved
 * instance state.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.designView.photoview.HackyViewPager;
import com.garvinex.tjyp.client.fragment.ImageDetailFragment;
import com.garvinex.tjyp.client.model.Json_Pictures;
import com.garvinex.tjyp.client.model.Json_Product;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends BaseActivity implements View.OnClickListener,
        ImageDetailFragment.ImageDetailFragmentListener {
    public static final String TITLE = "title";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_COUNT = "image_size_count";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_TITLE = "image_title";
    public static final String EXTRA_IMAGE_CONTENT = "image_content";
    /**
     * Set only by the single-URL starter; when true, the caption panel is kept hidden.
     */
    public static final String EXTRA_ONLY_IMAGE = "only_image";
    private boolean onlyPic = false;
    /**
     * Bundle key under which onSaveInstanceState stores the current page for onCreate to read
     * back.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView title_center_title_tv, pageCurrentTV, pageCountTV,
            titleTV, contentTV;
    private RelativeLayout contentLY;
    private View title_left_back_btn;
    /**
     * Parallel lists from the intent: position i in each list describes the same page, and
     * urls.size() is the page count.
     */
    private List<String> urls, contents, titles;
    /**
     * Loaded once in onCreate and replayed each time the caption panel is shown or hidden.
     */
    private Animation showAnimation, hideAnimation;

    /**
     * Builds the three lists from products, one entry per product and in the same order, so index
     * i in each list belongs to products.get(i). imageCount is stored in the intent, but onCreate
     * takes the page count from urls.size().
     */
    public static void startActivity(Context context, int imageIndex, int imageCount,
                                     List<Json_Product> products, String title) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // 图片的下标
        intent.putExtra(EXTRA_IMAGE_INDEX, imageIndex);

        intent.putExtra(EXTRA_IMAGE_COUNT, imageCount);

        intent.putExtra(TITLE, title);

        ArrayList<String> imgUrls = new ArrayList<String>();
        ArrayList<String> imgTitles = new ArrayList<String>();
        ArrayList<String> imgContents = new ArrayList<String>();
        for (int i = 0; i < products.size(); i++) {
            Json_Product json_product = products.get(i);
            // String.replace swaps every literal "{0}" in the image path for "1"; a path without
            // it passes through unchanged.
            imgUrls.add(json_product.getImage().replace("{0}", "1"));
            imgTitles.add(json_product.getProductName());
            imgContents.add(json_product.getContent());

        }

        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, imgUrls);
        intent.putStringArrayListExtra(EXTRA_IMAGE_TITLE, imgTitles);
        intent.putStringArrayListExtra(EXTRA_IMAGE_CONTENT, imgContents);
        context.startActivity(intent);
    }
    /**
     * Packs the lists the same way as the product version, but from pictures: path, media name and
     * summary fill the url, title and caption lists. The count shown on screen comes from the list
     * size, not from imageCount.
     */
    public static void startActivity(Context context, int imageIndex, int imageCount,
                                     List<Json_Pictures> pictures,boolean isPic, String title) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // 图片的下标
        intent.putExtra(EXTRA_IMAGE_INDEX, imageIndex);

        intent.putExtra(EXTRA_IMAGE_COUNT, imageCount);

        intent.putExtra(TITLE, title);

        ArrayList<String> imgUrls = new ArrayList<String>();
        ArrayList<String> imgTitles = new ArrayList<String>();
        ArrayList<String> imgContents = new ArrayList<String>();
        for (int i = 0; i < pictures.size(); i++) {
            Json_Pictures json_picture = pictures.get(i);
            imgUrls.add(json_picture.getPath().replace("{0}", "1"));
            imgTitles.add(json_picture.getMediaName());
            imgContents.add(json_picture.getSummary());

        }
        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, imgUrls);
        intent.putStringArrayListExtra(EXTRA_IMAGE_TITLE, imgTitles);
        intent.putStringArrayListExtra(EXTRA_IMAGE_CONTENT, imgContents);
        context.startActivity(intent);
    }

    /**
     * Single-image variant: one page at index 0 with an empty title and caption, and
     * EXTRA_ONLY_IMAGE set so the caption panel stays hidden. Unlike the list variants, the URL is
     * used as given, with no "{0}" substitution.
     */
    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, 0);
        intent.putExtra(EXTRA_IMAGE_COUNT, 1);
        intent.putExtra(TITLE, title);

        ArrayList<String> imgUrls = new ArrayList<String>();
        ArrayList<String> imgTitles = new ArrayList<String>();
        ArrayList<String> imgContents = new ArrayList<String>();
        imgUrls.add(url);
        // Empty entries keep the three lists the same length, so index 0 exists in each list when
        // onCreate and onPageSelected read titles and contents.
        imgTitles.add("");
        imgContents.add("");

        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, imgUrls);
        intent.putStringArrayListExtra(EXTRA_IMAGE_TITLE, imgTitles);
        intent.putStringArrayListExtra(EXTRA_IMAGE_CONTENT, imgContents);
        intent.putExtra(EXTRA_ONLY_IMAGE, true);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        String title = getIntent().getStringExtra(TITLE);
        title_center_title_tv.setText(title);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // A saved position overrides the intent index, so recreation returns to the page last
        // viewed rather than the starting one, and its labels show that page.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        titles = getIntent().getStringArrayListExtra(EXTRA_IMAGE_TITLE);
        contents = getIntent().getStringArrayListExtra(EXTRA_IMAGE_CONTENT);
        // Defaults to false, so both list starters get their caption panel filled.
        onlyPic = getIntent().getBooleanExtra(EXTRA_ONLY_IMAGE, false);

        contentLY = (RelativeLayout) findViewById(R.id.contentLY);
        titleTV = (TextView) findViewById(R.id.titleTV);
        pageCurrentTV = (TextView) findViewById(R.id.pageCurrentTV);
        pageCountTV = (TextView) findViewById(R.id.pageCountTV);
        contentTV = (TextView) findViewById(R.id.contentTV);
        // With only a picture, the panel is hidden up front; otherwise its labels are filled here
        // for the starting page. pagerPosition must be a valid index into contents and titles, or
        // get throws.
        if (onlyPic) {
            contentLY.setVisibility(View.INVISIBLE);
        } else {
            contentTV.setText(contents.get(pagerPosition));
            titleTV.setText(titles.get(pagerPosition));
        }
        // Concatenation runs left to right, so the number is added before it becomes text: index 2
        // gives "3", shown next to "/5" for five URLs.
        pageCurrentTV.setText(pagerPosition + 1 + "");
        pageCountTV.setText("/" + urls.size());
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(
                getSupportFragmentManager(), urls, titles, contents);
        mPager.setAdapter(mAdapter);
        getString(R.string.viewpager_indicator, 1, mPager.getAdapter()
                .getCount());
        // Registered before setCurrentItem. Because the labels for the start page were already set
        // above, they match the selected page either way.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter and caption panel in step with the page: moving to index 4
                // shows "5" and that page's title and caption.
                pageCurrentTV.setText(position + 1 + "");
                pageCountTV.setText("/" + urls.size());
                contentTV.setText(contents.get(position));
                titleTV.setText(titles.get(position));
            }
        });
        mPager.setCurrentItem(pagerPosition);

        showAnimation = AnimationUtils.loadAnimation(this,
                R.anim.view_show_bottom_to_top);
        hideAnimation = AnimationUtils.loadAnimation(this,
                R.anim.view_hide_top_to_bottom);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager's own current item is saved, not pagerPosition, because swiping changes only
        // the pager.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Builds pages on demand. As a FragmentStatePagerAdapter it may destroy off-screen fragments
     * and call getItem again when they return, so getItem must work for any position at any time.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> urls = new ArrayList<String>();
        public List<String> titles = new ArrayList<String>();
        public List<String> contents = new ArrayList<String>();

        public ImagePagerAdapter(FragmentManager fm, List<String> urls,
                                 List<String> titles, List<String> contents) {
            super(fm);
            this.urls = urls;
            this.titles = titles;
            this.contents = contents;
        }

        @Override
        public int getCount() {
            // The page count comes from urls alone; titles and contents may be shorter without
            // changing it.
            return urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            String title = "";
            // A failed lookup in titles or contents, such as an index past the end of a shorter
            // list, leaves the empty string, so the page still shows its image without labels.
            // Only urls.get can throw from here.
            try {

                title = titles.get(position);

            } catch (Exception e) {
            }
            String content = "";
            try {
                content = contents.get(position);

            } catch (Exception e) {
            }
            // 根据position创建一个fragment
            return ImageDetailFragment.newInstance(url, title, content);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onImageDetailFragmentClick() {
        if (onlyPic) {
            contentLY.setVisibility(View.INVISIBLE);
        } else {
            if (contentLY.getVisibility() == View.VISIBLE) {
                // Visibility is changed before the animation starts, so the panel's final state is
                // already in place when the animation finishes.
                contentLY.setVisibility(View.INVISIBLE);
                contentLY.startAnimation(hideAnimation);
            } else {
                contentLY.setVisibility(View.VISIBLE);
                contentLY.startAnimation(showAnimation);
            }
        }
    }
}
