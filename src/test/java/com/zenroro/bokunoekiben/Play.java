/*
 * Plays the game by hand from the command line. It starts fresh, prints the home screen, then runs
 * each command from the play system property through host.run and prints the resulting screen.
 */
package com.zenroro.bokunoekiben;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches the game from its launcher and runs the player's commands from
 * -Dplay='tap ID [N]; touch ID [N]; dialog positive|negative|neutral; wait S; restart', printing
 * the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() {
        GameHost host = GameHost.startFresh();
        System.out.println("== home\n" + host.screen());
        // Commands are separated by semicolons. Blank pieces, including the one left by a trailing
        // semicolon, are skipped. With no property set, only the home screen is printed.
        for (String command : System.getProperty("play", "").split(";")) {
            if (!command.trim().isEmpty()) {
                System.out.println("== " + command.trim() + "\n" + host.run(command));
            }
        }
        host.close();
    }
}
