/*
 * Stand-in for the Tencent XG push SDK (not served by any registry): a plain replacement with only
 * the members cn.galridor.common.push.MessageReceiver uses. No push server is reached.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String customContent;
    private final long actionType;

    XGPushClickedResult(String customContent, long actionType) {
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    public long getActionType() {
        return actionType;
    }
}
