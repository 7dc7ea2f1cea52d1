/*
 * Builds the request URL for the analytics gateway. gatewayBuilder records the realtime level and,
 * only when the version is "v1", calls gatewayV1, which reads the shared config options and
 * appends query parameters to the given URL. It then appends a lowercase signature that
 * TLocalUtil.encode computes with the secret key over the method, the path and part of those
 * parameters.
 */
package com.telneria.analytics.android.sdk;

import android.net.Uri;

import com.telneria.analytics.android.sdk.util.SEJsonUtil;
import com.telneria.analytics.android.sdk.util.TLocalUtil;

import java.util.Locale;

/**
 *  SkyEngine网关实现类
 */

public class TelneRiaGateway {
    private static final String TAG = "SE.AnalyticsMessages";

    /**
     * Both codes are the ordinal positions of enum constants turned into strings, so reordering
     * either enum changes the value sent and signed.
     */
    private static final String compressType = String.valueOf(TelneRiaCompressType.GZIP.ordinal());
    private static final String encodeType = String.valueOf(TelneRiaEncodeType.BASE64.ordinal());
    /**
     * Holds the level from the latest gatewayBuilder call; gatewayV1 reads it here rather than
     * taking it as an argument.
     */
    private static String rt_level;

    public static String gatewayBuilder(String server_url, String gatewayVersion, String rt_level) {
        TelneRiaGateway.rt_level = rt_level;
        // gatewayVersion must not be null, since equals is called on it.
        if (gatewayVersion.equals("v1")) {
            return gatewayV1(server_url);
        }
        // Any version other than "v1" yields an empty URL.
        return "";
    }

    private static String gatewayV1(String gatewayUrl) {
        SEConfigOptionsHelper configOptions = TelneRiaAPIHelper.getConfigOptions();
        Uri gateway = Uri.parse(gatewayUrl);
        String urlPath = gateway.getPath();
        Uri.Builder builder = gateway.buildUpon();
        try {
            // 参与签名的参数按照字母的字典顺序进行设置。
            builder.appendQueryParameter("access_key", configOptions.mAccessKey);
            builder.appendQueryParameter("api_name", configOptions.getmApiName());
            String compress = compressType;
            builder.appendQueryParameter("compress", compress);
            String encode = encodeType;
            builder.appendQueryParameter("encode", encode);
            // The same timestamp value must go into both the query and the signed string.
            String time = String.valueOf(System.currentTimeMillis());
            builder.appendQueryParameter("tonce", time);
            builder.appendQueryParameter("version", configOptions.gatewayVersion);
            builder.appendQueryParameter("rt_level", rt_level);
            builder.appendQueryParameter("pid", String.valueOf(SEJsonUtil.getPid()));
            builder.appendQueryParameter("seq", String.valueOf(SEJsonUtil.getSeq()));


            // 用secret key对请求方法、路径和参数计算签名。
            String secret = configOptions.mSecreteKey;
            String accessKey = configOptions.mAccessKey;
            String apiName = configOptions.getmApiName();
            String version = configOptions.gatewayVersion;
            // Repeats six of the query parameters in the same alphabetical order; rt_level, pid
            // and seq are sent but not signed, so adding a signed parameter means changing both
            // places.
            String keyStrPlain = "access_key=" + accessKey + "&api_name=" + apiName + "&compress=" + compress + "&encode=" + encode + "&tonce=" + time + "&version=" + version;
            String signature = TLocalUtil.encode(secret, "POST|" + urlPath + "|" + keyStrPlain).toLowerCase(Locale.ROOT);
            SELog.i(TAG, "signature: " + signature);

            builder.appendQueryParameter("signature", signature);

        } catch ( Exception e) {
            e.printStackTrace();
        }
        return builder.build().toString();
    }
}
