/*
 * Maps wire integers to platform constants and back. The values 0 to 4 each name one constant,
 * while any other number and a null constant collapse to PS_Platform_Unknown with value 0, so
 * decoding never fails or returns null.
 */
package com.tt.sdk.push.jsondata;

public enum PS_Platform
{
	PS_Platform_Unknown(0), 
	PS_Platform_AS(1), 
	PS_Platform_AC_Android(2), 
	PS_Platform_AC_IOS(3), 
	PS_Platform_AC_PC(4);

	private final int value;

	private PS_Platform(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public static PS_Platform buildFromValue(int value) {
		switch(value) {
			case 1: {
				return PS_Platform_AS;
			}
			case 2: {
				return PS_Platform_AC_Android;
			}
			case 3: {
				return PS_Platform_AC_IOS;
			}
			case 4: {
				return PS_Platform_AC_PC;
			}
			case 0: {
				return PS_Platform_Unknown;
			}
			default: {
				return PS_Platform_Unknown;
			}
		}
	}

	public static int convertToValue(PS_Platform enumValue) {
		if(null == enumValue) {
			return PS_Platform_Unknown.getValue();
		}
		return enumValue.getValue();
	}
}
