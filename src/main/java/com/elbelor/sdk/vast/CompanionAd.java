/*
 * Reads a VAST Companion element on top of the shared VastCreative fields: its altText child plus
 * one click-through URL and one click-tracking URL.
 */
package com.elbelor.sdk.vast;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class CompanionAd
	extends VastCreative
{
	public String altText;

	public CompanionAd( Node el, XPath xPath ) throws XPathExpressionException
	{
		super( el, xPath );

		this.altText = xPath.evaluate( "altText", el );
		this.setClickThrough( xPath.evaluate( "CompanionClickThrough", el ) );
		// A string XPath evaluation yields only the first matching node's text, so just one
		// CompanionClickTracking URL is added even when several exist.
		this.addClickTracking( xPath.evaluate( "CompanionClickTracking", el ) );
	}
}
