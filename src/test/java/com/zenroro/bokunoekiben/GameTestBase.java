/*
 * Base for the game's Robolectric tests: subclasses start the game into host, and closeGame shuts
 * it after every test. saved() resets the game first, so saved state prepared through the returned
 * context is what the next fresh start sees.
 */
package com.zenroro.bokunoekiben;

import android.content.Context;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A test that plays the game through the host; the game is closed after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected GameHost host;

    /** The context for preparing saved state before a fresh start. */
    protected static Context saved() {
        GameHost.freshGame();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Skipped when a test failed before starting the game, because host is still null then.
     */
    @After
    public void closeGame() {
        if (host != null) {
            host.close();
        }
    }
}
