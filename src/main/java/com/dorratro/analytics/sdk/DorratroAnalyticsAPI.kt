/*
 * Collects app analytics events, stores each one as a JSON string in an MMKV store under a running
 * index, and uploads them in signed, compressed batches. Public calls such as trackPage,
 * trackClick and customEvent build a property map on a background coroutine, add first-time and
 * first-day flags, and append the result through saveItemJSONString. A ticker coroutine is started
 * by startWithConfigOptions and retimed by alias and setFlushInterval; it calls sendData, which
 * reads a window of stored items and posts them with httpPost. startIndex, endIndex and
 * sendingIndex are shared by these paths and persisted, so startWithConfigOptions must run first.
 * Most other public methods report an error through RedirectHandler and return early until it has
 * run.
 */
package com.dorratro.analytics.sdk

import android.app.Application
import android.os.Build
import android.os.Process
import android.util.Base64
import android.util.Log
import com.dorratro.analytics.sdk.inner.AnalyticsItem
import com.dorratro.analytics.sdk.inner.AwsHmacSha256
import com.dorratro.analytics.sdk.inner.GzipUtils
import com.dorratro.analytics.sdk.inner.HttpServer
import com.dorratro.analytics.sdk.inner.RedirectHandler
import com.dorratro.analytics.sdk.inner.ZlibUtils
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

object DorratroAnalyticsAPI {

    private val TAG = "DorratroAnalyticsAPI"

    /**
     * Property keys and element ids must match this pattern: they start and end with an ASCII
     * letter or digit, with word characters (letters, digits, underscore) between, so they need at
     * least two characters. For example, "a_b" passes, while "a", "_ab" and "ab-c" fail.
     */
    private val KeyNameRegex =
        "^[a-zA-Z0-9]\\w*[a-zA-Z0-9]\$".toRegex()

    private val LibVersion = "0.0.1"
    private val ProxyVersion = 1

    private val MMKVID = "DorratroAnalyticsAPI"
    private val FirstDayKeyPrefix = "FirstDate_"
    private val FirstTimeKeyPrefix = "FirstTime_"
    private val TrackItemSaveKeyPrefix = "event_"
    private val StartIndexKey = "StartIndexKey"
    private val EndIndexKey = "EndIndexKey"
    private val LastDataTimeKey = "LastDataTimeKey"
    private val HttpSeqKey = "HttpSeqKey"
    /**
     * Upper bound for the request sequence number; httpPost wraps it with a modulo, so after 65535
     * the next value is 0.
     */
    private val HttpSeqMaxValue = 1 shl 16
    /**
     * Flush interval in seconds, applied the first time alias receives a nonzero id.
     */
    private val DefaultFlushIntervalTime = 15

    private var serverURL: String = ""
    private var serverPath: String = ""
    private var apiName: String = ""
    private var appName: String = ""
    private var deviceId: String = ""
    private lateinit var accessKey: String
    private lateinit var secretKey: String
    private var uid: Int = 0

    private var sdkInited: Boolean = false
    private var isResetDefFlushIntervalTime = false

    private lateinit var mmkv: MMKV
    private lateinit var configOptions: QAConfigOptions

    /**
     * startIndex and endIndex bound the inclusive range of stored event indices. Start 1 with end
     * 0 means the store is empty. Each save increments endIndex before using it, so the first item
     * gets index 1.
     */
    private var startIndex = 1
    private var endIndex = 0
    /**
     * Holds -1 while no upload is in flight; otherwise it holds the last index of the batch being
     * posted, which sendData and the post callback compare to detect overlap or a reset.
     */
    private var sendingIndex = -1
    /**
     * maxEventSize caps the size of a batch, and maxCacheSize caps how many stored items are kept
     * before old ones are dropped. maxCacheDuration is in seconds (172800 is two days) and is
     * checked only at startup, against the last save time.
     */
    private var maxEventSize = 20
    private var maxCacheSize = 200
    private var maxCacheDuration = 172800

    private val libInfo = ConcurrentHashMap<String, String>()
    private val superProperties: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Start timestamps in milliseconds keyed by element id, written by trackTimerStart and read by
     * trackTimerEnd.
     */
    private val trackTimeMap: MutableMap<String, Long> = ConcurrentHashMap()
    /**
     * Element id of the last page reported, sent as prePageName with the next page event.
     */
    private var prePageName = ""

    private var tickerChannel: ReceiveChannel<Unit>? = null

    fun startWithConfigOptions(
        application: Application,
        secretKey: String,
        accessKey: String,
        serverURL: String,
        serverPath: String,
        appName: String,
        apiName: String,
        configOptions: QAConfigOptions,
    ) {
        // A second start is rejected and reported, leaving the first configuration in place;
        // stopSdkAndClearAllData clears the flag so that a new start can follow.
        if (sdkInited) {
            QAErrorCode.HasBeenInited.also {
                RedirectHandler.error(it)
                RedirectHandler.log(QALogLevel.ERROR, TAG, it.name)
            }
            return
        }
        this.serverURL = serverURL
        this.serverPath = serverPath
        this.appName = appName
        this.apiName = apiName
        this.secretKey = secretKey
        this.accessKey = accessKey
        this.configOptions = configOptions
        libInfo.putAll(
            mapOf(
                "\$lib" to "Android",
                "\$lib_version" to LibVersion,
                "\$lib_method" to "", "\$lib_detail" to "",

                "\$app_version" to configOptions.appVersion
            )
        )

        // Sent with every event; track copies these first, so caller properties with the same keys
        // override them.
        superProperties.putAll(
            mapOf(
                "\$is_login_id" to false,
                "\$os" to "Android",
                "\$os_version" to Build.VERSION.SDK_INT.toString(),
                "os_platform" to 3,

                "client_version" to configOptions.appVersion,
                "build_times" to configOptions.appBuildNumber.toString(),
                "\$device_id" to "",
                "\$model" to Build.MODEL,
                "\$manufacturer" to Build.BRAND,
            )
        );

        // The store must be opened before the stored indices are read back, because track and
        // sendData continue from where the last process left off.
        MMKV.initialize(application)
        mmkv = MMKV.mmkvWithID(MMKVID)
        startIndex = mmkv.getInt(StartIndexKey, 1)
        endIndex = mmkv.getInt(EndIndexKey, 0)
        // When stored items exist, the cache is wiped if the range is inverted or if the newest
        // item is older than maxCacheDuration. For example, a last save 200000 seconds ago exceeds
        // 172800 and clears everything.
        if (endIndex != 0) {
            if (startIndex > endIndex) {
                resetAllCache()
            } else if (endIndex != 0) {
                val lastDataTime = mmkv.getInt(LastDataTimeKey, 0)
                if (lastDataTime != 0) {
                    val now = (System.currentTimeMillis() / 1000).toInt()
                    if ((now - lastDataTime) >= maxCacheDuration) {
                        resetAllCache()
                    }
                }
            }

        }
        // 启用定时器
        resetTickerChannel(2)
        sdkInited = true;

    }


    fun isSdkInited(): Boolean {
        return sdkInited;
    }

    /**
     * Stops the ticker and deletes stored events and index keys. It keeps the first-time and
     * first-day flags, and it leaves the super properties, keys and uid in memory.
     */
    fun stopSdkAndClearAllData() {
        if (!sdkInited) {
            return
        }
        cancelTickerChannel()
        resetAllCache()
        sdkInited = false
    }

    /**
     * Only later uploads are affected, because httpPost reads the keys when it builds each
     * request.
     */
    fun updatePairKey(secretKey: String, accessKey: String) {
        if (!checkSDKInited()) {
            return
        }
        this.secretKey = secretKey
        this.accessKey = accessKey
    }

    fun updateServerURL(serverURL: String, serverPath: String) {
        if (!checkSDKInited()) {
            return
        }
        this.serverURL = serverURL
        this.serverPath = serverPath
    }


    fun updateAppName(appName: String) {
        if (!checkSDKInited()) {
            return
        }
        this.appName = appName
    }

    fun trackClick(elementId: String, properties: Map<String, Any>? = null) {
        if (!checkSDKInited()) {
            return
        }
        track("track", "\$AppClick", elementId, properties)
    }

    /**
     * Sends an $AppClick event like trackClick, and also attaches the optional title, screen name,
     * element name and content, each only when it is non-null.
     */
    fun trackPageClick(
        elementId: String,
        title: String? = null,
        screenName: String? = null,
        elementName: String? = null,
        elementContent: String? = null,
        properties: Map<String, Any>? = null
    ) {
        track(
            "track",
            "\$AppClick",
            elementId,
            properties,
            null,
            title,
            screenName,
            elementName,
            elementContent,
        )
    }

    fun trackTimerStart(elementId: String) {
        if (!checkSDKInited()) {
            return
        }
        Log.i(TAG, "trackTimerStart:${elementId} time: " + System.currentTimeMillis())
        trackTimeMap[elementId] = System.currentTimeMillis()
    }

    /**
     * The event time is the timer's start, and stay_time is the elapsed milliseconds. For example,
     * a start at 1000 and an end at 4500 give stay_time 3500, recorded at time 1000. A zero or
     * negative duration sends nothing.
     */
    fun trackTimerEnd(elementId: String, properties: Map<String, Any>? = null, isPage: Boolean = false) {
        if (!checkSDKInited()) {
            return
        }
        // The start entry is not removed, so a later end call for the same id measures again from
        // the same start.
        trackTimeMap[elementId]?.let {
            val duration = System.currentTimeMillis() - it
            if (duration <= 0) {
                return
            }
            val resultMap = mutableMapOf<String, Any>()
            if (properties != null) {
                resultMap.putAll(properties)
            }
            resultMap.put("stay_time", duration)
            // For pages, prePageName in the event is the page before this one; afterwards, this
            // page becomes the previous page.
            if (isPage) {
                resultMap.put("prePageName", prePageName)
            }
            track("track", "\$page_stay", elementId, resultMap, null, null, null, null, null,
                it)
            if (isPage && elementId != prePageName)
            prePageName = elementId

            Log.i(TAG, "trackTimerEnd:${elementId} time: $duration")

        }
    }

    /**
     * With no user id set (uid 0), the page event is flushed right after it is saved instead of
     * waiting for the ticker.
     */
    fun trackPage(elementId: String, properties: Map<String, Any>? = null) {
        if (!checkSDKInited()) {
            return
        }
        val resultMap = mutableMapOf<String, Any>()
        if (properties != null){
            resultMap.putAll(properties)
        }
        resultMap.put("prePageName", prePageName)
        // 在没有userid的时候需要立即上报
        track("track", "\$page_start", elementId, resultMap, flushAfterSave = uid == 0)
        if (elementId != prePageName)
        {
            prePageName = elementId
        }
    }

    /**
     * The event name is passed through unchecked; track validates only the property keys and the
     * element id.
     */
    fun customEvent(event: String, elementId: String, properties: Map<String, Any>? = null) {
        if (!checkSDKInited()) {
            return
        }
        val resultMap = mutableMapOf<String, Any>()
        if (properties != null)
        {
            resultMap.putAll(properties)
        }
        track("track", event, elementId, resultMap)
    }

    /**
     * The work runs on a background coroutine, so callers return before the event is validated or
     * saved, and errors are reported only through RedirectHandler. The map is built in layers:
     * super properties first, then caller properties, then element fields and first-time flags,
     * each layer overriding earlier keys.
     */
    private fun track(
        type: String,
        event: String,
        elementId: String?,
        properties: Map<String, Any>? = null,
        originId: String? = null,
        title: String? = null,
        screenName: String? = null,
        elementName: String? = null,
        elementContent: String? = null,
        time: Long = 0,
        flushAfterSave: Boolean = false
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            Log.v(TAG,"track run in thread:${Thread.currentThread().name}")
            // Without a distinct id no event is recorded: until deviceId or alias provides a
            // non-empty id other than "0", events are dropped.
            if (!isValidData()) {
                Log.e(TAG, "isValidData return false")
                return@launch
            }
            val resultMap = mutableMapOf<String, Any>()
            resultMap.putAll(superProperties)
            properties?.let {
                val iterator = it.keys.iterator()
                while (iterator.hasNext()) {
                    val keyName = iterator.next()
                    // One invalid key drops the whole event, not just that property.
                    if (!KeyNameRegex.matches(keyName)) {
                        RedirectHandler.error(QAErrorCode.PropertyNameInvalid, keyName)
                        RedirectHandler.log(
                            QALogLevel.ERROR,
                            TAG,
                            "属性名" + keyName + "不符合要求:只能由大小字母，数字，下划线组成，下划线不能作为开始或者结尾字符，不得有其它符号"
                        )

                        return@launch
                    }
                }
                resultMap.putAll(it)
            }
            elementId?.let {
                // The configured prefix is joined before validation, so the prefix plus the id
                // must match the key pattern as a whole.
                var finalElementId = if  (configOptions.elementIdPrefix.isEmpty()) {
                    it
                } else {
                    configOptions.elementIdPrefix+it
                }
                if (!KeyNameRegex.matches(finalElementId)) {
                    RedirectHandler.error(QAErrorCode.EventNameInvalid, finalElementId)
                    RedirectHandler.log(
                        QALogLevel.ERROR,
                        TAG,
                        "元素id(" + finalElementId + ")不符合要求:只能由大小字母，数字，下划线组成，下划线不能作为开始或者结尾字符，不得有其它符号"
                    )
                    return@launch
                }
                resultMap.put("\$element_id", finalElementId)
            }
            title?.let {
                resultMap.put("\$title", it)
            }
            screenName?.let {
                resultMap.put("\$screen_name", it)
            }
            elementName?.let {
                resultMap.put("\$element_name", it)
            }
            elementContent?.let {
                resultMap.put("\$element_content", it)
            }
            // Without a user id, both flags are always true. With one, the first-time flag is kept
            // per event name and user, and the first-day flag per user.
            if (uid == 0) {
                resultMap.put("\$is_first_time", true)
                resultMap.put("\$is_first_day", true)
            } else {
                // The flag is read and cleared under the object's lock, so concurrent events with
                // the same name for the same user see true at most once.
                val isFirstTime = synchronized(this@DorratroAnalyticsAPI) {
                    isFirstTime(event, uid).also { if (it) setNotFirstTime(event, uid) }
                }
                // A null result means no date was stored yet; the date is stored now and the event
                // counts as the first day. Later events that day compare equal and also get true;
                // from the next day on they get false.
                val isFirstDay = isFirstDate(uid)
                if (isFirstDay == null) {
                    setFirstDate(uid)
                }
                resultMap.put("\$is_first_time", isFirstTime)
                if (isFirstDay == null) {
                    // 今天是第一天
                    resultMap.put("\$is_first_day", true)
                } else {
                    resultMap.put("\$is_first_day", isFirstDay)
                }
            }
            // When a caller passes a time (the timer start in trackTimerEnd), that time is kept;
            // otherwise the current time in milliseconds is used.
            val currentTime = if (time > 0) time else System.currentTimeMillis()
            val distinctId = getDistinctId()
            val item = AnalyticsItem.analyticsItemJson(
                type,
                event,
                distinctId,
                currentTime,
                appName,
                resultMap,
                libInfo,
                originId
            )
            Log.i(TAG, "item json:" + item)
            RedirectHandler.log(QALogLevel.VERBOSE, TAG, "item data:" + item)
            // The item is persisted before any upload, so it survives a failed post or a process
            // exit until sendData removes it after a successful one.
            saveItemJSONString(item, currentTime)
            if (flushAfterSave) {
                flush()
            }
        }
    }

    /**
     * Runs sendData on the caller's thread; it returns at once if a batch is already in flight.
     */
    fun flush() {
        if (!checkSDKInited()) {
            return
        }
        sendData()
    }

    /**
     * A zero id acts as logout through unBindAlias. A nonzero id switches the ticker to
     * DefaultFlushIntervalTime only once per process, since the flag is never cleared. It then
     * records a $SignUp event whose origin id is the device id and flushes it.
     */
    fun alias(aliasId: Int) {
        if (!checkSDKInited()) {
            return
        }
        if (aliasId == 0) {
            unBindAlias()
            return
        }
        uid = aliasId
        superProperties.put("\$is_login_id", true)
        if (!isResetDefFlushIntervalTime) {
            isResetDefFlushIntervalTime = true
            resetTickerChannel(DefaultFlushIntervalTime)
        }
        track("track_signup", "\$SignUp", null, null, deviceId, flushAfterSave = true)
    }

    /**
     * Later events fall back to the device id as their distinct id, and both first flags are set
     * to true.
     */
    fun unBindAlias() {
        if (!checkSDKInited()) {
            return
        }
        uid = 0
        superProperties.put("\$is_login_id", false)
    }

    /**
     * Updates both the distinct id used while no uid is set and the $device_id super property.
     */
    fun deviceId(deviceId: String) {
        if (!checkSDKInited()) {
            return
        }
        this.deviceId = deviceId
        superProperties.put("\$device_id", deviceId)
    }

    /**
     * A nonzero uid takes precedence over the device id.
     */
    internal fun getDistinctId(): String {
        if (uid == 0) {
            return deviceId
        }
        return uid.toString()
    }

    /**
     * Registered entries are copied into every later event and can be overridden by per-call
     * properties.
     */
    fun registerSuperProperties(properties: Map<String, Any>) {
        if (!checkSDKInited()) {
            return
        }
        superProperties.putAll(properties)
    }

    fun unregisterSuperProperty(key: String) {
        if (!checkSDKInited()) {
            return
        }
        superProperties.remove(key)
    }

    fun registerRedirectHandler(handler: QAHandler) {
        if (!checkSDKInited()) {
            return
        }
        RedirectHandler.registerHandler(handler)
    }

    fun unregisterRedirectHandler() {
        if (!checkSDKInited()) {
            return
        }
        RedirectHandler.unregisterHandler()
    }

    /**
     * Clears only stored events and index keys; the ticker keeps running, so the next tick finds
     * an empty range.
     */
    fun deleteAll() {
        if (!checkSDKInited()) {
            return
        }

        resetAllCache()

    }

    // 发送时间间隔限定在 10-120秒之间
    fun setFlushInterval(interval: Int) {
        // Values outside the range are clamped, so 5 becomes 10 and 300 becomes 120 seconds. The
        // ticker is replaced even if alias already set the default interval.
        if (!checkSDKInited()) {
            return
        }
        var realInterval = interval
        if (realInterval < 10) {
            realInterval = 10
        } else if (realInterval > 120) {
            realInterval = 120
        }

        resetTickerChannel(realInterval)

    }


    /**
     * Cancelling the old ticker ends its loop, because receive on a cancelled channel throws. A
     * new ticker and loop then start, with the period converted from seconds to milliseconds;
     * startWithConfigOptions uses a two-second period.
     */
    private fun resetTickerChannel(interval: Int) {
        tickerChannel?.cancel()
        tickerChannel = ticker((interval * 1000).toLong())
        handleTickerChannel()
    }

    private fun cancelTickerChannel() {
        tickerChannel?.cancel()
    }

    /**
     * Each tick triggers sendData, so an upload is attempted once per period for as long as this
     * ticker lives.
     */
    private fun handleTickerChannel() {
        GlobalScope.launch(Dispatchers.Default) {
            repeat(Int.MAX_VALUE) {
                tickerChannel?.receive()
                sendData()
            }
        }
    }

    /**
     * Synchronized with sendData on the same object, so the end index and the stored key stay
     * consistent while a batch window is being computed.
     */
    @Synchronized
    internal fun saveItemJSONString(str: String, time: Long) {
        endIndex++
        val itemKey = dataItemKey(endIndex)
        mmkv.putString(itemKey, str)
        mmkv.putInt(EndIndexKey, endIndex)
        // The last save time is stored in seconds for the age check at startup.
        mmkv.putInt(LastDataTimeKey, (time / 1000).toInt())
    }

    /**
     * Handles one window at a time: it trims the cache, picks the batch range and posts it, and it
     * advances startIndex only after the server accepts the batch.
     */
    @Synchronized
    internal fun sendData() {
        if (serverURL.isEmpty()) {
            return
        }
        // A batch is still in flight; the next tick retries once its callback has reset
        // sendingIndex.
        if (sendingIndex > 0) {
            return
        }
        var start = startIndex
        val end = endIndex
        if (start > end) { // 没有更多数据
            return
        }
        var resetStartIndex = 0
        var toRemoveEndIndex = 0
        // Keeps at most the last maxCacheSize items. For example, start 1 and end 250 differ by
        // 249, which is over 200, so startIndex becomes 50 and keys 1 to 49 are deleted.
        if (end - start > maxCacheSize) {
            // 超过最大缓存条数要丢弃上一些条
            startIndex = end - maxCacheSize
            resetStartIndex = start
            toRemoveEndIndex = startIndex - 1
            start = startIndex
        }
        // Continuing that example, end 250 minus start 50 is 200, which is over 20, so
        // sendingIndex becomes 70 and keys 50 through 70 are read.
        if (end - start > maxEventSize) {
            // 单词上报的数量有上限
            sendingIndex = start + maxEventSize
        } else {
            // 尽可能的把所有的发送
            sendingIndex = end
        }
        if (resetStartIndex != 0 && toRemoveEndIndex != 0) {
            val itemKeyArr = mutableListOf<String>()
            for (i in resetStartIndex..toRemoveEndIndex) {
                val itemKey = dataItemKey(i)
                itemKeyArr.add(itemKey)
            }
            mmkv.removeValuesForKeys(itemKeyArr.toTypedArray())
            mmkv.putInt(StartIndexKey, startIndex)
        }
        // 获取  start 到  sendingIndex 的数据
        val toStart = start
        val toSendingIndex = sendingIndex
        val eventCacheArr = mutableListOf<String>()
        val keyCacheArr = mutableListOf<String>()
        // Indices with a missing value are skipped, so a batch may hold fewer items than its
        // range.
        for (i in toStart..toSendingIndex) {
            val itemKey = dataItemKey(i)
            mmkv.getString(itemKey, null)?.let {
                eventCacheArr.add(it)
                keyCacheArr.add(itemKey)
            }
        }
        // When nothing is stored in the window, startIndex jumps to sendingIndex and the next call
        // starts there.
        if (keyCacheArr.isEmpty()) {
            // 没有数据需要发送
            startIndex = sendingIndex
            mmkv.putInt(StartIndexKey, startIndex)
            sendingIndex = -1
            return
        }

        // 发送数据
        httpPost(eventCacheArr) { success ->
            if (sendingIndex != toSendingIndex) {
                // A reset or another window changed sendingIndex while this post ran, so its
                // result no longer matches the stored range and is ignored.
                return@httpPost
            }
            // Only success removes the sent keys and moves past them. On failure sendingIndex is
            // cleared, and the same range is read again on the next tick.
            if (success) {
                // 数据发送成功需要删除本地缓存并更新索引数据
                RedirectHandler.log(
                    QALogLevel.INFO,
                    TAG,
                    "success send data from index:${toStart} to index:${toSendingIndex}}"
                )
                mmkv.removeValuesForKeys(keyCacheArr.toTypedArray())
                startIndex = toSendingIndex + 1
                mmkv.putInt(StartIndexKey, startIndex)
                sendingIndex = -1
            } else {
                sendingIndex = -1
            }
        }
    }


    /**
     * Builds a query string signed with HMAC-SHA256, using the secret key, over the method, the
     * path and the parameters in the order written. The JSON body's data array holds the stored
     * items.
     */
    private fun httpPost(
        eventList: MutableList<String>,
        callback: (Boolean) -> Unit
    ) {
        val url = serverURL + serverPath
        val compress = configOptions.compress
        val encode = configOptions.encode
        val tonce = System.currentTimeMillis() //毫秒

        var signParams =
            "access_key=$accessKey&api_name=${apiName}&compress=${compress.ordinal}&encode=${encode.ordinal}&tonce=${tonce}&version=1"
        // rt_level is appended after the signed string, so it is sent but not covered by the
        // signature.
        var urlParams = "$signParams&rt_level=0"
        // For example, the path /v1 gives a string starting POST|/v1|access_key= followed by the
        // remaining parameters.
        val stringToSign = "POST" + "|${serverPath}|" + signParams
        val hmacsha256 = AwsHmacSha256.hmacSHA256(secretKey.toByteArray(), stringToSign)
        val signature = AwsHmacSha256.hex(hmacsha256)
        val reqUrl = "${url}?$urlParams&signature=${signature}"
        // The sequence number is advanced only after a successful post, so a retried batch carries
        // the same seq.
        val seq = mmkv.getInt(HttpSeqKey, 0)
        val nextSeq = (seq + 1) % HttpSeqMaxValue

        var dataArrayStr = StringBuilder()
        eventList.withIndex().forEach { item ->
            if (item.index > 0) {
                dataArrayStr.append(",")
            }
            dataArrayStr.append(item.value)
        }
        // Each stored item is already a JSON string, so joining them with commas inside brackets
        // forms the data array; the process id identifies the sending process.
        val reqBody = "{\"seq\":$nextSeq, \"pid\":${Process.myPid()}, \"data\":[$dataArrayStr]}"
        val compressBodyString = compressString(reqBody, configOptions.compress, configOptions.encode)
        RedirectHandler.log(QALogLevel.VERBOSE, TAG, "http post body: $reqBody")
        HttpServer.post(reqUrl, compressBodyString) { success ->
            if (success) {
                mmkv.putInt(HttpSeqKey, nextSeq)
            }
            callback.invoke(success)
        }
    }

    /**
     * Compresses with the chosen method, then encodes the bytes as Base64 or hex. If the
     * compressor returns null, an empty string is sent.
     */
    private fun compressString(
        inputString: String,
        compressType: QACompressType,
        encodeType: QAEncodeType
    ): String {

        val compressedByt: ByteArray? = when (compressType) {
            QACompressType.ZLIB -> ZlibUtils.compress(inputString)
            QACompressType.GZIP -> GzipUtils.zip(inputString)
            QACompressType.NONE -> inputString.toByteArray()
        }

        return if (compressedByt != null) {
            var result = ""
            if (encodeType == QAEncodeType.BASE64) {
                result = String(Base64.encode(compressedByt, Base64.DEFAULT))
            } else {
                result = AwsHmacSha256.hex(compressedByt)
            }
            return result
        } else {
            ""
        }
    }

    /**
     * Item keys are the prefix plus the index, so index 7 is stored under event_7.
     */
    private fun dataItemKey(index: Int): String {
        return TrackItemSaveKeyPrefix + index.toString()

    }

    /**
     * Keyed by event name and user id, so each user has a separate first-time flag for each event.
     */
    private fun firstTimeKey(name: String, id: Int): String {
        return FirstTimeKeyPrefix + name + "_" + id.toString()
    }

    private fun firstDateKey(distinctId: Int): String {
        return FirstDayKeyPrefix + distinctId.toString()
    }


    /**
     * A missing key reads as true, so an event counts as first until setNotFirstTime stores false;
     * an empty name or a zero uid always gives false.
     */
    internal fun isFirstTime(name: String, uid: Int): Boolean {
        if (name.isNullOrEmpty() || uid == 0) {
            // 保护判断
            return false
        }
        val key = firstTimeKey(name, uid)
        val isFirst = mmkv.getBoolean(key, true)
        return isFirst
    }

    internal fun setNotFirstTime(name: String, uid: Int) {
        if (name.isNullOrEmpty() || uid == 0) {
            // 保护判断
            return
        }
        val key = firstTimeKey(name, uid)
        mmkv.putBoolean(key, false)
    }

    /**
     *  返回首次记录的日期是否为今天
     *  之前未曾记录过则为空
     **/
    internal fun isFirstDate(uid: Int): Boolean? {
        if (uid == 0) {
            return false
        }
        val key = firstDateKey(uid)
        val firstDate = mmkv.getString(key, null)
        if(firstDate != null){
            // Dates are formatted as year/month/day in a fixed time zone, so "today" does not
            // follow the device's zone.
            val sdf = SimpleDateFormat("yyyy/M/dd")
            sdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            val isSameDate = firstDate == sdf.format(Date())
            return isSameDate
        }
        return null
    }

    /**
     * Overwrites any stored date with today's, which is why track calls it only when isFirstDate
     * returned null.
     */
    internal fun setFirstDate(uid: Int) {
        if (uid == 0){
            return
        }
        val key = firstDateKey(uid)
        val sdf = SimpleDateFormat("yyyy/M/dd")
        sdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        val firstDate = sdf.format(Date())
        mmkv.putString(key, firstDate)
    }

    /**
     * Deletes the event keys over the current in-memory range plus the index, last-time and
     * sequence keys, then returns the indices to the empty state. Clearing sendingIndex also makes
     * any pending post callback ignore its result.
     */
    private fun resetAllCache() {
        val cacheKeys = mutableListOf<String>()
        for (i in startIndex..endIndex) {
            cacheKeys.add(dataItemKey(i))
        }
        cacheKeys.add(StartIndexKey)
        cacheKeys.add(EndIndexKey)
        cacheKeys.add(LastDataTimeKey)
        cacheKeys.add(HttpSeqKey)
        mmkv.removeValuesForKeys(cacheKeys.toTypedArray())
        startIndex = 1
        endIndex = 0
        sendingIndex = -1

    }

    /**
     * When the SDK has not been started, reports InitedInvalid to the registered handler and the
     * log; either way it returns the flag for the caller's early return.
     */
    private fun checkSDKInited(): Boolean {
        if (!sdkInited) {
            QAErrorCode.InitedInvalid.also {
                RedirectHandler.error(it)
                RedirectHandler.log(QALogLevel.ERROR, TAG, it.name)
            }
        }
        return sdkInited
    }

    /**
     * getDistinctId returns the uid as a string when one is set, so "0" here can come only from a
     * device id equal to "0".
     */
    internal  fun  isValidData():Boolean {
        val distinctId = getDistinctId()
        return !(distinctId.isNullOrEmpty() || distinctId == "0")
    }
}
