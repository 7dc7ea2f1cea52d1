/*
 * Keeps a bounded, insertion-ordered set of custom key/value strings. When a crash is handled, it
 * returns them as UTF-8 bytes after the crash type, error type, message and stack. All three
 * methods synchronize on the instance, so a write cannot interleave with the crash-time snapshot.
 */
package com.qw.flutter.bugly.callback;

import com.tencent.bugly.crashreport.CrashReport;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BuglyCatchCrashCallback extends CrashReport.CrashHandleCallback
{
    private static final int EXTRA_DATA_MAX_SIZE = 30;
    private int customExtraDataSize = EXTRA_DATA_MAX_SIZE;
    private Map<String, String> customExtraDataMap = new LinkedHashMap<>();
    
    /**
     * A size of zero or below keeps the default cap of 30.
     */
    public BuglyCatchCrashCallback(int size)
    {
        if (size > 0){
            customExtraDataSize = size;
        }
    }
    
    public synchronized void putCustomExtraData(String key, String value)
    {
        // At the cap the oldest entry is removed first. The map is non-empty here because the cap
        // is at least 1, so next() cannot fail.
        if (customExtraDataMap.size() >= customExtraDataSize)
        {
            Iterator<Map.Entry<String, String>> iterator = customExtraDataMap.entrySet().iterator();
            String oldKey = iterator.next().getKey();
            if (oldKey != null)
            {
                customExtraDataMap.remove(oldKey);
            }
        }
        customExtraDataMap.put(key, value+"\n");
    }
    
    @Override
    public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                    String errorMessage, String errorStack)
    {
        Map<String, String> extraDatas = new LinkedHashMap<>();
        extraDatas.put("crashType", String.valueOf(crashType)+"\n");
        extraDatas.put("errorType", errorType+"\n");
        extraDatas.put("errorMessage", errorMessage+"\n");
        extraDatas.put("errorStack", errorStack+"\n");
        // Custom entries are added last, so a custom key named "crashType" overwrites that value
        // but keeps its first position.
        extraDatas.putAll(customExtraDataMap);
        return extraDatas.toString().getBytes(StandardCharsets.UTF_8);
    }
    
    @Override
    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                               String errorMessage, String errorStack)
    {
        return null;
    }
}
