// Stand-in for Facebook Audience Network's Ad: an ad that reports to a listener.
package com.facebook.ads;

public interface Ad {
}
