/*
 * Stand-in for the Tencent XG push SDK (not served by any registry): a plain replacement with only
 * the members cn.galridor.common.push.MessageReceiver uses. No push server is reached.
 */
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {

    long msgId;
    String title;
    String content;
    String activity;
    HashMap<String, Object> customContent;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setCustomContent(HashMap<String, Object> customContent) {
        this.customContent = customContent;
    }
}
