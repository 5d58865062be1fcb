/*
 * Shows the logged-in company's name, logo and a square QR code of its website URL, and lets the
 * user share that code. onCreate reads the company and account from the MyApp singleton and closes
 * the screen with a toast if either is missing. showData loads the logo through the shared Volley
 * request queue, or a bundled drawable when there is no logo, then renders the QR bitmap into
 * mBitmap. share() later writes that same mBitmap to a file and hands it to ShareActivity, so it
 * depends on showData having run first.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.zxing.WriterException;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.http.RequestManager;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.sharemodule.ShareActivity;
import com.garvinex.tjyp.sharemodule.model.ShareContent;

/**
 * 企业二维码
 */
public class MyCompanyECodeActivity extends BaseActivity implements View.OnClickListener {
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private TextView title_right_tv;

    private ImageView ecodeIV;
    private Json_Company jsonCompany;
    private Json_Account jsonAccount;
    private Bitmap mBitmap;
    private ImageView compamyIcon;
    private TextView companyName;

    /**
     * No extras are passed; everything shown comes from the company and account stored in MyApp.
     */
    public static void startActivity(Context from) {
        Intent intent = new Intent(from, MyCompanyECodeActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_ecode);
        jsonCompany = MyApp.getInstance().getJsonCompany();
        // finish() does not stop onCreate by itself, so the return is what keeps the view setup
        // below from running without company data.
        if (jsonCompany == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            finish();
            return;
        }
        jsonAccount = MyApp.getInstance().getJsonAccount();
        if (jsonAccount == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            finish();
            return;
        }


        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业二维码");
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("分享");
        title_right_tv.setOnClickListener(this);

        ecodeIV = (ImageView) findViewById(R.id.ecodeIV);
        compamyIcon = (ImageView) findViewById(R.id.compamyIcon);
        companyName = (TextView) findViewById(R.id.companyName);

        // Runs last because it writes into the views found above and needs jsonCompany to be
        // non-null.
        showData();


    }

    private void showData() {


        companyName.setText(jsonCompany.getCompanyName());
        String logoString = jsonCompany.getLogo();
        if (!TextUtils.isEmpty(logoString)) {
            // Fills the "{0}" placeholder in the logo URL template with "3" before requesting the
            // image.
            String imgpath = logoString.replace("{0}", "3");
            // A max width and height of 0 make Volley decode at full size, and RGB_565 stores 2
            // bytes per pixel; the error listener is empty, so a failed load leaves the icon as
            // the layout defines it.
            ImageRequest imageRequest = new ImageRequest
                    (
                            imgpath,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    compamyIcon.setImageBitmap(response);
                                }
                            },
                            0,
                            0,
                            Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }
                    );
            RequestManager.getRequestQueue().add(imageRequest);
        } else {
            compamyIcon.setImageResource(R.drawable.yuanshi);
        }

        // For example, a 1080 px screen at density 3 gives 71 dp = 213 px, so width is 867; height
        // is set to the same value to keep the code square, and that size is also passed to the QR
        // generator.
        int width = Util.getScreenWidth() - Util.dip2px(MyApp.getInstance(), 71);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ecodeIV.getLayoutParams();
        params.width = width;
        params.height = width;
        ecodeIV.setLayoutParams(params);
        // Concatenating with "" turns a null URL into the text "null" instead of throwing.
        String qeCodeString = "" + jsonCompany.getWebSiteUrl();
        try {
            mBitmap = Util.Create2DCode(qeCodeString, width);
        } catch (WriterException e) {

            // Returning here leaves ecodeIV without an image and mBitmap unchanged.
            return;
        }
        ecodeIV.setImageBitmap(mBitmap);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back_btn:
                this.onBackPressed();
                break;
            case R.id.title_right_tv:
                share();
                break;
        }
    }

    private void share() {


        // Saves the QR bitmap made in showData to a file; the returned name is used as the share
        // image.
        String filename = Util.decodeBitmapToFile(mBitmap);

        String title = jsonCompany.getCompanyName();
        String content = jsonCompany.getCompanyName();
        String url = jsonCompany.getWebSiteUrl();
        // The company name is both the title and the text, and the website URL is the link; the
        // int array is passed as is to select the share types.
        String jsonShareContent = ShareContent.getShareJsonByTypes
                (new int[]{2,
                                3,
                                4,
                                5,
                                6},
                        title,
                        filename,
                        content,
                        url);
        ShareActivity.startActivity(this, jsonShareContent, true);
    }
}
