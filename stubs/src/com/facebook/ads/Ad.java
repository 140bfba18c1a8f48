/* Stand-in for Facebook Audience Network's Ad: a plain stand-in written for this project (the ad
   service is not rebuilt). */
package com.facebook.ads;

/**
 * What a listener callback names as its source.
 */
public interface Ad {
}
