package com.sydanix.testing;

import org.junit.rules.ExternalResource;

import gameserver.GameServer;

/** Starts the server stand-in before each test and stops it after. */
public final class GameServerRule extends ExternalResource {
    public GameServer server;

    @Override
    protected void before() {
        // A server for each test; ExternalResource calls after() even when the test fails.
        server = GameServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
