/*
 * Shared loading and rendering for MoPub native ads; subclasses supply the two layouts and decide
 * how to show the ad. markLoadStart clears any previous ad and makes a MoPubNative request with a
 * static renderer and a Facebook renderer registered, both binding the same view ids. MoPub
 * answers through onNativeLoad, which stores the ad and listens for its impression, or through
 * onNativeFail, which tears everything down. createAdView renders the stored ad into a view, and
 * destroyNativeAd releases the loader, ad and view together.
 */
package com.ad.sdk.ad.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ad.sdk.R;
import com.ad.sdk.ad.AdLoadTracker;
import com.ad.sdk.analytics.EventTracker;
import com.ad.sdk.core.AdFailureHandler;
import com.ad.sdk.config.NativeParams;
import com.ad.sdk.util.Logger;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.mopub.network.AdResponse;

import java.lang.reflect.Field;
import java.util.EnumSet;

public abstract class NativeAdBase extends BaseAd implements MoPubNative.MoPubNativeNetworkListener, NativeAd.MoPubNativeEventListener {
    /**
     * Null until setAdConfig runs; subclasses skip their config-based changes while it is null.
     */
    protected NativeParams adConfig;
    /**
     * Walked from the loader to its last delivered response by resolveAdSource.
     */
    private final String[] adSourceFields;
    protected MoPubNative nativeLoader;
    /**
     * Set only by onNativeLoad and cleared by destroyNativeAd.
     */
    protected NativeAd nativeAd;
    /**
     * Set by createAdView; subclasses search it for extra views.
     */
    protected View adView;

    protected abstract int getLayoutId();
    protected abstract int getFacebookLayoutId();

    public NativeAdBase(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        this.nativeLoader = null;
        this.nativeAd = null;
        this.adSourceFields = new String[]{"mAdLoader", "mLastDeliveredResponse"};
    }

    public void setAdConfig(NativeParams adConfig) {
        this.adConfig = adConfig;
    }

    public NativeParams getAdConfig() {
        return this.adConfig;
    }

    @Override
    public void markLoadStart() {
        super.markLoadStart();
        // Releases the previous loader and ad before new ones are built.
        this.destroyNativeAd();
        // The ids bind the static layout's views to the ad's title, text, images, call-to-action,
        // privacy icon and sponsored label.
        ViewBinder viewBinder = new ViewBinder.Builder(this.getLayoutId())
                .titleId(R.id.native_title)             //主题文本
                .textId(R.id.native_text)               //描述文本
                .mainImageId(R.id.native_main_image)    //主图大图
                .iconImageId(R.id.native_icon_image)    //图标小图
                .callToActionId(R.id.native_cta) //触发跳转文本
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .sponsoredTextId(R.id.native_sponsored_text_view)
                .build();

        // The Facebook layout reuses the same view ids, with a media view and an ad-choices
        // container in place of the image views.
        FacebookAdRenderer.FacebookViewBinder viewBinderFacebook = new FacebookAdRenderer.FacebookViewBinder.Builder(this.getFacebookLayoutId())
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mediaViewId(R.id.native_media_view)
                .adIconViewId(R.id.native_icon)
                .callToActionId(R.id.native_cta)
                .sponsoredNameId(R.id.native_sponsored_text_view)
                .adChoicesRelativeLayoutId(R.id.native_privacy_information_icon_layout)
                .build();

        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(viewBinder);
        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(viewBinderFacebook);

        this.nativeLoader = new MoPubNative(this.getActivity(), this.getAdUnitId(), this);
        // Both renderers are registered on the loader that will render the delivered ad.
        this.nativeLoader.registerAdRenderer(renderer);
        this.nativeLoader.registerAdRenderer(facebookAdRenderer);

        // Requests the six assets that the two layouts bind.
        RequestParameters requestParameters = new RequestParameters.Builder().desiredAssets(EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.SPONSORED)).build();
        this.nativeLoader.makeRequest(requestParameters);
        EventTracker.getInstance().track("N_" + this.getAdUnitId() + "_req", (Bundle) null);
    }

    @Override
    public void logLoadingTime() {
        super.logLoadingTime();
    }

    // Reads the network type of the loaded ad through MoPub's private fields
    protected String resolveAdSource() {
        // A failed walk is only printed here; whatever object was reached is logged, and unless it
        // is a String the result is an empty string.
        if (this.nativeLoader != null) {
            long startTime = System.currentTimeMillis();
            Object currentField = this.nativeLoader;

            try {
                // Goes from the loader to mAdLoader and then mLastDeliveredResponse, swapping the
                // response for its network type.
                for (String fieldName : this.adSourceFields) {
                    Field field = currentField.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    currentField = field.get(currentField);
                    if (currentField instanceof AdResponse) {
                        currentField = ((AdResponse)currentField).getNetworkType();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            long finishTime = System.currentTimeMillis() - startTime;
            Logger.debug(this.tag, "reflectAdSource", this.getType() + " finishTime: " + finishTime + "ms adSource " + currentField);
            if (currentField instanceof String) {
                return (String)currentField;
            }
        }

        return "";
    }


    public View createAdView() {
        // Renders the stored nativeAd with an empty ViewBinder into a new view.
        AdapterHelper adapterHelper = new AdapterHelper(this.getActivity(), 0, 2);
        // The view is kept in adView for subclass lookups.
        this.adView = adapterHelper.getAdView(null, null, this.nativeAd, new ViewBinder.Builder(0).build());
        return this.adView;
    }

    @Override
    public void onPlayCompleted() {
        this.destroyNativeAd();
    }

    @Override
    public AdType getType() {
        return AdType.NATIVE;
    }

    protected void destroyNativeAd() {
        // The loader and the ad are released separately; adView is cleared too, so a new view must
        // come from createAdView.
        if (this.nativeLoader != null) {
            this.nativeLoader.destroy();
            this.nativeLoader = null;
        }

        if (this.nativeAd != null) this.nativeAd.destroy();
        this.nativeAd = null;
        this.adView = null;
    }

    @Override
    public void onNativeLoad(NativeAd ad) {
        Logger.debug(this.tag, "ADVERTISING", "onNativeLoad:" + this.getAdUnitId());
        EventTracker.getInstance().track("N_" + ad.getAdUnitId() + "_fill", (Bundle) null);

        this.nativeAd = ad;
        // Registering on the ad is what routes onImpression and onClick here.
        this.nativeAd.setMoPubNativeEventListener(this);
        AdLoadTracker.getInstance().onLoaded(ad.getAdUnitId(), AdType.NATIVE);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        Logger.error(this.tag, "ADVERTISING", "onNativeFail:" + this.getAdUnitId() + " errorCode: " + errorCode);
        EventTracker.getInstance().track("N_" + this.getAdUnitId() + "_nof", errorCode.toString());

        // A failed load releases the loader before the failure is reported, leaving show with
        // nothing to display.
        this.destroyNativeAd();
        AdLoadTracker.getInstance().onFailed(this.getAdUnitId(), AdType.NATIVE);
        AdFailureHandler.handleFailure();
    }

    @Override
    public void onImpression(View view) {
        Logger.debug(this.tag, "ADVERTISING", "onImpression:" + this.getAdUnitId());
        // An impression sets the same flag as a banner show.
        this.setFlags(4);
        EventTracker.getInstance().track("N_" + this.getAdUnitId() + "_shed", (Bundle) null);
    }

    @Override
    public void onClick(View view) {
        Logger.debug(this.tag, "ADVERTISING", "onClick:" + this.getAdUnitId());
    }

}
