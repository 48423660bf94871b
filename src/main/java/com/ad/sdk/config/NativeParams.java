/*
 * Holds the display settings for one native ad unit; AdConfig2.parsePlayerJson creates and fills
 * it from the player JSON "native" object. Full-screen ads use the close button size and the shade
 * type, start time and stay time. The small-window type (SCREEEN) also uses the placeholder,
 * interval and shade time. Until the setters run, the type is FULL_SCREEN, the ints are 0 and the
 * placeholder is null.
 */
package com.ad.sdk.config;

public class NativeParams extends AdShowParams {
    private AdShowType adShowType = AdShowType.FULL_SCREEN;//广告展示类型
    private int closeButtonSize;//关闭按钮尺寸
    private int shadeType;//遮光类型
    /**
     * UnitNativeActivity multiplies the start and stay times by 1000 to get delays, so they are
     * seconds; the parser stores -1 when a time is missing.
     */
    private int shadeStartTime;//遮光开始时间
    private int shadeStayTime;//遮光时长
    private String adPlaceholder;//1小屏幕广告展示位置
    private int shadeIntervalTime;//1遮光间隔时长
    private int shadeTime;//1遮光显示时长

    public String getAdPlaceholder() {
        return adPlaceholder;
    }

    public int getCloseButtonSize() {
        return closeButtonSize;
    }

    public int getShadeType() {
        return shadeType;
    }

    public int getShadeStartTime() {
        return shadeStartTime;
    }

    public int getShadeStayTime() {
        return shadeStayTime;
    }

    public AdShowType getAdShowType() {
        return adShowType;
    }

    public int getShadeIntervalTime() {
        return shadeIntervalTime;
    }

    public int getShadeTime() {
        return shadeTime;
    }

    @Override
    public String toString() {
        return "NativeParams{" +
                "adShowType=" + adShowType +
                ", closeButtonSize=" + closeButtonSize +
                ", shadeType=" + shadeType +
                ", shadeStartTime=" + shadeStartTime +
                ", shadeStayTime=" + shadeStayTime +
                ", adPlaceholder='" + adPlaceholder + '\'' +
                ", shadeIntervalTime=" + shadeIntervalTime +
                ", shadeTime=" + shadeTime +
                '}';
    }

    /**
     * FULL_SCREEN is the field default; the parser sets SCREEEN only for ad_show_type 1.
     */
    public enum AdShowType {
        FULL_SCREEN, SCREEEN
    }

    public void setAdShowType(AdShowType adShowType) {
        this.adShowType = adShowType;
    }

    public void setCloseButtonSize(int closeButtonSize) {
        this.closeButtonSize = closeButtonSize;
    }

    public void setShadeType(int shadeType) {
        this.shadeType = shadeType;
    }

    public void setShadeStartTime(int shadeStartTime) {
        this.shadeStartTime = shadeStartTime;
    }

    public void setShadeStayTime(int shadeStayTime) {
        this.shadeStayTime = shadeStayTime;
    }

    public void setAdPlaceholder(String adPlaceholder) {
        this.adPlaceholder = adPlaceholder;
    }

    public void setShadeIntervalTime(int shadeIntervalTime) {
        this.shadeIntervalTime = shadeIntervalTime;
    }

    public void setShadeTime(int shadeTime) {
        this.shadeTime = shadeTime;
    }
}
