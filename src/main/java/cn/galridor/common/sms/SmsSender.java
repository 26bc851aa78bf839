/*
 * Sends a verification code. It maps the dial code to a type, passes the dial code and number to
 * UserManager joined with no separator, and reports success only when the reply message is "1".
 */
package cn.galridor.common.sms;

import cn.galridor.common.user.UserManager;

public class SmsSender {

    public interface SendCallback {
        void onResult(boolean success);
    }

    public void sendVerifyCode(String countryCode, String phone, final SendCallback callback) {
        // 按国家区号选择类型
        String type = "3";
        // Any code not matched below keeps "3"; e.g. "+852" yields "2".
        if (countryCode.equals("+86")) {
            type = "1";
        } else if (countryCode.equals("+886") || countryCode.equals("+852") || countryCode.equals("+853")) {
            type = "2";
        }else if(countryCode.equals("+81")){
            type = "4";
        }else if(countryCode.equals("+82")){
            type = "5";
        }
        UserManager.getInstance().sendSmsVerifyCode(countryCode + phone, "", type, new UserManager.ResultCallback() {
            @Override
            public void onResult(String msg, Object data) {
                callback.onResult(msg.equals("1"));
            }
        });
    }
}
