/*
 * Sends a device push token to the service's UpdateToken endpoint. fetchUpdateToken builds a
 * PS_UpdateTokenReq JSON string. generateFetchData wraps it with a BaseReq in a PS_LogicCommonReq,
 * encrypts that JSON with the cipher from createCipher and Base64-encodes it. sendRequest then
 * posts the result through the injected network, using headers from buildHeaders. The base URL,
 * the header key version, the app key and the cipher key are all chosen from config.environment,
 * and config is read again on every call.
 */
package com.tt.sdk.push.core.impl;

import android.os.Build;
import android.util.Base64;

import com.tt.sdk.core.export.injector.log.ITTSDKLog;
import com.tt.sdk.core.export.injector.network.ITTSDKNetwork;
import com.tt.sdk.core.export.injector.network.TTSDKNetworkMethod;
import com.tt.sdk.core.export.injector.network.listener.ITTSDKNetworkStringListener;
import com.tt.sdk.core.export.injector.network.request.TTSDKNetworkBaseRequest;
import com.tt.sdk.core.export.injector.network.request.TTSDKNetworkStringRequest;
import com.tt.sdk.core.impl.TTSDKUtils;
import com.tt.sdk.push.core.export.config.TTPushSDKEnvironment;
import com.tt.sdk.push.jsondata.BaseReq;
import com.tt.sdk.push.jsondata.PS_LogicCommonReq;
import com.tt.sdk.push.jsondata.PS_Platform;
import com.tt.sdk.push.jsondata.PS_ProviderType;
import com.tt.sdk.push.jsondata.PS_UpdateTokenReq;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TokenFetcher {
    public final ITTSDKLog log;

    /**
     * Not final, so assigning new settings changes the URL, headers, keys and timeouts of every
     * later request.
     */
    public PushSettings config;

    public final ITTSDKNetwork network;

    /**
     * The log and network implementations are taken once, here. Either may be null: the logger
     * tolerates a null log, and sendRequest handles a null network.
     */
    public TokenFetcher(PushSettings config, TTPushSDKDependInjector injector) {
        this.config = config;
        this.log = injector.getLogImpl();
        this.network = injector.getNetworkImpl();
    }

    public void fetchUpdateToken(long userID, String token, ITTSDKNetworkStringListener requestListener) {
        // This early return never calls requestListener, so the caller gets no callback for the
        // default user.
        if (userID == TTPushSDKConstant.DEFAULT_USER_ID) {
            // userID 是 0 不能拉取 token
            logInfo("fetchUpdateToken-----return by equal to DEFAULT_USER_ID"
                    + ", userID = " + userID + ", deviceToken = " + token);
            return;
        }

        // The current time in milliseconds serves as the request sequence number. It becomes
        // BaseReq.seq and also appears in both log lines, which ties them to one request.
        long fetchSeq = System.currentTimeMillis();
        // The single configured timeout is applied to connect, read and write alike.
        int requestTimeout = config.requestTimeout;
        TTSDKNetworkStringRequest request = new TTSDKNetworkStringRequest.Builder()
                .url(getBaseUrl() + "/PushLogicXService/UpdateToken")
                .method(TTSDKNetworkMethod.POST)
                .headers(buildHeaders())
                .contentType("application/json; charset=utf-8")
                .data(generateFetchData(fetchSeq, userID, PS_UpdateTokenReq.convertToJSON(
                        new PS_UpdateTokenReq.Builder()
                                .device_token(token)
                                .provider(PS_ProviderType.PS_ProviderType_GTPUSH_PROVIDER)
                                .manufacturer(Build.MANUFACTURER)
                                .phone_model(Build.MODEL)
                                .system_version(String.valueOf(Build.VERSION.SDK_INT))
                                .client_version(config.businessAppVersion)
                                .sdk_version("0.0.5.0")
                                .build()
                )))
                .connectTimeOut(requestTimeout)
                .readTimeOut(requestTimeout)
                .writeTimeOut(requestTimeout)
                .build();
        logInfo("fetchUpdateToken-----"
                + ", fetchSeq = " + fetchSeq + ", userID = " + userID + ", deviceToken = " + token);
        sendRequest(request, requestListener);
    }

    public final String getBaseUrl() {
        // This default is used when environment is null and for any value the switch below does
        // not name.
        String baseUrl = "https://push-x-client.example";
        TTPushSDKEnvironment environment = config.environment;
        if (environment == null) {
            return baseUrl;
        }
        switch (environment) {
            case STAGING: baseUrl = "https://push-x-client-staging.example"; break;
            case CLOUD_TEST: baseUrl = "https://push-x-client-test.example"; break;
            // For DEVELOP, the system property overrides the URL when it is set; otherwise the
            // built-in fallback address is used.
            case DEVELOP: baseUrl = System.getProperty("tgame.push.develop.url", "http://10.112.134.193:6955"); break;
            default: break;
        }
        return baseUrl;
    }

    public final Map<String, String> buildHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("X-CLIENT-PROJETCT-ID", config.projectID);
        // Only DEVELOP switches to key version "3". A null environment, STAGING, CLOUD_TEST and
        // every other value send "2".
        String key_version = "2";
        TTPushSDKEnvironment environment = config.environment;
        if (environment != null) {
            switch (environment) {
                case STAGING: break;
                case CLOUD_TEST: break;
                case DEVELOP: key_version = "3"; break;
                default: break;
            }
        }
        headerMap.put("key_version", key_version);
        return headerMap;
    }

    public final String generateFetchData(long fetchSeq, long userID, String tokenReq) {
        logInfo("generateFetchData-----"
                + ", fetchSeq = " + fetchSeq + ", userID = " + userID
                + ", api_version = " + 10200);
        PS_LogicCommonReq.Builder commonReqBuilder = new PS_LogicCommonReq.Builder();

        BaseReq.Builder baseReqBuilder = new BaseReq.Builder()
                .app_id(0);
        String app_key = "";
        PushSettings config = this.config;
        TTPushSDKEnvironment environment = config.environment;
        // app_key stays "" when the environment or the key map is null, or when the map has no
        // entry for this environment.
        if (environment != null && config.appKeys != null) {
            app_key = TTSDKUtils.getTextWithCheckEmpty(config.appKeys.get(environment), "");
        }
        baseReqBuilder.app_key(app_key)
                .service_id(0)
                .app_uid_i64(userID)
                .device_id(config.deviceID)
                .seq(fetchSeq)
                .platform(PS_Platform.convertToValue(PS_Platform.PS_Platform_AC_Android))
                .api_version(10200);
        PS_LogicCommonReq commonReq = commonReqBuilder.base_req(baseReqBuilder.build())
                .data(tokenReq)
                .build();
        String commonReqJSONString = PS_LogicCommonReq.convertToJSON(commonReq);
        try {
            // If createCipher returns null, doFinal throws a NullPointerException. It is caught
            // below, and the method returns "".
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            // getBytes() uses the platform default charset. NO_WRAP keeps the Base64 output free
            // of line breaks so it can be sent as one body string.
            return new String(Base64.encode(cipher.doFinal(commonReqJSONString.getBytes()), Base64.NO_WRAP));
        } catch (Exception ignored) { }
        return "";
    }

    public final Cipher createCipher(int mode) {
        try {
            // A new Cipher is built on every call, so no cipher state is shared between requests.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            TTPushSDKEnvironment environment = config.environment;
            String key = "YOUR_RELEASE_KEY";
            if (environment != null) {
                switch (environment) {
                    case DEVELOP: key = "YOUR_DEVELOP_KEY"; break;
                    case STAGING: key = "YOUR_STAGING_KEY"; break;
                    case CLOUD_TEST: key = "YOUR_TESTING_KEY"; break;
                    default: break;
                }
            }
            // AES accepts only 16, 24 or 32 key bytes. Any other length makes init throw, the
            // exception is swallowed, and null is returned.
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            cipher.init(mode, skeySpec);
            return cipher;
        } catch (Exception ignored) { }
        return null;
    }

    public final long sendRequest(
            TTSDKNetworkStringRequest request,
            ITTSDKNetworkStringListener requestListener) {
        // This default ID is returned when no network implementation was injected, so the caller
        // can tell that nothing was sent.
        long result = TTSDKNetworkBaseRequest.DEFAULT_REQUEST_ID;
        if (network == null) {
            PushSdkLogger.log(log, "TTPushSDKFetcher", config, "sendStringRequestWithStringResponse-----"
                    + "return by request null");
            return result;
        }

        // The returned ID is whatever the network layer assigns. The response, or the error,
        // reaches the caller only through requestListener.
        result = network.sendStringRequestWithStringResponse(request, requestListener);
        return result;
    }

    public final void logInfo(String content) {
        PushSdkLogger.log(log, "TTPushSDKFetcher", config, content);
    }
}
