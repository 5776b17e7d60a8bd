// Stand-in for Facebook Audience Network's AdError: what a failed load reports. The stand-in fails
// only when a test asks it to, so an error carries nothing.
package com.facebook.ads;

public class AdError {
}
