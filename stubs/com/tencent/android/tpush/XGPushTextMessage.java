/*
 * Stand-in for the Tencent XG push SDK (not served by any registry): a plain replacement with only
 * the members cn.galridor.common.push.MessageReceiver uses. No push server is reached.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private final String content;
    private final String customContent;

    /**
     * Content has no getter here, unlike the SDK's getContent.
     */
    XGPushTextMessage(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
