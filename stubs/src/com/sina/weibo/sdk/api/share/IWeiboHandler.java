// Stands in for the Sina Weibo SDK's IWeiboHandler: the callback of a share's result.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
