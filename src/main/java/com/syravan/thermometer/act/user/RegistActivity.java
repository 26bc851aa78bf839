package com.syravan.thermometer.act.user;

import cn.galridor.common.user.ui.BaseRegistActivity;

/**
 * Description: 注册页面
 */

public class RegistActivity extends BaseRegistActivity {
}
