// Stands in for the zxing capture screen: a plain scanner screen; the host hands it the scanned text through onScanned(String), answered under "qr_code".
package com.wsh.base.lib.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("将二维码放入框内，即可自动扫描");
        view.setGravity(Gravity.CENTER);
        setContentView(view);
    }

    /** A code was read: answers RESULT_OK with its text. Leaving with back answers RESULT_CANCELED. */
    public void onScanned(String text) {
        setResult(RESULT_OK, new Intent().putExtra("qr_code", text));
        finish();
    }
}
