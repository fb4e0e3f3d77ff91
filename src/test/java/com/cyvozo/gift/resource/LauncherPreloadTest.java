package com.cyvozo.gift.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.gift.spine.model.SVGAResourceModel;
import com.cyvozo.lite.AppTestBase;
import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * G12, G13: the splash preloads the gift resources (GIFT_RESOURCE_LIST, GIFT_ICON_INFO) and the
 * business switches (APP_ENTRY_SWITCH) from the backend.
 */
public class LauncherPreloadTest extends AppTestBase {

    private static void launch() {
        grantBasicPermissions();
        Robolectric.buildActivity(CyvozoLauncher.class).setup();
    }

    @Test
    public void g12_splashLoadsTheGiftResources() {
        launch();
        GiftResourceRepository resources = GiftResourceRepository.getInstance();
        assertTrue("no gift resources", idleUntil(() -> resources.getGiftResource(3) != null));
        // the player kind decides the queue: 5 the combo lanes, 103 the full screen with its package
        assertEquals(5, resources.getGiftResource(1).aid);
        GiftResourceModel rocket = resources.getGiftResource(3);
        assertTrue(rocket instanceof SVGAResourceModel);
        assertEquals(103, rocket.aid);
        assertNotNull(((SVGAResourceModel) rocket).getExtraModel().md5);
        assertTrue("no gift labels", idleUntil(() -> resources.getGiftLabel(1) != null));
    }

    @Test
    public void g13_splashLoadsTheBusinessSwitches() {
        launch();
        BusinessConfigController switches = BusinessConfigController.getInstance();
        // seed: 1004 on with min 1 (the gift wall's level letter), 3002 and 7002 on, 4002 off
        assertTrue("no switches", idleUntil(() -> switches.minConfigured));
        assertEquals(1, switches.minValue);
        assertTrue(switches.featureEnabled);
        assertTrue(switches.cacheEnabled);
        assertFalse(switches.entryEnabled);
    }
}
