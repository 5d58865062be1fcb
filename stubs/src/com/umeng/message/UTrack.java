// Stands in for UMeng push's UTrack (com.umeng.message): message statistics, written to the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final UTrack track = new UTrack();

    public static UTrack getInstance(Context context) {
        return track;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "message click " + msg.msg_id);
    }
}
