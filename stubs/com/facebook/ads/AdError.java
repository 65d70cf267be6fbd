// Stand-in for Facebook Audience Network's AdError; the stand-in ad never fails.
package com.facebook.ads;

public class AdError {
}
