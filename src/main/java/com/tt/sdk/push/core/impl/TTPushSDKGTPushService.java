/*
 * Empty subclass of com.igexin's PushService that inherits all behavior unchanged.
 */
package com.tt.sdk.push.core.impl;

import com.igexin.sdk.PushService;

public final class TTPushSDKGTPushService extends PushService {
}
