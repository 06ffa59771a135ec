package com.tencent.b.b.g;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK API factory (WXAPIFactory). Only what WeChatApi calls.
 */
public class c {
    /** Creates the API handle for the given app id. */
    public static a_2 a(Context context, String appId) {
        a_2 api = new a_2();
        if (appId != null) {
            api.a(appId);
        }
        return api;
    }
}
