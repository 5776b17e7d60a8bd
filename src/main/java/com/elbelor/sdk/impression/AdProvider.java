/*
 * Three provider constants with no values or behavior; Unknown has ordinal 0.
 */
package com.elbelor.sdk.impression;

public enum AdProvider {
	Unknown,
	Elbelor,
	Vast,
}
