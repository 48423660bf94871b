// Stand-in for the MoPub SDK (an ad service that can't be had here): only the values the stand-in answers with,
// and the playback error that a driver of the stand-in reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID,
    VIDEO_PLAYBACK_ERROR
}
