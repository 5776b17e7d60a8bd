// Stand-in for Facebook Audience Network's banner listener (AdView.setAdListener). It declares no
// callbacks yet; AdView marks where it would tell the listener.
package com.facebook.ads;

public interface AdListener {
}
