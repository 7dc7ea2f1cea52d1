/*
 * Reports storage, memory and CPU figures for the device and the current process. Storage sizes
 * come from StatFs block counts. Total RAM comes from the first line of /proc/meminfo and
 * available RAM from ActivityManager. The CPU share comes from two samples of /proc/stat and this
 * process's stat file, taken 360 ms apart. Public methods log failures and return 0. The two
 * private CPU readers rethrow instead, so getProcessCpuRate can fall back to 0f.
 */
package com.rennonix.ga.base.util

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.Process
import android.os.StatFs
import com.dorratro.tt.core.log.Log
import com.rennonix.ga.service.util.PermissionHelper
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileReader
import java.io.InputStreamReader

/**
 * 设备通用状态获取工具类
 */
object DeviceStatusUtil {

    private const val myTag = "DeviceStatusUtil"

    /** 获取总的存储空间 */
    fun getTotalSpace(): Long {
        try {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val blockNum = stat.blockCountLong
            // Bytes equal blocks times block size. For example, 1,000,000 blocks of 4096 bytes
            // give 4,096,000,000.
            return blockNum * blockSize
        } catch (ex: Exception) {
            Log.e(myTag, "totalSpace failed", ex)
            return 0
        }

    }

    /** 获取空闲的存储空间 */
    fun getFreeSpace(): Long {
        try {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            // availableBlocksLong counts only the blocks usable by apps, which can be fewer than
            // the free blocks.
            val availableBlock = stat.availableBlocksLong
            return availableBlock * blockSize
        } catch (ex: Exception) {
            Log.e(myTag, "freeSpace failed", ex)
            return 0
        }

    }

    /** 获取sd卡总的存储空间 */
    fun getSdcardTotalSpace(): Long {
        try {
            // Without storage permission the method returns 0, the same value as a failure.
            if (!PermissionHelper.hasStoragePermission(ResourceHelper.getApplication())) {
                return 0
            }

            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val blockNum = stat.blockCountLong
            return blockNum * blockSize
        } catch (ex: Exception) {
            Log.e(myTag, "sdcardTotalSpace failed", ex)
            return 0
        }

    }

    /** 获取sd卡空闲的存储空间 */
    fun getSdcardFreeSpace(): Long {
        try {
            if (!PermissionHelper.hasStoragePermission(ResourceHelper.getApplication())) {
                return 0
            }

            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val availableBlock = stat.availableBlocksLong
            return availableBlock * blockSize
        } catch (ex: Exception) {
            Log.e(myTag, "sdcardFreeSpace failed", ex)
            return 0
        }

    }

    /** 获取系统总内存 */
    fun getTotalMemory(): Long {
        try {
            val file = FileReader("/proc/meminfo")
            val br = BufferedReader(file, 8192)
            var line = br.readLine()
            var result: Long = 0
            if (line != null) {
                val array = line.split(Regex("\\s+"))
                // The first line reads like "MemTotal: 3915000 kB", so field 1 holds kilobytes,
                // hence the multiplication by 1024 below. Integer.valueOf throws beyond the Int
                // range, which ends in the 0 fallback.
                result = Integer.valueOf(array[1]).toLong()
            }
            br.close()
            return result * 1024
        } catch (ex: Exception) {
            Log.e(myTag, "totalMemory failed", ex)
            return 0
        }

    }

    /** 获取当前可用内存 */
    fun getAvailableMemory(ctx: Context): Long {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        // availMem is already in bytes and is returned as is.
        am.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    fun getProcessCpuRate(): Float {
        try {
            val totalCpuTime1 = getTotalCpuTime()
            val processCpuTime1 = getAppCpuTime()

            // Sleeps on the calling thread for 360 ms, so a call on the main thread stalls it for
            // that long.
            Thread.sleep(360)

            val totalCpuTime2 = getTotalCpuTime()
            val processCpuTime2 = getAppCpuTime()

            // Gives this process's share of all CPU ticks as a percentage. For example, 9 process
            // ticks over 120 total give 7.5. If the total did not advance, float division yields
            // NaN or Infinity rather than throwing.
            return (100 * (processCpuTime2 - processCpuTime1).toFloat() / (totalCpuTime2 - totalCpuTime1).toFloat())

        } catch (ex: Exception) {
            Log.e(myTag, "processCpuRate failed", ex)
            return 0f
        }

    }

    private fun getTotalCpuTime(): Long {
        try {
            val `is` = InputStreamReader(FileInputStream("/proc/stat"))
            val br = BufferedReader(`is`, 1000)
            var load = br.readLine()
            br.close()

            // The line begins "cpu" followed by two spaces, so splitting on single spaces leaves
            // an empty element at index 1 and the counters start at index 2.
            val oneArray = load.split(" ")

            // Sums the user, nice, system, idle, iowait, irq and softirq ticks.
            return oneArray[2].toLong() + oneArray[3].toLong() + oneArray[4].toLong() +
                    oneArray[6].toLong() + oneArray[5].toLong() + oneArray[7].toLong() + oneArray[8].toLong()
        } catch (ex: Exception) {
            Log.e("DeviceStatusUtil", "getTotalCpuTime failed", ex)
            // The failure is passed on to the caller rather than returned as a tick count.
            throw ex
        }

    }


    private fun getAppCpuTime(): Long {
        try {
            val `is` = InputStreamReader(FileInputStream("/proc/" + Process.myPid() + "/stat"))
            val br = BufferedReader(`is`, 1000)
            var load = br.readLine()
            br.close()

            // Splitting on spaces assumes the parenthesised command name contains no space.
            // Indices 13 to 16 then hold utime, stime, cutime and cstime in clock ticks.
            val fields = load.split(" ")

            return fields[13].toLong() + fields[14].toLong() + fields[15].toLong() + fields[16].toLong()
        } catch (ex: Exception) {
            Log.e(myTag, "getAppCpuTime failed", ex)
            throw ex
        }

    }
}
