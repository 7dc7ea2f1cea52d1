/*
 * Handles the SDK's permission-request event by showing a confirmation dialog that says why the
 * permissions are needed. onEvent builds the message from a feature label, picked by
 * transToFunctionStr from the scenes type, and from permission labels, built by
 * transToPermissionStr through the map filled in the constructor. The positive button reports
 * success to the SDK callback with the same entry, and the negative button intercepts the event.
 */
package com.dorratro.flutter_customer_plugin.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestPermissionEvent implements UnicornEventBase<RequestPermissionEventEntry> {

    /**
     * Maps Android permission names to display labels; several permissions share one label, such
     * as the two external-storage permissions and the three media permissions.
     */
    private final Map<String, String> permissionHandlerMap = new HashMap<>();

    public RequestPermissionEvent(){
        permissionHandlerMap.put("android.permission.RECORD_AUDIO", "麦克风");
        permissionHandlerMap.put("android.permission.CAMERA", "相机");
        permissionHandlerMap.put("android.permission.READ_EXTERNAL_STORAGE", "存储");
        permissionHandlerMap.put("android.permission.WRITE_EXTERNAL_STORAGE", "存储");
        permissionHandlerMap.put("android.permission.READ_MEDIA_AUDIO", "多媒体文件");
        permissionHandlerMap.put("android.permission.READ_MEDIA_IMAGES", "多媒体文件");
        permissionHandlerMap.put("android.permission.READ_MEDIA_VIDEO", "多媒体文件");
    }

    /**
     * Example: RECORD_AUDIO, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE give two distinct
     * labels joined by 、; since a HashSet collects them, the order of labels isn't fixed. Unknown
     * permissions are skipped, and a null or empty list, or one with no known permission, yields
     * an empty string.
     */
    private String transToPermissionStr(List<String> permissionList) {
        if (permissionList == null || permissionList.size() == 0) {
            return "";
        }

        Set<String> permissionHandlerSet = new HashSet<>();
        for (int i = 0; i < permissionList.size(); i++) {
            if (!TextUtils.isEmpty(permissionHandlerMap.get(permissionList.get(i)))) {
                permissionHandlerSet.add(permissionHandlerMap.get(permissionList.get(i)));
            }
        }

        if (permissionHandlerSet.isEmpty()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String str : permissionHandlerSet) {
            stringBuilder.append(str).append("、");
        }

        if (stringBuilder.length() > 0) {
            // Removes the single 、 left after the last label.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    @Override
    public void onEvent(RequestPermissionEventEntry eventEntry, Context context, EventCallback<RequestPermissionEventEntry> callback) {
        String scenesType = transToFunctionStr(eventEntry.getScenesType());
        String permissionStr = transToPermissionStr(eventEntry.getPermissionList());

        StringBuffer stringBuffer = new StringBuffer();
        // An empty permission string falls back to a general wording, and an unknown scenes type
        // leaves the feature slot empty.
        stringBuffer.append("为保证您")
                .append(scenesType)
                .append("功能的正常使用，需要使用您的：")
                .append(TextUtils.isEmpty(permissionStr)?"相关权限":permissionStr)
                .append("权限，" + "\n"+ "拒绝或取消不影响使用其他服务");
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(stringBuffer.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onProcessEventSuccess(eventEntry);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onInterceptEvent();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Scenes types are matched by exact equality, so a value that combines flags, or any other
     * value, maps to an empty label.
     */
    private static final int SEND_AUDIO = 0x08;
    private static final int SEND_VIDEO = 0x04;
    private static final int SEND_IMAGE = 0x06;
    private String transToFunctionStr(int scenesType) {
        if (scenesType == SEND_AUDIO) {
            return "发送语音";
        } else if (scenesType == SEND_VIDEO) {
            return "发送视频";
        } else if (scenesType == SEND_IMAGE) {
            return "发送图片";
        } else {
            return "";
        }
    }
}
