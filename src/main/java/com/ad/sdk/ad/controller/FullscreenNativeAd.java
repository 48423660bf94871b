/*
 * Full-screen native ad. It gives NativeAdBase's MoPub and Facebook renderers their full-screen
 * layouts, and its show starts UnitNativeActivity for this unit id instead of drawing anything
 * itself. createAdView builds on the base view and sizes the close button from the configured
 * close button size. bindCloseButton looks up the shade view chosen by the configured shade type
 * and attaches a click listener to it.
 */
package com.ad.sdk.ad.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;

import com.ad.sdk.R;
import com.ad.sdk.ad.UnitNativeActivity;
import com.ad.sdk.analytics.EventTracker;
import com.ad.sdk.core.AppContext;
import com.ad.sdk.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FullscreenNativeAd extends NativeAdBase {
    // Close button (padding dp, size dp), indexed by the configured close button size
    private static List<Pair<Integer, Integer>> paddingSizes;

    public FullscreenNativeAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_native_fullscreen;
    }

    @Override
    protected int getFacebookLayoutId() {
        return R.layout.layout_native_fullscreen_facebook;
    }

    @Override
    public boolean show() {
        // Nothing to show until onNativeLoad has stored an ad.
        if (this.nativeAd == null) {
            return false;
        } else {
            this.resolveAdSource();
            EventTracker.getInstance().track("N_" + this.getAdUnitId() + "_sh", (Bundle) null);

            Intent intent = new Intent();
            // Only the unit id is passed, under the key UNIT.
            intent.putExtra("UNIT", this.getAdUnitId());
            // Started from the app's current activity, not the one given to the constructor.
            intent.setClass(AppContext.getInstance().getCurrentActivity(), UnitNativeActivity.class);
            AppContext.getInstance().getCurrentActivity().startActivity(intent);
            return true;
        }
    }

    @Override
    public View createAdView() {
        View adView = super.createAdView();
        if (this.adConfig != null && adView != null) {
            // The size setting indexes paddingSizes; for example, 2 gives 15 dp padding and a 55
            // dp square button.
            Pair<Integer, Integer> paddingValues = paddingSizes.get(this.adConfig.getCloseButtonSize());
            ImageButton closeButton = adView.findViewById(R.id.native_cmp);
            if (closeButton != null) {
                int paddingPixels = DisplayUtil.dpToPx(this.getActivity(), paddingValues.first);
                int sizePixels = DisplayUtil.dpToPx(this.getActivity(), paddingValues.second);
                // Padding goes on the left and bottom only.
                closeButton.setPadding(paddingPixels, 0, 0, paddingPixels);
                closeButton.getLayoutParams().width = sizePixels;
                closeButton.getLayoutParams().height = sizePixels;
                closeButton.requestLayout();
            }
        }

        return adView;
    }

    public View bindCloseButton() {
        View shadeView = null;
        if (this.adView != null && this.adConfig != null) {
            // Type 1 picks the middle shade view and type 2 the big one; 0 and any other value
            // return null with no listener set.
            switch(this.adConfig.getShadeType()) {
                case 1:
                    shadeView = this.adView.findViewById(R.id.native_shade_middle_v);
                    break;
                case 2:
                    shadeView = this.adView.findViewById(R.id.native_shade_big_v);
                    break;
                case 0:
                default:
            }
        }

        if (shadeView != null) {
            shadeView.setOnClickListener(FullscreenNativeAd::onCloseClick);
        }

        return shadeView;
    }

    private static void onCloseClick(View view) {}

    static {
        // Entries 0 and 1 are equal, so those two settings look the same; an index below 0 or
        // above 3 makes createAdView throw IndexOutOfBoundsException.
        paddingSizes = new ArrayList<>();
        paddingSizes.add(new Pair<>(10, 50));
        paddingSizes.add(new Pair<>(10, 50));
        paddingSizes.add(new Pair<>(15, 55));
        paddingSizes.add(new Pair<>(20, 60));
    }
}
