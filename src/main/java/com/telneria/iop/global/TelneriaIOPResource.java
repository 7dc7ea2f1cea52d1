/*
 * Carries one loaded resource: typed content, its unit id, optional decoded images and their
 * cached file paths, plus private display and scheduling settings and extra string pairs.
 */
package com.telneria.iop.global;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class TelneriaIOPResource<T> {

    public T content;
    public String unitId = null;

    public Map<String, Bitmap> imageContents = null;

    public Map<String, String> imageCachedPathsMap = null;

    private int countdownTime = 0;
    private boolean isShowCloseButton = false;
    private long beginTimestamp = 0;
    private long endTimestamp = 0;
    private int priority = 0;

    private int rateLimitSec = 0;

    private HashMap<String, String> extraInfos = null;
}
