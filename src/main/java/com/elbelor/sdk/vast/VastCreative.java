/*
 * Shared parser for non-video creatives such as companions. It reads size and expanded-size
 * attributes and the static, iframe and HTML resources from the element, on top of VastElement's
 * trackers and click lists. Subclasses fill in click URLs through setClickThrough and
 * addClickTracking, and getResourceType picks which resource applies.
 */
package com.elbelor.sdk.vast;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

import com.elbelor.sdk.util.StringUtils;

public class VastCreative
	extends VastElement
{
	public int width;
	public int height;
	public int expandedWidth;
	public int expandedHeight;
	public String staticResource;
	public String creativeType;
	public String iFrameResource;
	public String htmlResource;

	public VastCreative( Node el, XPath xPath ) throws XPathExpressionException
	{
		// The parent element is passed up, so VastElement's lookups run across every child of that
		// parent.
		super( el.getParentNode(), xPath );

		try
		{
			// Each size attribute falls back to 0 when it is missing or not an integer.
			this.width = Integer.parseInt( xPath.evaluate( "@width", el ) );
		}
		catch ( NumberFormatException e )
		{
			this.width = 0;
		}

		try
		{
			this.height = Integer.parseInt( xPath.evaluate( "@height", el ) );
		}
		catch ( NumberFormatException e )
		{
			this.height = 0;
		}

		try
		{
			this.expandedWidth = Integer.parseInt( xPath.evaluate( "@expandedWidth", el ) );
		}
		catch ( NumberFormatException e )
		{
			this.expandedWidth = 0;
		}

		try
		{
			this.expandedHeight = Integer.parseInt( xPath.evaluate( "@expandedHeight", el ) );
		}
		catch ( NumberFormatException e )
		{
			this.expandedHeight = 0;
		}

		this.staticResource = xPath.evaluate( "StaticResource", el );
		// Read from the StaticResource child's attribute, so it is empty when that child is
		// missing.
		this.creativeType = xPath.evaluate( "StaticResource/@creativeType", el );
		this.iFrameResource = xPath.evaluate( "IFrameResource", el );
		this.htmlResource = xPath.evaluate( "HTMLResource", el );

		// Only non-empty values are trimmed; an empty resource stays empty, so getResourceType
		// treats it as absent.
		if ( StringUtils.isNotEmpty( this.staticResource ) )
		{
			this.staticResource = this.staticResource.trim();
		}

		if ( StringUtils.isNotEmpty( this.iFrameResource ) )
		{
			this.iFrameResource = this.iFrameResource.trim();
		}
	}
	
	protected void setClickThrough( String url )
	{
		if ( StringUtils.isNotEmpty( url ) )
		{
			// Replaces any earlier click-through, so the last non-empty URL set wins; an empty URL
			// leaves the list unchanged.
			this.clickThroughs.clear();
			this.clickThroughs.add( url.trim() );
		}
	}
	
	protected void addClickTracking( String url )
	{
		if ( StringUtils.isNotEmpty( url ) )
		{
			this.clickTrackings.add( url.trim() );
		}
	}

	public ResourceType getResourceType()
	{
		// Checked in a fixed order, Static then Html then Iframe, so a creative with both a static
		// and an HTML resource reports Static.
		return StringUtils.isNotEmpty( this.staticResource ) ? ResourceType.Static
				: StringUtils.isNotEmpty( this.htmlResource ) ? ResourceType.Html
				: StringUtils.isNotEmpty( this.iFrameResource ) ? ResourceType.Iframe
				: ResourceType.Unknown;
	}

}
