/*
 * Handles XG push SDK callbacks for the app. Each callback gets a Context and a result object from
 * the SDK. Tag, registration and unregistration results only become log text, with errorCode 0
 * counted as success. A shown notification is copied into a NotificationInfo, stored through
 * NotificationDb and followed by a broadcast so a list can reload, and then a local notification
 * is queued. A clicked notification's custom JSON is turned into a PushModel and sent within the
 * process on the "PUSH_COMING" local broadcast.
 */
package cn.galridor.common.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.galridor.common.push.db.NotificationDb;
import cn.galridor.common.push.model.NotificationInfo;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Built once per receiver instance and reused. It is sent with context.sendBroadcast after
     * every saved notification, so it goes out as a system-wide broadcast, unlike the local
     * broadcast used for clicks.
     */
    private Intent updateListIntent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
    
    private void showMessage(Context context, String text) {
    	
    }
    
    /**
     * Reports the result of deleting a tag. errorCode 0 is success; any other code is appended to
     * the quoted tag in the failure text, so tag a with code 2 gives a text quoting "a" and ending
     * in 2.
     */
    @Override
	public void onDeleteTagResult(Context context, int errorCode, String tag) {
		if(context==null)
	        {
	            return;
	        }
	        String text = "";

	        // 获取标签操作结果
	        if (errorCode == 0) {
	            text = "\"" + tag + "\"删除成功";
	        } else {
	            text = "\"" + tag + "\"删除失败,错误码：" + errorCode;
	        }

	        // 控制台输出LOG
	        Log.d("TPushReceiver", text);
	        showMessage(context, text);
	}

	/**
	 * Runs when the user acts on a notification. It first clears every notification this app has
	 * posted. It then builds log text for action type 0 (opened) or 2 (cleared); any other action
	 * type leaves the text empty.
	 */
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

		NotificationManager nm =
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		
        if (context == null || message == null) {
            return;
        }
		
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        String text = "";
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
        	text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L) {
            // 通知被清除
        	text = "通知被清除 :" + message;
        }
        
        // Only a non-empty custom payload is parsed. push_type picks which extra keys are read:
        // "1" reads text, "2" url, "3" url_dig and url_det, "4" text and url_det, and "5" text and
        // url_app. Any other value yields a PushModel carrying just the type. Example:
        // {"push_type":"4","text":"hi","url_det":"d"} gives type 4, text hi and url_det d.
        if (customContent != null && customContent.length() != 0) {
            // A missing required key makes getString throw before the broadcast line, so a payload
            // without the keys its type needs is only printed and nothing is sent.
            try {
                JSONObject obj = new JSONObject(customContent);
                // Without push_type no model is built and no broadcast goes out.
                if (!obj.isNull("push_type")) {
                    String pushType = obj.getString("push_type");
                    Log.d("TPushReceiver", "get custom value:" + pushType);
                    
                    PushModel pushModel = new PushModel();
                    pushModel.setType(pushType);
                    
                    if(pushType.equals("1")){
                    	String push_text = obj.getString("text");
                    	pushModel.setText(push_text);
                    }else if(pushType.equals("2")){
                    	String push_url = obj.getString("url");
                    	pushModel.setUrl(push_url);
                    }else if(pushType.equals("3")){
                    	String push_url_dig = obj.getString("url_dig");
                    	String push_url_det = obj.getString("url_det");
                    	pushModel.setUrl_dig(push_url_dig);
                    	pushModel.setUrl_det(push_url_det);
                    }else if(pushType.equals("4")){
                    	String push_text = obj.getString("text");
                    	String push_url_det = obj.getString("url_det");
                    	pushModel.setText(push_text);
                    	pushModel.setUrl_det(push_url_det);
                    }else if(pushType.equals("5")){
                    	String push_text = obj.getString("text");
                    	String push_url_app = obj.getString("url_app");
                    	pushModel.setText(push_text);
                    	pushModel.setUrl_app(push_url_app);
                    }
                    // LocalBroadcastManager delivers only to receivers registered in this process
                    // for the "PUSH_COMING" action, which read the model from the "PUSH_MODEL"
                    // extra.
                    Intent intent = new Intent("PUSH_COMING");
                    intent.putExtra("PUSH_MODEL", pushModel);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        Log.d("TPushReceiver", text);
	}

	/**
	 * Records a notification the SDK has just displayed. The null check comes first because every
	 * later step reads showedResult.
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult showedResult) {
 
		if (context == null || showedResult == null) {
            return;
        }
		
		NotificationInfo info = new NotificationInfo();
        info.setMsgId(showedResult.getMsgId());
        info.setTitle(showedResult.getTitle());
        info.setContent(showedResult.getContent());
        info.setNotificationActionType(showedResult.getNotificationActionType());
        info.setActivity(showedResult.getActivity());
        // Stamps the row with the device's local time as yyyy-MM-dd HH:mm:ss. Fields are
        // zero-padded, so 9:05:07 in the morning becomes 09:05:07, and the strings sort in time
        // order.
        info.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        NotificationDb.getInstance(context).saveNotification(info);
        // Sent only after the insert, so a listener that reloads the list already sees the new
        // row.
        context.sendBroadcast(updateListIntent);
        showMessage(context, "您有1条新消息, 通知被展示 ， " + showedResult.toString());

		Log.d("LC", "+++++++++++++++++++++++++++++展示通知的回调");
        // Queues a local notification that reuses the shown title and content, opens the named
        // activity and carries one fixed custom entry. The msg id is always 1, whichever
        // notification triggered it.
        XGLocalMessage xgLocalMessage = new XGLocalMessage();
        xgLocalMessage.setMsgId(1);
        xgLocalMessage.setTitle(showedResult.getTitle());
        xgLocalMessage.setContent(showedResult.getContent());
        xgLocalMessage.setActivity("com.qq.xgdemo.activity.SettingActivity");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("member", "666");
        xgLocalMessage.setCustomContent(params);
        XGPushManager.addLocalNotification(context, xgLocalMessage);

	}

	/**
	 * Registration result. errorCode 0 means the device registered and the token can be read from
	 * message; any other code is appended to the failure text.
	 */
	@Override
	/**
	 * 注册的回调
	 * errorCode错误码，0表示注册成功
	 */
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败错误码：" + errorCode;
        }
       
        Log.d("TPushReceiver", text);
        showMessage(context, text);
	}

	/**
	 * Mirrors onDeleteTagResult for a tag being set: 0 is success, and any other code is appended
	 * to the quoted tag.
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tag) {
		
	      if(context==null)
	        {
	            return;
	        }
	        String text = "";

	        // 获取标签操作结果
	        if (errorCode == 0) {
	            text = "\"" + tag + "\"设置成功";
	        } else {
	            text = "\"" + tag + "\"设置失败,错误码：" + errorCode;
	        }

	        // 控制台输出LOG
	        Log.d("TPushReceiver", text);
	        showMessage(context, text);

	}
	
	

	/**
	 * Handles a pass-through message, which the SDK delivers without showing a notification. The
	 * custom JSON is parsed only to log the value under "key". A parse failure is printed and does
	 * not stop the logging that follows.
	 */
	@Override
	/**
	 * 透传消息
	 */
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d("TPushReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.d("TPush", "++++++++++++++++透传消息");
        Log.d("TPushReceiver", text);
        showMessage(context, text);
	}

	/**
	 * Unregistration result. 0 means success, and any other code is appended to the failure text.
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
      
        Log.d("TPushReceiver", text);
        showMessage(context, text);
	}

}
