/*
 * Configures the customer-service plugin by handing the given context and the constant APP_KEY to
 * its SDK manager's initConfig.
 */
package com.dorratro.tgame.utils;

import android.content.Context;

import com.dorratro.flutter_customer_plugin.QiyuSdkManager;

public class CustomerServiceHelper {

  private final static String APP_KEY = "QIYU_APP_KEY_PLACEHOLDER";

  public static void initConfig(Context context) {
    QiyuSdkManager.initConfig(context, APP_KEY);
  }
}
