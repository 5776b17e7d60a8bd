/*
 * Builds one creative from a VAST Creative element: its ids and sequence, an optional LinearAd,
 * and lists of NonLinear and CompanionAd children. Each child gets a weak reference back to this
 * object, and VastElement.getAdId reads the adId resolved here through it.
 */
package com.elbelor.sdk.vast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A single VAST creative holding its linear, non-linear and companion ads.
 */
public class Creative
{
	public String adId;
	public String id;
	public int sequence;
	
	public LinearAd linear;
	public ArrayList<NonLinear> nonLinearAds;
	public ArrayList<CompanionAd> companionAds;
	
	public Creative( Node el, XPath xPath ) throws XPathExpressionException
	{
		this.id = xPath.evaluate( "@id", el );
		// Ids are tried in order: the adId attribute, then AdID, then the text of a UniversalAdId
		// child. Node lookups are used because a string evaluation returns an empty string for a
		// missing attribute, which an empty attribute value would also give.
		Node target1 = (Node) xPath.evaluate( "@adId", el, XPathConstants.NODE );
		Node target2 = (Node) xPath.evaluate( "@AdID", el, XPathConstants.NODE );
		
		if ( target1 != null )
		{
			adId = target1.getTextContent();
		}
		else if( target2 != null )
		{
			adId = target2.getTextContent();
		}
		else
		{
			adId = xPath.evaluate( "UniversalAdId", el );
		}
		
		try
		{
			// A missing attribute evaluates to an empty string, which fails to parse and leaves
			// sequence at 0, as does text such as "1a".
			this.sequence = Integer.parseInt( xPath.evaluate( "@sequence", el ) );
		}
		catch ( NumberFormatException e )
		{
			this.sequence = 0;
		}
		
		// Only the first Linear child is used, and linear stays null when there is none.
		Node linearEl = (Node) xPath.evaluate( "Linear", el, XPathConstants.NODE );
		if ( linearEl != null )
		{
			this.linear = new LinearAd( linearEl, xPath );
			// Children hold only a weak back-reference, so they do not keep this creative alive.
			this.linear.parentCreative = new WeakReference<>( this );
		}
		
		// The lists are always created, so callers get an empty list rather than null when the
		// creative has no such children.
		this.nonLinearAds = new ArrayList<>();
		NodeList nonLinearEls = (NodeList) xPath.evaluate( "NonLinearAds/NonLinear", el, XPathConstants.NODESET );
		for( int i = 0; i < nonLinearEls.getLength(); ++i )
		{
			Node nonLinearEl = nonLinearEls.item( i );
			NonLinear nonLinear = new NonLinear( nonLinearEl, xPath );
			nonLinear.parentCreative = new WeakReference<>( this );
			this.nonLinearAds.add( nonLinear );
		}
		
		companionAds = new ArrayList<>();
		NodeList companions = (NodeList) xPath.evaluate( "CompanionAds/Companion", el, XPathConstants.NODESET );
		for ( int i = 0; i < companions.getLength(); ++i )
		{
			Node companionEl = companions.item( i );
			CompanionAd companion = new CompanionAd( companionEl, xPath );
			companion.parentCreative = new WeakReference<>( this );
			companionAds.add( companion );
		}
	}

	@Override
	public boolean equals( Object o )
	{
		if (o instanceof Creative)
		{
			Creative creative = (Creative) o;
			// Equality is by id alone, as is the hash code. An empty id from a missing attribute
			// still compares equal to another empty id.
			return this.id.equals( creative.id );
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		return this.id.hashCode();
	}
}
