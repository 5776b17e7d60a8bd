/*
 * Orders (offset in milliseconds, tracker) pairs by ascending offset for LinearAd's absolute
 * progress list, so 5000 sorts before 10000.
 */
package com.elbelor.sdk.vast;

import android.util.Pair;

import java.util.Comparator;

class AbsoluteOffsetComparator 
	implements Comparator
{
	final LinearAd linearAd;

	AbsoluteOffsetComparator( LinearAd linearAd )
	{
		this.linearAd = linearAd;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		Pair<Integer, Tracking> a = (Pair<Integer, Tracking>) o1;
		Pair<Integer, Tracking> b = (Pair<Integer, Tracking>) o2;
		return compareOffsets( a, b );
	}

	public int compareOffsets( Pair<Integer, Tracking> a, Pair<Integer, Tracking> b )
	{
		// Uses explicit comparisons rather than subtraction, so large offsets cannot overflow;
		// equal offsets return 0.
		return a.first < b.first ? -1 : a.first > b.first ? 1 : 0;
	}
}
