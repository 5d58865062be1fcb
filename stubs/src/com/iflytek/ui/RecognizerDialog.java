// Stands in for the iFlytek speech SDK's RecognizerDialog: a plain dialog of a speech service whose recognised text the host hands in through deliver(String).
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;

    /** params (the app id) would identify the app to the speech service; the stand-in needs none. */
    public RecognizerDialog(Context context, String params) {
        super(context);
        TextView view = new TextView(context);
        view.setText("请说话…");
        view.setPadding(48, 48, 48, 48);
        setContentView(view);
    }

    /** The recognition itself happens in the host, so engine and sample rate change nothing here. */
    public void setEngine(String engine, String engineParams, String grammar) {
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /** The speech service recognised text: hands it to the listener as the last result, ends the session and closes. */
    public void deliver(String text) {
        ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
        results.add(new RecognizerResult(text));
        if (listener != null) {
            listener.onResults(results, true);
            listener.onEnd(null);
        }
        dismiss();
    }
}
