/*
 * Plain stand-in for the Cocos2d-x engine's org.cocos2dx.lib.CanvasRenderingContext2DImpl, which
 * is not served. The real class draws canvas text for the engine and keeps the context for fonts;
 * the stand-in draws nothing and only keeps the context between init and destroy.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class CanvasRenderingContext2DImpl {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static void destroy() {
        sContext = null;
    }
}
