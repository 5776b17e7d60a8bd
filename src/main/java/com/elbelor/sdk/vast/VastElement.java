/*
 * Base for parsed VAST elements, holding ad parameters, click URLs, tracking events and a weak
 * link to the owning Creative. The constructor reads AdParameters and TrackingEvents/Tracking from
 * every child of the node it is given, which is why LinearAd and VastCreative pass their parent
 * element. The static helpers parseTimecode and parsePercent turn offset strings into milliseconds
 * and percents, and return 0 for text they do not match.
 */
package com.elbelor.sdk.vast;

import com.elbelor.sdk.impression.ImpressionParseException;
import com.elbelor.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastElement 
{
	public String adParameters;
	protected ArrayList<String> clickThroughs;
	protected ArrayList<String> clickTrackings;
	
	protected ArrayList<Tracking> trackingEvents;
	
	public WeakReference<Creative> parentCreative;
	
	public VastElement( Node el, XPath xPath ) throws XPathExpressionException
	{
		this.adParameters = xPath.evaluate( "*/AdParameters", el );

		this.clickThroughs = new ArrayList<>();
		this.clickTrackings = new ArrayList<>();
		this.trackingEvents = new ArrayList<>();
		
		// A tracker that fails to parse throws ImpressionParseException and is skipped, so one bad
		// entry does not drop the rest.
		NodeList trackingEls = (NodeList) xPath.evaluate( "*/TrackingEvents/Tracking", el, XPathConstants.NODESET );
		for ( int i = 0; i < trackingEls.getLength(); ++i )
		{
			Node trackingEl = trackingEls.item( i );
			try
			{
				trackingEvents.add( new Tracking( trackingEl, xPath ) );
			}
			catch ( ImpressionParseException ignored )
			{
			}
		}
	}
	
	/**
	 * Compiled on first use by the parse methods below and reused after that.
	 */
	private static Pattern TimeOffsetPattern = null;
	private static Pattern PercentPattern = null;
	
	/**
	 * Returns a new list of matching trackers; in a LinearAd, progress and quartile trackers have
	 * already been moved out, so they are not found here.
	 */
	public List<Tracking> getTrackings( TrackingEvent event )
	{
		ArrayList<Tracking> trackings = new ArrayList<>();
		
		for ( Tracking track : this.trackingEvents )
		{
			if ( event.equals( track.event ) )
			{
				trackings.add( track );
			}
		}
				
		return trackings;
	}
	
	public static int parseTimecode( String timeString )
	{
		int timecode = 0;  
		
		// Pattern
		// 01:23:45.067
		if ( TimeOffsetPattern == null )
		{
			TimeOffsetPattern = Pattern.compile( "^(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{3}))?$" );
		}
		
		Matcher matcher = TimeOffsetPattern.matcher( timeString );
		// Needs exactly two digits per field and an optional three-digit fraction. "01:23:45.067"
		// gives 3600000 + 1380000 + 45000 + 67 = 5025067 ms, while "1:23:45" or "00:00:05.5" do
		// not match and give 0.
		if ( matcher.find() )
		{
			int h, m, s, ms = 0;
			
			h = Integer.parseInt( matcher.group( 1 ), 10 );
			m = Integer.parseInt( matcher.group( 2 ), 10 );
			s = Integer.parseInt( matcher.group( 3 ), 10 );
			if ( StringUtils.isNotEmpty( matcher.group( 4 ) ) )
			{
				ms = Integer.parseInt( matcher.group( 4 ), 10 );
			}
			
			timecode = h * 60 * 60 * 1000 + m * 60 * 1000 + s * 1000 + ms;
		}
		
		return timecode;  
	}
	
	public static int parsePercent( String percentString )
	{
		int percent = 0;
		
		if ( PercentPattern == null )
		{
			PercentPattern = Pattern.compile( "^(\\d+)%$" );
		}
		
		Matcher matcher = PercentPattern.matcher( percentString );
		// Only whole numbers followed by % match: "25%" gives 25, and "12.5%" gives 0.
		if ( matcher.find() )
		{
			percent = Integer.parseInt( matcher.group( 1 ), 10 );
		}
		
		return percent;
	}
	
	public String getAdId()
	{
		// Null when no parent was set or the Creative has already been collected.
		Creative creative = this.parentCreative != null ? this.parentCreative.get() : null;
		return creative != null ? creative.adId : null;
	}
}
