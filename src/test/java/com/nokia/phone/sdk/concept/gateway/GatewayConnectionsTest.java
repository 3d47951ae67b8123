package com.nokia.phone.sdk.concept.gateway;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The emulator side's gateway connections, which each dispatcher connects one by one. */
public class GatewayConnectionsTest {

    @Test(timeout = 10000)
    public void closeAllClosesTheConnectedChannelAndPassesTheOther() {
        DefaultGateway gateway = DefaultGateway.getInstance();
        gateway.connect(0);
        gateway.closeAll();
        assertNull(gateway.getConnection(0));
    }
}
