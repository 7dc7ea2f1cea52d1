/* Plain stand-in for Getui's GTTransmitMessage (a message the push service hands to GTIntentService). */
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
