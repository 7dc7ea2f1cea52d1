/*
 * Opens a URL in an outside app through an implicit view intent, and turns user fields into a JSON
 * array string. userInfoToJsonString builds one entry per non-empty field through
 * userInfoDataItem, which always sets key and value and adds each optional attribute only when it
 * is given. Both paths log failures instead of throwing them.
 */
package com.dorratro.flutter_customer_plugin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Utils";

    public static void openSystemBrowser(Context context,String url){
        if (null == context) {
            LogUtils.e(TAG,"context is null");
            return;
        }
        try{
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The new-task flag is required when the context is not an Activity, such as an
            // application context; an error from startActivity, for example when no app handles
            // the URI, is caught below and logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            LogUtils.e(TAG,"exception:"+e.getMessage());
        }
    }


    /**
     * 将自定义映射数据转成字符串
     *
     */
    public static String userInfoToJsonString(String uid,String real_name, String mobile_phone) {
        String result = null;
        try {
            JSONArray dataArray = new JSONArray();

            if(!TextUtils.isEmpty(uid)){
                JSONObject uidJSONObjet = userInfoDataItem("uid",uid, false,-1,"提提UID",null);
                dataArray.put(uidJSONObjet);
            }

            if(!TextUtils.isEmpty(real_name)){
                JSONObject realNameJSONObjet = userInfoDataItem("real_name",real_name, false,-1,null,null);
                dataArray.put(realNameJSONObjet);
            }

            if (!TextUtils.isEmpty(mobile_phone)) {
                JSONObject mobilePhoneJSONObjet = userInfoDataItem("mobile_phone",mobile_phone, false,-1,null,null);

                dataArray.put(mobilePhoneJSONObjet);

            }

            // With every field empty the array stays empty and the method returns null rather than
            // "[]"; with only uid "42" set, the result is a one-element array holding key uid,
            // value "42" and its fixed label.
            if(dataArray.length() > 0){
                result = dataArray.toString();
            }

        }catch (Exception e){
            LogUtils.e(TAG,"userInfoToJsonString exception:"+e.getMessage());
        }

        return result;
    }

    private static JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String lable, String href){
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("key", key);
            dataObject.put("value", value);
            if (hidden) {  //隐藏显示
                dataObject.put("hidden", true);
            }

            if (index >= 0) { //显示顺序
                dataObject.put("index", index);
            }

            if (!TextUtils.isEmpty(lable)) {  //若想显示中文名字或者其他自定义的名字，可设置label标签
                dataObject.put("label", lable);
            }

            if (!TextUtils.isEmpty(href)) { //链接地址
                dataObject.put("href", href);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(TAG,e.getMessage());
        }

        return dataObject;
    }


}
