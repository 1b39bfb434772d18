package com.utils;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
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
import java.util.Properties;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Only here, through the billing stand-in's package-private seam, does the purchase go through. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private GdxTestDevice device;

    @After
    public void close() {
        device.close();
    }

    // L3 paid, L8 (skip = cancel runs its callback), L4 for a premium user
    @Test
    public void boughtPremiumIsSavedAndHidesTheBanner() throws Exception {
        Properties en = new Properties();
        en.load(new FileReader("android/assets/lang/en.properties"));
        device = new GdxTestDevice();
        assertTrue(device.runUntil(() -> Game.game.getScreen() instanceof MainMenuScreen, 20000));
        device.runFor(1500);
        device.tap(device.button(en.getProperty("mainmenu.start")));
        device.frame();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(device.runUntil(() -> Game.game.getScreen() instanceof LevelSelectScreen, 20000));
        device.runFor(1000);
        assertTrue(device.activity.bannerShowing);
        assertEquals(View.VISIBLE, device.activity.findViewById(R.id.image).getVisibility());

        Field helper = AndroidLauncher.class.getDeclaredField("iabHelper");
        helper.setAccessible(true);
        ((IabHelper) helper.get(device.activity)).inventory.addPurchase(new Purchase("premium"));
        device.tap(device.button(en.getProperty("buy_premium")));
        device.frame();
        assertEquals(AndroidLauncher.InAppState.PREMIUM, AndroidLauncher.inAppState);
        assertEquals("PREMIUM", device.activity.getSharedPreferences("picnic", Context.MODE_PRIVATE).getString("inappstate", null));
        assertFalse(device.activity.bannerShowing);
        assertEquals(View.INVISIBLE, device.activity.findViewById(R.id.image).getVisibility());

        device.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(device.runUntil(() -> Game.game.getScreen() instanceof MainMenuScreen, 20000));
        device.runFor(1000);
        assertFalse(device.activity.bannerShowing);
        assertEquals(View.INVISIBLE, device.activity.findViewById(R.id.image).getVisibility());
        assertNull(device.button(en.getProperty("mainmenu.moregames")));
    }
}
