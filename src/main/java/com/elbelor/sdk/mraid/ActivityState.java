/*
 * Enum of three activity states whose lowercase labels, returned by toString, are passed into page
 * script.
 */
package com.elbelor.sdk.mraid;

public enum ActivityState {
	Inactive("inactive"),
	Paused("paused"),
	Active("active");

	private String label;
	private ActivityState(String label) { this.label = label; }
	
	public String toString() { return label; }
}
