/*
 * Covers the full-screen native unit. show() starts UnitNativeActivity with the unit id in the
 * UNIT extra, and the tests build that activity from the recorded intent. They then check its
 * countdown, close button size, shade timing, back key, close click, and the report when it is
 * left without the click. The last test checks that a reload drops the previous ad.
 */
package com.ad.sdk.ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.sdk.AdTestBase;
import com.ad.sdk.R;
import com.ad.sdk.ad.UnitNativeActivity;
import com.ad.sdk.config.NativeParams;
import com.ad.sdk.util.DisplayUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class FullscreenNativeAdTest extends AdTestBase {

    /** Loads and shows the unit, and starts the activity that show() asked for. */
    private ActivityController<UnitNativeActivity> show(String adUnitId, NativeParams params) {
        FullscreenNativeAd ad = new FullscreenNativeAd(activity, adUnitId);
        ad.setAdConfig(params);
        // Without a loaded ad, show fails and starts nothing.
        assertFalse(ad.show());
        ad.markLoadStart();
        idle();
        assertTrue(ad.show());
        // Robolectric only records the intent, so the activity is built from it and taken through
        // setup.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnitNativeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(adUnitId, intent.getStringExtra("UNIT"));
        ActivityController<UnitNativeActivity> controller = Robolectric.buildActivity(UnitNativeActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Sets the four fields that the native activity reads for its close button and shade; times
     * are in seconds.
     */
    private static NativeParams params(int closeButtonSize, int shadeType, int shadeStart, int shadeStay) {
        NativeParams params = new NativeParams();
        params.setCloseButtonSize(closeButtonSize);
        params.setShadeType(shadeType);
        params.setShadeStartTime(shadeStart);
        params.setShadeStayTime(shadeStay);
        return params;
    }

    @Test
    public void closeButtonShowsAfterTheCountdownAndItsClickClosesTheAd() {
        UnitNativeActivity unit = show("n1", params(3, 0, -1, -1)).get();
        TextView countDown = unit.findViewById(R.id.native_count_down);
        View close = unit.findViewById(R.id.native_cmp);
        // The close button waits 5 s, counted down once a second: 4 s later the text reads 1s and
        // the button is still invisible.
        assertEquals("Ads can be closed after 5s", countDown.getText().toString());
        // close_button_size 3 gives a 60 dp button, and size 0 gives 50 dp, as the shade test
        // checks.
        assertEquals(DisplayUtil.dpToPx(unit, 60), close.getLayoutParams().width);
        idleFor(4000);
        assertEquals("Ads can be closed after 1s", countDown.getText().toString());
        assertEquals(View.INVISIBLE, close.getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, close.getVisibility());

        // Back is consumed, returning true, but does not finish the activity, so the ad can only
        // be left through the close button.
        assertTrue(unit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(unit.isFinishing());
        // The click logs clo, reports success true and finishes the activity.
        close.performClick();
        assertEquals(Arrays.asList("N_n1_req", "N_n1_fill", "N_n1_sh", "N_n1_shed", "N_n1_clo"), events());
        assertEquals(Collections.singletonList("n1:true"), closes);
        assertTrue(unit.isFinishing());
    }

    @Test
    public void shadeShowsAndHidesAtTheConfiguredTimes() {
        // shade_type 1, starting at 2 s and staying for 3 s.
        UnitNativeActivity unit = show("n2", params(0, 1, 2, 3)).get();
        View shade = unit.findViewById(R.id.native_shade_middle_v);
        assertEquals(DisplayUtil.dpToPx(unit, 50), unit.findViewById(R.id.native_cmp).getLayoutParams().width);
        // At 1.9 s the shade is still gone; by 2.1 s it shows, and by 5.1 s, past 2 + 3, it is
        // gone again.
        idleFor(1900);
        assertEquals(View.GONE, shade.getVisibility());
        idleFor(200);
        assertEquals(View.VISIBLE, shade.getVisibility());
        idleFor(3000);
        assertEquals(View.GONE, shade.getVisibility());
    }

    @Test
    public void leavingWithoutTheCloseClickIsReportedAsAPlayError() {
        // Leaving through the lifecycle without the close click logs a play error and sends no
        // close callback.
        show("n3", params(0, 0, -1, -1)).pause().stop().destroy();
        assertTrue(logged("play error:n3"));
        assertTrue(closes.isEmpty());
    }

    @Test
    public void aReloadDestroysTheAdThatItReplaces() {
        FullscreenNativeAd ad = new FullscreenNativeAd(activity, "n4");
        ad.setAdConfig(params(0, 0, -1, -1));
        ad.markLoadStart();
        idle();
        View oldView = ad.createAdView();
        // Loading again replaces the first ad, so its view, attached afterwards, must log no shed
        // for n4.
        ad.markLoadStart();
        idle();
        // The replaced ad's view no longer reports an impression for the unit.
        activity.addContentView(oldView, new ViewGroup.LayoutParams(1, 1));
        idle();
        assertFalse(events().contains("N_n4_shed"));
    }
}
