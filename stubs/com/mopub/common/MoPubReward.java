// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the library calls.
package com.mopub.common;

/**
 * Carries no label or amount, unlike MoPub's reward.
 */
public class MoPubReward {
}
