// Stands in for the iFlytek speech SDK's RecognizerDialog: a plain dialog that recognises nothing (the app never opens it).
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.speech.SpeechConfig;

public class RecognizerDialog extends Dialog {
    /** params (the app id) would identify the app to the speech service; the stand-in needs none. */
    public RecognizerDialog(Context context, String params) {
        super(context);
        TextView view = new TextView(context);
        view.setText("请说话…");
        view.setPadding(48, 48, 48, 48);
        setContentView(view);
    }

    /** Nothing is recognised, so engine, sample rate and listener change nothing here. */
    public void setEngine(String engine, String engineParams, String grammar) {
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    public void setListener(RecognizerDialogListener listener) {
    }
}
