/*
 * Checks ServiceCenter lookup by interface class: a class never registered gives null, and
 * registering a second supplier for RoomService replaces the first, so get returns what the latest
 * supplier yields.
 */
package com.quavatro.cyvozo.mechanism.servicecenter;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.quavatro.cyvozo.base.utils.guava.SupplierCallback;
import com.quavatro.cyvozo.mechanism.servicecenter.room.RoomService;

import org.junit.Test;

public class ServiceCenterTest {

    private interface Unregistered {
    }

    @Test
    public void getFindsTheRegisteredSupplierAndNullWithout() {
        // Two distinct anonymous instances, so assertSame can tell which supplier answered.
        final RoomService first = new RoomService() { };
        final RoomService second = new RoomService() { };

        assertNull(ServiceCenter.get(Unregistered.class));
        ServiceCenter.register(RoomService.class, (SupplierCallback<RoomService>) () -> first);
        assertSame(first, ServiceCenter.get(RoomService.class));
        ServiceCenter.register(RoomService.class, (SupplierCallback<RoomService>) () -> second);
        assertSame(second, ServiceCenter.get(RoomService.class));
    }
}
