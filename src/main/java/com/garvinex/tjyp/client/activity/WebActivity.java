package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.JSInterface;
import com.garvinex.tjyp.client.Util.JSInterfaceAction;
import com.garvinex.tjyp.client.event.LoginSuccessEvent;

import de.greenrobot.event.EventBus;

/**
 * Shows the page of the "url" extra, with the page's title in the title bar. Its JavaScript can
 * call window.JSInterface.checkLogin(requireLogin, callback) and
 * window.JSInterface.getUserLocation(method, coortype, callback); the answers come back through
 * JSInterfaceAction as calls of the named callback. A login that checkLogin asked for
 * (LoginSuccessEvent) reloads the page. Links open in the same view, and Back steps back through
 * the visited pages before it closes the screen.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Name of the JSInterface object in the pages' JavaScript.
     */
    private static final String JS_INTERFACE_NAME = "JSInterface";

    public WebView webView;
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private JSInterfaceAction jsInterfaceAction;
    private Handler handler = new Handler();
    /**
     * True when a push notification opened this page in a task of its own; closing the page then
     * opens the main screen instead of leaving the app.
     */
    private boolean fromNotification;

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);

        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        jsInterfaceAction = new JSInterfaceAction(this, handler);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(this), JS_INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                title_center_title_tv.setText(title);
            }
        });
        EventBus.getDefault().register(this);
        String url = getIntent().getStringExtra("url");
        // Without a url there is nothing to show, so the screen closes at once.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        webView.reload();
    }

    public JSInterfaceAction getJSInterfaceAction() {
        return jsInterfaceAction;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (fromNotification) {
                // CLEAR_TOP with SINGLE_TOP reuses a main screen already in the task.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The field stays set: a JSInterfaceAction callback that arrives later reaches a destroyed
        // WebView, which ignores it.
        EventBus.getDefault().unregister(this);
        webView.destroy();
        super.onDestroy();
    }
}
