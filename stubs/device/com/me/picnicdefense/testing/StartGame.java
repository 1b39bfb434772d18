// Device stand-in (tests only): the README's start. Runs the game for -Dseconds=N (default 15).
package com.me.picnicdefense.testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts AndroidLauncher on the stand-in device and prints the screens it passes and the log. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void run() throws Exception {
        GdxTestDevice device = new GdxTestDevice();
        device.runFor(Long.getLong("seconds", 15) * 1000);
        device.close();
    }
}
