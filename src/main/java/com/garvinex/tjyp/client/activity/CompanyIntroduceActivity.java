/*
 * Shows a company's introduction text. startActivity passes the text as the "introduceContent"
 * extra, and onCreate shows it below a fixed title. The back button in the title bar, handled in
 * onClick, closes the screen.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;

/**
 * 企业介绍
 */
public class CompanyIntroduceActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_center_title_tv;
    private View title_left_back_btn;
    private TextView introduceTV;

    public static void startActivity(Context context, String introduceContent){
        Intent intent = new Intent(context,CompanyIntroduceActivity.class);
        intent.putExtra("introduceContent",introduceContent);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_introduce);

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView)findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业介绍");

        introduceTV = (TextView)findViewById(R.id.introduceTV);
        // Reads the same "introduceContent" key that startActivity writes. If it is missing, the
        // text view is given null.
        String content = getIntent().getStringExtra("introduceContent");
        introduceTV.setText(content);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
        }

    }
}
