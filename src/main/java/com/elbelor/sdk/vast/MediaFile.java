/*
 * Reads one VAST MediaFile element into its attributes, its trimmed URL text and a bitrate range.
 */
package com.elbelor.sdk.vast;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

import com.elbelor.sdk.util.StringUtils;

public class MediaFile
{
	public String mediaId;
	public String delivery;
	public String mimeType;
	public String codec;
	
	public int width;
	public int height;
	
	@SuppressWarnings("unused")
	private float maxBitrate;
	@SuppressWarnings("unused")
	private float minBitrate;
	
	public boolean scalable;
	public boolean maintainAspectRatio;
	
	public String url;
	public String posterUrl;
	
	public MediaFile( Node el, XPath xPath ) throws XPathExpressionException
	{
		this.mediaId = xPath.evaluate( "@id", el );
		
		this.mimeType = xPath.evaluate( "@type", el );
		this.delivery = xPath.evaluate( "@delivery", el );

		try
		{
			// A missing or non-numeric width is ignored and leaves the default 0; height below
			// works the same way.
			this.width = Integer.parseInt( xPath.evaluate( "@width", el ), 10 );
		}
		catch ( NumberFormatException e )
		{
		}
		
		try
		{
			this.height = Integer.parseInt( xPath.evaluate( "@height", el ), 10 );
		}
		catch ( NumberFormatException e )
		{
		}
		
		this.codec = xPath.evaluate( "@codec", el );
		this.url = el.getTextContent();
		
		if ( StringUtils.isNotEmpty( this.url ) )
		{
			this.url = this.url.trim();
		}
		
		String bitrate = xPath.evaluate( "@bitrate", el );
		String minBitrate = xPath.evaluate( "@minBitrate", el );
		String maxBitrate = xPath.evaluate( "@maxBitrate", el );

		// A single bitrate attribute sets both ends of the range. min and max are used only when
		// bitrate is absent and both are present; otherwise both stay 0. A value that is not a
		// float throws NumberFormatException out of the constructor.
		if ( StringUtils.isEmpty( bitrate ) && StringUtils.isNotEmpty( minBitrate ) && StringUtils.isNotEmpty( maxBitrate ) )
		{
			this.minBitrate = Float.parseFloat( minBitrate );
			this.maxBitrate = Float.parseFloat( maxBitrate );
		}
		else if ( StringUtils.isNotEmpty( bitrate ) )
		{
			this.minBitrate = Float.parseFloat( bitrate );
			this.maxBitrate = Float.parseFloat( bitrate );
		}
		else
		{
			this.minBitrate = 0;
			this.maxBitrate = 0;
		}

		// Only the exact lowercase string "true" counts, so "TRUE" or "1" give false.
		this.scalable = "true".equals( xPath.evaluate( "@scalable", el ) );
		this.maintainAspectRatio = "true".equals( xPath.evaluate( "@maintainAspectRatio", el ) );
		this.posterUrl = xPath.evaluate( "@poster", el );
	}
}
