/*
 * Maps material resourceType codes "0" to "4" to text, image, voice, media and navigate URL, with
 * one predicate per code.
 */
package com.telneria.iop.resourcesite;

public final class ResourceSiteMaterialResourceTypes {
    public static final String textType = "0";
    public static final String imageType = "1";
    public static final String voiceType = "2";
    public static final String mediaType = "3";
    public static final String navigateUrlType = "4";

    /**
     * Comparing from the constant makes a null argument return false; e.g. isText("0") is true,
     * while isText(null) and isText(" 0") are false.
     */
    public static boolean isText(String materialResourceType) {
        return textType.equals(materialResourceType);
    }

    public static boolean isImage(String materialResourceType) {
        return imageType.equals(materialResourceType);
    }

    public static boolean isVoice(String materialResourceType) {
        return voiceType.equals(materialResourceType);
    }

    public static boolean isMedia(String materialResourceType) {
        return mediaType.equals(materialResourceType);
    }

    public static boolean isNavigateUrl(String materialResourceType) {
        return navigateUrlType.equals(materialResourceType);
    }
}
