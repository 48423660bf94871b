package com.ad.sdk.config;

/**
 * The base of a unit's show settings: AdConfig for a banner, NativeParams for a native ad.
 */
public abstract class AdShowParams {
}
