/*
 * Checks how the in-app state controls ads. One test seeds a saved PREMIUM with billing turned off
 * through IabHelper's static flag. The other buys premium through the launcher's private IabHelper
 * inventory and follows the banner across screens. Each test builds its own GdxTestDevice only
 * after setting the preferences or flags it needs. close() resets the flag and disposes the game,
 * since both are static and would otherwise carry into the next test.
 */
package com.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import com.me.picnicdefense.AndroidLauncher;
import com.me.picnicdefense.R;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.LevelSelectScreen;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Only here, through the billing stand-in's package-private seam, does the purchase go through. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private GdxTestDevice device;
    /**
     * English UI strings, so buttons are found by the same text the game shows.
     */
    private final Properties en = new Properties();

    @After
    public void close() {
        // The flag is static, so it is reset here before the device is closed.
        IabHelper.billingUnavailable = false;
        device.close();
    }

    // L2: with billing unavailable the saved state decides; a saved PREMIUM shows no ads and loads none
    @Test
    public void withoutBillingTheSavedStateDecides() throws Exception {
        // Seeded before the device starts, so the launcher finds PREMIUM as soon as it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("picnic", 0).edit().putString("inappstate", "PREMIUM").commit();
        IabHelper.billingUnavailable = true;
        en.load(new FileReader("android/assets/lang/en.properties"));
        device = new GdxTestDevice();
        // Checked straight after construction, before any frames run, so the state comes from the
        // saved preference alone.
        assertEquals(AndroidLauncher.InAppState.PREMIUM, AndroidLauncher.inAppState);
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(1000);
        // Moves the main looper's clock 2 s ahead so any delayed ad-loading task would have run
        // before the log is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(Game.actionResolver.showAds());
        assertFalse(device.activity.bannerShowing);
        assertNull(device.button(en.getProperty("mainmenu.moregames")));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.startsWith("load ads runnable")));
    }

    // L3 paid, L8 (skip = cancel runs its callback), L4 for a premium user
    @Test
    public void boughtPremiumIsSavedAndHidesTheBanner() throws Exception {
        en.load(new FileReader("android/assets/lang/en.properties"));
        device = new GdxTestDevice();
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(1500);
        device.tap(device.button(en.getProperty("mainmenu.start")));
        device.frame();
        // Answering the dialog with its negative button must still lead on to the map.
        assertNotNull(device.answer(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(device.reaches(LevelSelectScreen.class, 20000));
        device.runFor(1000);
        // Before buying, a non-premium user sees the banner and the image view.
        assertTrue(device.activity.bannerShowing);
        assertEquals(View.VISIBLE, device.activity.findViewById(R.id.image).getVisibility());

        Field helper = AndroidLauncher.class.getDeclaredField("iabHelper");
        helper.setAccessible(true);
        ((IabHelper) helper.get(device.activity)).inventory.addPurchase(new Purchase("premium"));
        device.tap(device.button(en.getProperty("buy_premium")));
        device.frame();
        assertEquals(AndroidLauncher.InAppState.PREMIUM, AndroidLauncher.inAppState);
        // The new state is stored in the "picnic" preferences, where the first test reads it at
        // startup.
        assertEquals("PREMIUM", device.activity.getSharedPreferences("picnic", Context.MODE_PRIVATE).getString("inappstate", null));
        assertFalse(device.activity.bannerShowing);
        assertEquals(View.INVISIBLE, device.activity.findViewById(R.id.image).getVisibility());

        // A back key press on the game view returns to the main menu, where the banner must still
        // be hidden.
        device.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(1000);
        assertFalse(device.activity.bannerShowing);
        assertEquals(View.INVISIBLE, device.activity.findViewById(R.id.image).getVisibility());
        assertNull(device.button(en.getProperty("mainmenu.moregames")));
    }
}
