/* Plain stand-in for Getui's GTNotificationMessage (a message the push service hands to GTIntentService). */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
