/*
 * Kinds of creative resource that VastCreative.getResourceType reports.
 */
package com.elbelor.sdk.vast;

public enum ResourceType
{
	Static,
	Iframe,
	Html,
	Unknown
}
