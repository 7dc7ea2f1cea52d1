/*
 * Reports an x86 device when Build.CPU_ABI, Build.CPU_ABI2 or the ro.product.cpu.abi property,
 * read through SystemPropertiesProxy, equals "X86" in any letter case.
 */
package com.dorratro.base.extensions

import android.content.Context
import android.os.Build

import com.dorratro.base.util.SystemPropertiesProxy

//判断设备是否是X86架构
fun Context.isX86Device(): Boolean {
    val cpuAbi = Build.CPU_ABI
    val cpuAbi2 = Build.CPU_ABI2
    val cpuAbiForAndroid6Below = SystemPropertiesProxy.get(this, "ro.product.cpu.abi")
    return "X86".equals(cpuAbi2, ignoreCase = true) || "X86".equals(cpuAbi, ignoreCase = true) || "X86".equals(cpuAbiForAndroid6Below, ignoreCase = true)
}
