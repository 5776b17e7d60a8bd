/*
 * Parses a VAST Linear element into duration, skip offset, media files, click URLs and progress
 * trackers, then fires those trackers as playback moves on. The constructor moves progress and
 * quartile trackers out of the inherited tracking list into two lists sorted by offset: one in
 * percent and one in milliseconds. On each call, trackProgress walks both lists from the front,
 * firing and removing every entry already reached, and it fires Complete once near the end.
 */
package com.elbelor.sdk.vast;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.elbelor.sdk.util.StringUtils;

public class LinearAd
	extends VastElement
{
	/**
	 * Set the first time trackProgress sees the end, so Complete is dispatched only once per
	 * LinearAd.
	 */
	private boolean completed;
	
	public int durationMillis;
	public int skipOffset;
	public String mezzanine;
	
	public ArrayList<MediaFile> mediaFiles;
	public ArrayList<String> customClicks;
	
	/**
	 * Sorted ascending and consumed from the front by trackProgress; each entry is removed once it
	 * has fired.
	 */
	protected ArrayList<Pair<Integer, Tracking>> absoluteProgress;
	protected ArrayList<Pair<Integer, Tracking>> percentProgress;
	
	protected ArrayList<Tracking> firedTrackers;
	public Set<String> downloadUrls;
	
	public LinearAd( Node el, XPath xPath ) throws XPathExpressionException
	{
		// The parent element is passed up, so the inherited tracking and AdParameters lookups
		// search every child of the creative element, Linear included.
		super( el.getParentNode(), xPath );

		this.mediaFiles = new ArrayList<>();
		this.customClicks = new ArrayList<>();
		this.absoluteProgress = new ArrayList<>();
		this.percentProgress = new ArrayList<>();
		this.firedTrackers = new ArrayList<>();
		this.downloadUrls = new HashSet<>();
		
		// For example "00:00:30.500" gives 30500, while a missing or differently formatted
		// Duration gives 0.
		this.durationMillis = VastElement.parseTimecode( xPath.evaluate( "Duration", el ) );
		
		try
		{
			// The text must be a plain integer; anything else, or a missing skipOffset element,
			// leaves 0.
			this.skipOffset = Integer.parseInt( xPath.evaluate( "skipOffset", el ) );
		}
		catch ( NumberFormatException e )
		{
			this.skipOffset = 0;
		}
		
		NodeList mediaFileEls = (NodeList) xPath.evaluate( "MediaFiles/MediaFile", el, XPathConstants.NODESET );
		for( int i = 0; i < mediaFileEls.getLength(); ++i )
		{
			Node mediaFileEl = mediaFileEls.item( i );
			this.mediaFiles.add( new MediaFile( mediaFileEl, xPath ) );
		}
		
		NodeList clickThroughEls = (NodeList) xPath.evaluate( "VideoClicks/ClickThrough", el, XPathConstants.NODESET );
		for ( int i = 0; i < clickThroughEls.getLength(); ++i )
		{
			Node clickThroughEl = clickThroughEls.item( i );
			String clickThroughUrl = clickThroughEl.getTextContent();
			
			if ( StringUtils.isNotEmpty( clickThroughUrl ) )
			{
				// Stored trimmed; entries whose text is empty are skipped here and in the tracking
				// and custom-click loops below.
				this.clickThroughs.add( clickThroughUrl.trim() );
				
				// click-throughs of type "download" are also collected as download urls
				Node typeEl = clickThroughEl.getAttributes().getNamedItem( "type" );
				if ( typeEl != null && StringUtils.equal( typeEl.getNodeValue(), "download" ) )
				{
					this.downloadUrls.add( clickThroughUrl.trim() );
				}
			}
		}
		
		NodeList clickTrackingEls = (NodeList) xPath.evaluate( "VideoClicks/ClickTracking", el, XPathConstants.NODESET );
		for( int i = 0; i < clickTrackingEls.getLength(); ++i )
		{
			Node clickTrackingEl = clickTrackingEls.item( i );
			String clickTrackingUrl = clickTrackingEl.getTextContent();
			
			if ( StringUtils.isNotEmpty( clickTrackingUrl ) )
			{
				this.clickTrackings.add( clickTrackingUrl.trim() );
			}
		}
		
		NodeList customClickEls = (NodeList) xPath.evaluate( "VideoClicks/CustomClick", el, XPathConstants.NODESET );
		for( int i = 0; i < customClickEls.getLength(); ++i )
		{
			Node customClickEl = customClickEls.item( i );
			String customClickUrl = customClickEl.getTextContent();
			
			if ( StringUtils.isNotEmpty( customClickUrl ) )
			{
				this.customClicks.add( customClickUrl.trim() );
			}
		}
		
		this.mezzanine = xPath.evaluate( "Mezzanine", el );
		
		if ( StringUtils.isNotEmpty( this.mezzanine ) )
		{
			this.mezzanine = this.mezzanine.trim();
		}
		 
		// Iterator.remove lets trackers be dropped from the list during the walk. Progress offsets
		// ending in % go to the percent list ("10%" gives 10), and other Progress offsets are read
		// as timecodes. The three quartile events become 25, 50 and 75 percent.
		for ( Iterator<Tracking> it = this.trackingEvents.iterator(); it.hasNext(); )
		{
			Tracking track = it.next();
			
			if ( track.event.equals( TrackingEvent.Progress ) )
			{
				if ( track.offset.endsWith( "%" ) )
				{
					int offsetPercent = VastElement.parsePercent( track.offset );
					
					percentProgress.add( new Pair<>( offsetPercent, track ) );
					it.remove();
				}
				else
				{
					int offsetMillis = VastElement.parseTimecode( track.offset );
					
					absoluteProgress.add( new Pair<>( offsetMillis, track ) );
					it.remove();
				}
			}
			else if ( track.event.equals( TrackingEvent.FirstQuartile ) )
			{
				percentProgress.add( new Pair<>( 25, track ) );
				it.remove();
			}
			else if ( track.event.equals( TrackingEvent.Midpoint ) )
			{
				percentProgress.add( new Pair<>( 50, track ) );
				it.remove();
			}
			else if ( track.event.equals( TrackingEvent.ThirdQuartile ) )
			{
				percentProgress.add( new Pair<>( 75, track ) );
				it.remove();
			}
		}
		
		// Sorting lets trackProgress stop at the first entry not yet reached instead of scanning
		// the whole list.
		Collections.sort( absoluteProgress, new AbsoluteOffsetComparator( this ) );
		Collections.sort( percentProgress, new PercentOffsetComparator( this ) );
	}

	public MediaFile getMp4MediaFile()
	{
		for ( MediaFile mediaFile : mediaFiles )
		{
			// Returns the first file whose MIME type is video/mp4 in any letter case, or null when
			// there is none.
			if ( StringUtils.equalsIgnoreCase( mediaFile.mimeType, "video/mp4" ) )
			{
				return mediaFile;
			}
		}

		return null;
	}
	
	public void trackProgress( Context context, int progressMillis, int duraionMillis )
	{
		if ( duraionMillis > 0 )
		{
			// Truncated integer percent: 7500 of 30000 ms gives 25, which fires the FirstQuartile
			// entry, while 7400 gives 24 and fires nothing at 25.
			int currentPercent = progressMillis * 100 / duraionMillis;
			
			for ( Iterator<Pair<Integer, Tracking>> it = this.percentProgress.iterator(); it.hasNext(); )
			{
				Pair<Integer, Tracking> progress = it.next();
				
				// The lists are sorted, so the first entry not yet reached ends the walk.
				if ( progress.first > currentPercent )
				{
					break;
				}
				
				TrackingDispatcher.fireEvent( context, progress.second, progressMillis );
				firedTrackers.add( progress.second );
				// Removal makes a tracker fire at most once, even when the same progress is
				// reported again or goes backwards.
				it.remove();
			}
			
			for ( Iterator<Pair<Integer, Tracking>> it = this.absoluteProgress.iterator(); it.hasNext(); )
			{
				Pair<Integer, Tracking> progress = it.next();
				
				if ( progress.first > progressMillis )
				{
					break;
				}
				
				TrackingDispatcher.fireEvent( context, progress.second, progressMillis );
				firedTrackers.add( progress.second );
				it.remove();
			}
		}
		
		// Fires within 16 ms of the end, for example at 29984 ms of a 30000 ms ad. This check also
		// runs when the duration is zero or negative, and then the first call fires Complete.
		if ( !this.completed && progressMillis >= duraionMillis - 16 )
		{
			this.completed = true;
			TrackingDispatcher.fireVideoEvents( context, this, TrackingEvent.Complete, duraionMillis );
		}
	}
}
