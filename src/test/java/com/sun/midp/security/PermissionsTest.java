/*
 * Builds SecurityToken objects from permission tables and checks which calls complete and which
 * throw SecurityException.
 */
package com.sun.midp.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.nokia.phone.sdk.concept.gateway.DeviceGateway;

public class PermissionsTest {

    private static final String AMS = "com.sun.midp.ams";

    @Test
    public void internalDomainAllowsEverything() throws InterruptedException {
        // Permissions for the internal domain come from forDomain; the three calls below complete,
        // and the last one returns 1.
        SecurityToken internal = new SecurityToken(null, Permissions.forDomain(null, "internal"));
        internal.a(0);
        internal.a(1, null, null, null, null, null);
        assertEquals(1, internal.a(AMS));
    }

    /** The levels of other domains are asked of ConfigurationMirror by name, which stops at the gateway. */
    @Test(timeout = 20000, expected = SecurityException.class)
    public void otherDomainIsAskedOfTheEmulatorAndStopsAtTheGateway() {
        // The gateway is initialised first, so the lookup for a non-internal domain gets as far as
        // the gateway, where it fails with SecurityException.
        DeviceGateway.getInstance().init(11, 12);
        Permissions.forDomain(null, "untrusted");
    }

    @Test(expected = SecurityException.class)
    public void neverLevelIsDeniedWithoutAsking() throws InterruptedException {
        new SecurityToken(null, new byte[][] {Permissions.a(), Permissions.a()}).a(1, null, null, null, null, null);
    }
}
