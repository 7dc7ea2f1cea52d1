/* Stand-in for the face antispoofing SDK (com.huawei.face.antispoofing, not served): the check a
 * session asks the user for. The stand-in runs one: a face held in the circle. */
package com.huawei.face.antispoofing.meta;

public enum DetectTypeEnum {
    FACE("Hold your face in the circle");

    private final String desc;

    DetectTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
