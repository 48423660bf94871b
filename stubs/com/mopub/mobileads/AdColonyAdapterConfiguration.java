// Stand-in for the MoPub SDK (an ad service that can't be had here): the library only names this class.
package com.mopub.mobileads;

public class AdColonyAdapterConfiguration {
}
