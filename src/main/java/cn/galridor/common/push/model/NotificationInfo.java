/*
 * Plain holder for one displayed push notification. The push receiver fills it from the SDK result
 * plus a formatted timestamp, and NotificationDb reads each getter into a matching column. No
 * field is validated, so unset strings stay null and numbers stay 0.
 */
package cn.galridor.common.push.model;

/**
 * 推送通知的数据模型
 */
public class NotificationInfo {
	private long msgId;
	private String title;
	private String content;
	private String activity;
	private String updateTime;
	private int notificationActionType;
	
	
	public long getMsgId() {
		return msgId;
	}
	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}
	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public String getActivity() {
		return activity;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public int getNotificationActionType() {
		return notificationActionType;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	
}
