// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the library calls.
package com.mopub.network;

public class AdResponse {
    private String networkType;

    /**
     * Null here, unlike MoPub's.
     */
    public String getNetworkType() {
        return networkType;
    }
}
