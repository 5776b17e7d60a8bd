/*
 * Impression kinds keyed by their own names; fromValue is case-insensitive and returns None for
 * null or unknown text.
 */
package com.elbelor.sdk.impression;

public enum ImpressionType {
	None("None"),
	New("New"),
	Embed("Embed")
	;
	
	private String value;

	ImpressionType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static ImpressionType fromValue(String value) {
		for (ImpressionType type : ImpressionType.values()) {
			if (type.getValue().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return None;
	}
}
