/*
 * Search box whose EditText can be filled by speech recognition. RecognizerDialog delivers result
 * batches to onResults, which appends the first text of each batch to builder. onEnd then copies
 * the collected text into the field and resets builder for the next session. The text field exists
 * only when the view is built through the AttributeSet constructor.
 */
package com.garvinex.tjyp.client.designView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.garvinex.tjyp.client.R;

import java.util.ArrayList;

/**
 * 带语音的EditText
 */
public class VoiceSearchEditText extends LinearLayout implements RecognizerDialogListener {
    private Context context;
    private EditText textContent;
    private String builder = "";

    public VoiceSearchEditText(Context context) {
        super(context);
        // This constructor inflates nothing, so getTextContent and getEditText return null and
        // getSearchText returns an empty string.
        this.context = context;
    }

    public VoiceSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.voidsearchedittext, this, true);
        init();
    }

    private void init() {
        textContent=(EditText) findViewById(R.id.voice_search_edit);
    }


    protected void sendUMengPackage() {
    }

    public EditText getTextContent() {
        return textContent;
    }

    private void initVoiceDialog(){
        RecognizerDialog isrDialog = new RecognizerDialog(context, "appid=" + "YOUR_APP_ID");	// 初始化识别对象
        isrDialog.setEngine("sms", "ptt=0", null);// 设置识别引擎
        isrDialog.setSampleRate(SpeechConfig.RATE.rate16k);// 采样率目前支持rate8k和rate16k。

        // Registering this view before show routes the results to onResults and onEnd.
        isrDialog.setListener(this);// 有交互UI的语音识别函数。

        isrDialog.show();
    }


    @Override
    public void onEnd(SpeechError error) {
        // Runs at the end of a session whether or not error is set, writing whatever was
        // collected, which may be empty, and placing the cursor at the end.
        textContent.setText(builder);
        textContent.setSelection(textContent.length());
        builder="";
    }

    @Override
    public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
        // Only the first candidate of each batch is kept.
        builder = builder + results.get(0).text;
    }

    public void setSearchText(String s){
        if(textContent != null){
            textContent.setText(s);
        }
    }

    public String getSearchText(){
        if(textContent != null){
            return textContent.getText().toString().trim();
        }else{
            return "";
        }
    }

    public EditText getEditText(){
        return this.textContent;
    }
}
