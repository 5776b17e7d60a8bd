/*
 * Orders ads ascending by sequence for VastDocument's sort. Collections.sort is stable, so ads
 * with equal sequence, including those defaulted to 0, keep document order.
 */
package com.elbelor.sdk.vast;

import java.util.Comparator;

class AdSequenceComparator implements Comparator {

    final VastDocument vastDocument;

    AdSequenceComparator(VastDocument vastDocument) {
        this.vastDocument = vastDocument;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareSequence((Ad) object1, (Ad) object2);
    }

    public int compareSequence(Ad ad1, Ad ad2) {
        return ad1.sequence < ad2.sequence ? -1 : (ad1.sequence > ad2.sequence ? 1 : 0);
    }
}
