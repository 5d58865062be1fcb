/*
 * Shows one local image file, fitted to the screen and zoomable through a PhotoViewAttacher on the
 * ImageView. The file path comes from the "filePath" extra set by startActivity; if there is none,
 * the screen closes straight away.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.designView.photoview.PhotoViewAttacher;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {


    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;

    public static void startActivity(Context context, String filePath) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        // This key must match the getStringExtra call in onCreate.
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("图片浏览");

        mImageView = (ImageView) findViewById(R.id.image);
        // Attached before the image is set; update() is called after setImageBitmap so the
        // attacher works from the image now in the view.
        mAttacher = new PhotoViewAttacher(mImageView);

        // Taps on the photo are accepted and do nothing.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
            }
        });
        String filePath = getIntent().getStringExtra("filePath");
        // Null and empty both count as missing. finish() only ends the activity, so onCreate still
        // returns normally with no image set.
        if (TextUtils.isEmpty(filePath)) {
            finish();
        } else {
            // Decoded halved while both sides still cover the screen, so a large photo is not read
            // at full size. It returns null when the file cannot be decoded, which leaves the view
            // empty.
            Bitmap bmp = Util.loadBitmap(filePath, getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            mImageView.setImageBitmap(bmp);
            mAttacher.update();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener, so any other id is ignored.
        switch (view.getId()) {
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
        }
    }
}
