/*
 * Starts file downloads through the shared RequestManager queue and skips any URL that already has
 * a download in progress. On failure the same call is repeated until the retry count reaches its
 * limit, and only the last failure goes to the caller's listener. Progress and success are passed
 * straight through to the caller. The urlSet is shared by every call: a URL is added when its
 * request is queued and removed when that request succeeds or fails.
 */
package com.dorratro.gameplugin.util

import com.android.volley1.request.FileDownLoadRequest
import com.android.volley1.request.RequestManager
import com.android.volley1.request.lisenter.FileDownListener
import com.dorratro.tt.core.coroutine.launch
import java.io.File
import kotlinx.coroutines.Dispatchers

object DownloadHelper {

    /**
     * Holds the URLs with a request in flight. A second call for such a URL queues nothing and
     * never invokes its listener.
     */
    private val urlSet: MutableSet<String> = HashSet()
    private val myTag: String = DownloadHelper::class.java.simpleName

    fun downloadFile(
        url: String, filePath: String, curRetryTimes: Int, listener: FileDownListener?
    ) {
        downloadFile(url, filePath, "", curRetryTimes, listener)
    }

    fun downloadFile(
        url: String,
        filePath: String,
        md5: String?,
        curRetryTimes: Int,
        listener: FileDownListener?
    ) {
        var beforeAddSize = urlSet.size
        var addResult = urlSet.add(url)
        LogUtils.i(myTag, "downloadFile $url $filePath $beforeAddSize $addResult")
        // The set only grows when the URL was not already present, so this is the same test as
        // addResult.
        if (urlSet.size > beforeAddSize) {
            LogUtils.i(myTag, "begin download url $url")
            var download = FileDownLoadRequest(url, filePath, md5, object : FileDownListener() {
                override fun onDownLoadFail(
                    request: FileDownLoadRequest,
                    errorType: Int,
                    errmsg: String,
                    cacheFile: File
                ) {
                    super.onDownLoadFail(request, errorType, errmsg, cacheFile)
                    // The URL must leave the set before retrying, or the re-entrant downloadFile
                    // call below would see it as a duplicate and drop the retry.
                    urlSet.remove(request.getUrl())
                    var nextRetryTimes = curRetryTimes + 1;
                    LogUtils.d(
                        myTag, "onFailure: " + filePath + ", " + request + ".url, retry "
                                + curRetryTimes
                    );
                    // Starting from curRetryTimes 0, failures at 0 through 3 retry with 1 through
                    // 4. A failure at 4 gives 5, which stops, so there are five attempts in total.
                    if (nextRetryTimes < 5) {
                        // 扩展重试修改这个值
                        Dispatchers.Main.launch {
                            downloadFile(url, filePath, md5, nextRetryTimes, listener)
                        }
                    } else {
                        listener?.onDownLoadFail(request, errorType, errmsg, cacheFile)
                    }
                }

                override fun onDownLoadSucc(request: FileDownLoadRequest, file: File) {
                    super.onDownLoadSucc(request, file)
                    urlSet.remove(request.getUrl())
                    LogUtils.d(
                        myTag,
                        "onSuccess $filePath; ${request.getUrl()}"
                    )
                    listener?.onDownLoadSucc(request, file)
                }

                override fun onProgress(
                    request: FileDownLoadRequest,
                    curPos: Long,
                    total: Long,
                    cacheFile: File
                ) {
                    listener?.onProgress(request, curPos, total, cacheFile)
                }
            })

            // Nothing downloads until the RequestManager runs the queued request. All listener
            // callbacks come from that request.
            RequestManager.getRequestManager().addRequest(download);
        }
    }
}
