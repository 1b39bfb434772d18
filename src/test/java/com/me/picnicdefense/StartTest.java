/*
 * Launches the game on a simulated device and checks the main menu as first shown: a button for
 * each of four English menu strings, the skin's title font loaded as a mipmapped font, the
 * free-user in-app state, and no error logged during startup.
 */
package com.me.picnicdefense;

import static org.junit.Assert.*;

import android.util.Log;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.extension.MipmapBitmapFont;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import java.io.FileReader;
import java.util.Properties;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private GdxTestDevice device;

    @After
    public void close() {
        device.close();
    }

    @Test
    public void launchReachesTheMainMenuWithItsStrings() throws Exception {
        device = new GdxTestDevice();
        assertTrue(device.reaches(MainMenuScreen.class, 20000));

        Properties en = new Properties();
        en.load(new FileReader("android/assets/lang/en.properties"));
        for (String key : new String[] {"mainmenu.start", "mainmenu.survivor", "mainmenu.options", "mainmenu.moregames"}) {
            // The key is passed as the assertion message, so a missing button names its string.
            assertNotNull(key, device.button(en.getProperty(key)));
        }
        assertTrue(Game.getSkin().getFont("title-font") instanceof MipmapBitmapFont);
        assertEquals(AndroidLauncher.InAppState.FREE_USER, AndroidLauncher.inAppState);
        // Both ERROR and ASSERT entries fail the test, since the check covers every level from
        // ERROR upward.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.type >= Log.ERROR));
    }
}
