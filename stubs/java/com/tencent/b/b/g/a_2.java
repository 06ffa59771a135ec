package com.tencent.b.b.g;

/**
 * Stand-in for the WeChat SDK API handle (IWXAPI). Only what WeChatApi calls; it talks to nothing.
 */
public class a_2 {
    private String appId;

    /** Registers the app id with WeChat; here it is only kept. */
    public boolean a(String appId) {
        this.appId = appId;
        return true;
    }
}
