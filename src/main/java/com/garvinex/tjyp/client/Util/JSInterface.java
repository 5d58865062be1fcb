/*
 * Exposes two methods to JavaScript running in a WebActivity's WebView. Each returns a JSON status
 * string at once and hands the real work, with the page's callback name, to the action object from
 * WebActivity.getJSInterfaceAction on a new thread. A status of "1" means only that the request
 * was handed off, not that it finished.
 */
package com.garvinex.tjyp.client.Util;

import android.webkit.JavascriptInterface;

import com.garvinex.tjyp.client.activity.WebActivity;

public class JSInterface {
    private WebActivity context;

    public JSInterface(WebActivity activity) {
        context = activity;
    }

    @JavascriptInterface
    public String checkLogin(final int requireLogin,
                             final String callBack) {
        String re = null;

        // Without an activity or action object the call fails at once, and the reply also carries
        // loginstatus 0.
        if (context == null || context.getJSInterfaceAction() == null) {
            re = new String("{\"status\":\"0\",\"message\":\"接口调用失败\",\"loginstatus\":0}");
        } else {
            // A new thread per call keeps checklogin off the JavaScript bridge thread, so the
            // return value does not wait for it.
            new Thread() {
                public void run() {
                    context.getJSInterfaceAction().checklogin(requireLogin, callBack);
                }
            }.start();

            re = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");
        }

        return re;
    }

    @JavascriptInterface
    public String getUserLocation(final String method,
                                  final String coortype, final String callback) {
        String re = null;

        if (context == null || context.getJSInterfaceAction() == null) {
            re = new String("{\"status\":\"0\",\"message\":\"接口调用失败\"}");
        } else {
            // A null callback skips the action, yet the reply below still reports status "1".
            if (callback != null && context.getJSInterfaceAction() != null) {
                new Thread() {
                    public void run() {
                        context.getJSInterfaceAction().getUserLocation(method,
                                coortype, callback);
                    }
                }.start();
            }

            re = new String("{\"status\":\"1\",\"message\":\"接口调用成功\"}");
        }

        return re;
    }

}
