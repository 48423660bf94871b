/*
 * Checks AdConfig2's two parsers. The loader JSON becomes a map from key to trimmed unit ids. The
 * player JSON becomes a map whose units each get show params: AdConfig for a banner entry and
 * NativeParams for a native one. Text that is not a JSON object makes either parser return false.
 */
package com.ad.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdConfig2Test {
    /**
     * k1 keeps a and b after trimming and dropping its blank id. k2 has only blank ids, k3 is not
     * an object and k4 has no list, so all three are left out.
     */
    private static final String LOADER = "{\" k1 \":{\"unitIdList\":[\" a \",\"\",\"b\"]},"
            + "\"k2\":{\"unitIdList\":[\"\",\" \"]},\"k3\":\"x\",\"k4\":{}}";
    /**
     * Five entries. empty has only a blank id, so four remain. Fields that are left out come back
     * as -1.
     */
    private static final String PLAYER = "{"
            + "\"banner\":{\"unitIdList\":[\"b1\"],\"banner\":{\"place_type\":1,\"ad_height\":90,\"show_time\":2,\"refresh_time\":1}},"
            + "\"full\":{\"unitIdList\":[\"n0\"],\"native\":{\"close_button_size\":2,\"shade_type\":1,\"shade_start_time\":3}},"
            + "\"small\":{\"unitIdList\":[\"n1\"],\"native\":{\"ad_show_type\":1,\"ad_placeholder\":\"top\",\"shade_time\":4}},"
            + "\"other\":{\"unitIdList\":[\"n2\"],\"native\":{\"ad_show_type\":5}},"
            + "\"empty\":{\"unitIdList\":[\" \"],\"native\":{}}}";

    @Test
    public void parsesTheLoaderAndPlayerMapsAndEachUnitsShowParams() {
        AdConfig2 config = new AdConfig2(LOADER, PLAYER);
        assertTrue(config.parseLoaderJson());
        assertTrue(config.parsePlayerJson());
        // Ids and keys are trimmed, blank ids dropped, and a key with no usable id is left out.
        assertEquals(Collections.singletonMap("k1", Arrays.asList("a", "b")), config.getLoaderMap());
        assertEquals(4, config.getPlayerMap().size());
        assertFalse(config.getPlayerMap().containsKey("empty"));

        AdConfig banner = (AdConfig) config.getShowParams("b1");
        assertEquals(1, banner.getGravity());
        assertEquals(90, banner.getHeight());
        // start_show_delay is absent, so the value is -1.
        assertEquals(-1, banner.getStartShowDelay());
        assertEquals(2, banner.getShowTime());
        assertEquals(1, banner.getRefreshTime());

        NativeParams full = (NativeParams) config.getShowParams("n0");
        // With no ad_show_type, the type is FULL_SCREEN.
        assertEquals(NativeParams.AdShowType.FULL_SCREEN, full.getAdShowType());
        assertEquals(2, full.getCloseButtonSize());
        assertEquals(3, full.getShadeStartTime());
        assertEquals(-1, full.getShadeStayTime());

        NativeParams small = (NativeParams) config.getShowParams("n1");
        // ad_show_type 1 gives SCREEEN.
        assertEquals(NativeParams.AdShowType.SCREEEN, small.getAdShowType());
        assertEquals("top", small.getAdPlaceholder());
        assertEquals(4, small.getShadeTime());
        assertEquals(-1, small.getShadeIntervalTime());

        assertTrue(config.getPlayerMap().containsKey("other"));
        // ad_show_type 5 keeps the entry in the map but yields no show params.
        assertNull(config.getShowParams("n2"));
    }

    @Test
    public void textThatIsNotAJsonObjectGivesFalse() {
        // Both a JSON array and plain text fail.
        AdConfig2 config = new AdConfig2("[1]", "not json");
        assertFalse(config.parseLoaderJson());
        assertFalse(config.parsePlayerJson());
    }
}
