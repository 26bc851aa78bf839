/*
 * Stand-in for the Tencent XG push SDK (not served by any registry): a plain replacement with only
 * the members cn.galridor.common.push.MessageReceiver uses. No push server is reached.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
