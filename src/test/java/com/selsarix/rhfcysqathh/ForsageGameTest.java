package com.selsarix.rhfcysqathh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * Plays the game as a player does, through MainActivity and the Device's touch screen. Touches are
 * in screen pixels, y down: PLAY NOW (300, 350), STOP (320, 720), LEFT (57, 712), RIGHT (137, 712),
 * RESTART (427, 52), the NEXT LEVEL dialog (240, 400).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ForsageGameTest {

    private Device device;
    private ForsageGame game;

    private void launch() throws Exception {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        device = new Device(app, 480, 800);
        device.frames(1);
        game = (ForsageGame) app.getApplicationListener();
    }

    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("still waiting after 1000 frames", i < 1000);
            device.frames(1);
        }
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    @Test
    public void launchShowsMenuAndPlayNowOpensLevelOneOnceTheLogoIsGone() throws Exception {
        prefs().edit().putInt("BEST_SCORE_KEY", 42).commit();
        launch();
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        assertEquals(13, game.levels.size());
        assertEquals(42, MainActivity.bestScore);
        device.tap(300, 350);
        device.frames(60);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        until(() -> game.getScreen() instanceof GameScreen);
        assertEquals(1, MainMenuScreen.currentLevel);
    }
}
