package com.syravan.thermometer.act.user;

import cn.galridor.common.user.ui.BaseForgetPwdActivity;

/**
 * Description: 忘记密码页面
 */

public class ForgetPwdActivity extends BaseForgetPwdActivity {
}
