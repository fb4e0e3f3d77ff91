/*
 * Calls ModuleManager.attachModules on the Robolectric application and checks that ServiceCenter
 * can already hand out the session, charge, room and web services.
 */
package com.quavatro.cyvozo.sdk;

import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.business.commercial.pay.ChargeServiceImpl;
import com.quavatro.cyvozo.business.login.LoginNavigator;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.servicecenter.room.RoomService;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    /**
     * The modules register their services in the attach phase, so they are found before onCreate.
     */
    @Test
    public void attachPhaseRunsTheModulesOwnRegistrations() {
        ModuleManager.attachModules(RuntimeEnvironment.getApplication());

        // Only for session and charge is the concrete class checked, LoginNavigator and
        // ChargeServiceImpl; for room and web any non-null supplier result passes.
        assertTrue(ServiceCenter.get(SessionService.class) instanceof LoginNavigator);
        assertTrue(ServiceCenter.get(ChargeService.class) instanceof ChargeServiceImpl);
        assertTrue(ServiceCenter.get(RoomService.class) != null);
        assertTrue(ServiceCenter.get(WebService.class) != null);
    }
}
