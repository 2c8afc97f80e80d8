// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk): Ad.
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods such as destroy and getPlacementId.
 */
public interface Ad {
}
