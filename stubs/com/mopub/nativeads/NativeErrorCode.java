// Stand-in for the MoPub SDK (an ad service that can't be had here): only the values the stand-in answers with.
package com.mopub.nativeads;

public enum NativeErrorCode {
    MISSING_AD_UNIT_ID
}
