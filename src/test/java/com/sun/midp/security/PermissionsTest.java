package com.sun.midp.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PermissionsTest {

    private static final String HTTP = "javax.microedition.io.Connector.http";

    private static SecurityToken token(String domain) {
        return new SecurityToken(null, Permissions.forDomain(null, domain));
    }

    @Test
    public void internalDomainAllowsEverything() throws InterruptedException {
        SecurityToken internal = token("internal");
        internal.a(0);
        internal.a(2, null, null, null, null, null);
        assertEquals(1, internal.a(HTTP));
    }

    @Test
    public void otherDomainDeniesInternalUseAndAsksForTheRest() {
        SecurityToken untrusted = token("untrusted");
        try {
            untrusted.a(0);
            fail("internal permission given to an untrusted domain");
        } catch (SecurityException expected) {
        }
        assertEquals(-1, untrusted.a(HTTP));
        assertEquals(0, untrusted.a("com.sun.midp"));
        assertEquals(0, untrusted.a("no.such.permission"));
    }

    @Test(expected = SecurityException.class)
    public void neverLevelIsDeniedWithoutAsking() throws InterruptedException {
        token("untrusted").a(1, null, null, null, null, null);
    }
}
