/*
 * Converts provider codes between integers and constants. Codes 1 and 2 map to their own
 * constants, while 0, any unlisted number such as 7, and a null constant all become
 * PS_ProviderType_UNKOWN_PROVIDER with value 0, so neither direction returns null.
 */
package com.tt.sdk.push.jsondata;

public enum PS_ProviderType
{
	PS_ProviderType_UNKOWN_PROVIDER(0),
	PS_ProviderType_APNS_PROVIDER(1),
	PS_ProviderType_GTPUSH_PROVIDER(2);

	private final int value;

	private PS_ProviderType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public static PS_ProviderType buildFromValue(int value) {
		switch(value) {
			case 0: {
				return PS_ProviderType_UNKOWN_PROVIDER;
			}
			case 1: {
				return PS_ProviderType_APNS_PROVIDER;
			}
			case 2: {
				return PS_ProviderType_GTPUSH_PROVIDER;
			}
			default: {
				return PS_ProviderType_UNKOWN_PROVIDER;
			}
		}
	}

	public static int convertToValue(PS_ProviderType enumValue) {
		if(null == enumValue) {
			return PS_ProviderType_UNKOWN_PROVIDER.getValue();
		}
		return enumValue.getValue();
	}
}
