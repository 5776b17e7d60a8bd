/*
 * Orders creatives ascending by sequence. Ad applies it only when every creative has a positive
 * sequence, and the stable sort keeps document order among equal sequences.
 */
package com.elbelor.sdk.vast;

import java.util.Comparator;

@SuppressWarnings("unchecked")
class CreativeSequenceComparator implements Comparator {

    final Ad ad;

    CreativeSequenceComparator(Ad ad) {
        this.ad = ad;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareSequence((Creative) object1, (Creative) object2);
    }

    public int compareSequence(Creative creative1, Creative creative2) {
        return creative1.sequence < creative2.sequence ? -1 : (creative1.sequence > creative2.sequence ? 1 : 0);
    }
}
