package com.syravan.thermometer.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.galridor.common.BaseApplication;
import cn.galridor.model.User;

/**
 * <code>{@link FragmentActivity}</code>父类 封装一些共通数据
 * 
 * 
 */
public class ParentActivity extends FragmentActivity {

  public BaseApplication app;
  public User user;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // Read once at creation; a later change of user in BaseApplication is not seen here.
      app = (BaseApplication) getApplication();
      user = app.getCurrentUser();

  }


}
