// Stand-in for the MoPub SDK (an ad service that can't be had here): a renderer inflates its binder's layout.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface MoPubAdRenderer {
    int getLayoutId();

    default View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
    }
}
