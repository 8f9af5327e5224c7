/*
 * Drives the game end to end under Robolectric. launch() builds MainActivity and a 480x800 Device,
 * and every later step moves frames forward or sends touches through that Device, then checks
 * fields of the screens and the statics of MainMenuScreen and MainActivity. play() must follow
 * launch() and leaves a GameScreen current, and place() and stop() then act on that screen's
 * current part. until() waits by drawing one frame at a time with a cap, so a condition that never
 * comes true fails the test instead of hanging it.
 */
package com.selsarix.rhfcysqathh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.IntArray;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
        // setup() takes the activity through creation and resume, so onCreate has read the
        // preferences and called initialize.
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating and sizing the surface here is what makes libGDX call ForsageGame.create.
        device = new Device(app, 480, 800);
        device.frames(1);
        game = (ForsageGame) app.getApplicationListener();
    }

    private void play() throws Exception {
        device.tap(300, 350);
        // The switch away from the menu is not immediate (the launch test still sees the menu 60
        // frames after the tap), so this waits for it.
        until(() -> game.getScreen() instanceof GameScreen);
    }

    private GameScreen screen() {
        return (GameScreen) game.getScreen();
    }

    private void until(BooleanSupplier done) throws Exception {
        // The condition is checked before each frame, so one that is already true costs no frame,
        // and the test fails once 1000 frames pass without it.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("still waiting after 1000 frames", i < 1000);
            device.frames(1);
        }
    }

    /** Steers the falling part over its slot, stops it there and returns the points it earns. */
    private int place() throws Exception {
        // The part is read once, so the lambdas below keep following this object even after
        // currentPart moves on.
        GameScreen.ImagePart part = screen().parts[screen().currentPart];
        // A part already at stopX gets RIGHT, and the first wait then passes at once.
        boolean toLeft = part.box.x > part.stopX;
        float arrow = toLeft ? 57 : 137;
        device.down(arrow, 712);
        // The 1-pixel margin ends the wait even when the part's per-frame step does not land
        // exactly on stopX.
        until(() -> toLeft ? part.box.x <= part.stopX + 1 : part.box.x >= part.stopX - 1);
        release(arrow);
        until(() -> part.box.y <= part.stopY + 1);
        // Predicts the score before stopping as 60 minus the truncated x and y offsets: 0.6 px and
        // 0.9 px off give 60, and 2.5 px and 0 px off give 58. The game's score must match this.
        int points = 60 - (int) Math.abs(part.box.x - part.stopX) - (int) Math.abs(part.box.y - part.stopY);
        stop();
        return points;
    }

    /** Lifts the finger off an arrow; the button shows itself pressed for 0.1 s more of real time. */
    private void release(float arrow) throws Exception {
        device.up(arrow, 712);
        // Waits 150 ms, past that 0.1 s, before the caller's next step.
        Thread.sleep(150);
    }

    private void stop() throws Exception {
        device.tap(320, 720);
        // One frame lets the game handle the STOP touch, so callers see its result straight after.
        device.frames(1);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private static int plays(Sound sound) throws Exception {
        // Counts plays as the size of the Sound's private streamIds list; getDeclaredField throws
        // if the Sound's class has no such field.
        Field streams = sound.getClass().getDeclaredField("streamIds");
        streams.setAccessible(true);
        return ((IntArray) streams.get(sound)).size;
    }

    private static String text(LoseScreen lose, int row) {
        // Row 0 of the lose table is the score label and row 1 is the best-score label.
        return ((Label) lose.table.getChildren().get(row)).getText().toString();
    }

    @Test
    public void launchShowsMenuAndPlayNowOpensLevelOneOnceTheLogoIsGone() throws Exception {
        // Seeds the stored best score before launch so that onCreate has a value to read.
        prefs().edit().putInt("BEST_SCORE_KEY", 42).commit();
        launch();
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        assertEquals(13, game.levels.size());
        assertEquals(42, MainActivity.bestScore);
        device.tap(300, 350);
        // A full second of frames after the tap still shows the menu.
        device.frames(60);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        until(() -> game.getScreen() instanceof GameScreen);
        assertEquals(1, MainMenuScreen.currentLevel);
    }

    @Test
    public void partSteeredAndStoppedOverItsSlotScores() throws Exception {
        launch();
        play();
        GameScreen s = screen();
        GameScreen.ImagePart part = s.parts[0];
        float top = part.box.y;
        // libGDX's y grows upward, so a falling part has a smaller box.y.
        device.frames(5);
        assertTrue(part.box.y < top);
        int points = place();
        assertTrue(points > 50);
        assertEquals(points, MainMenuScreen.points);
        assertEquals(part.stopX, part.box.x, 0);
        assertEquals(part.stopY, part.box.y, 0);
        assertEquals(1, plays(s.okSound));
        assertEquals(0, plays(s.loseSound));
        assertEquals(1, s.currentPart);
        assertTrue(s.parts[1].onScreen);
        assertEquals("Score: " + points, s.label.getText().toString());
    }

    @Test
    public void arrowsStopAtTheScreenEdges() throws Exception {
        launch();
        play();
        GameScreen s = screen();
        device.down(57, 712);
        // 180 frames is 3 s of holding; the asserts below show the part clamped at x 0 and at 480
        // - 60.
        device.frames(180);
        release(57);
        assertEquals(0, s.parts[0].box.x, 0);
        // Stopping part 0 makes part 1 current for the RIGHT check.
        stop();
        device.down(137, 712);
        device.frames(180);
        release(137);
        assertEquals(480 - 60, s.parts[1].box.x, 0);
    }

    @Test
    public void fallenOrBadlyStoppedPartLosesTheLevelAndPlayGoesOn() throws Exception {
        launch();
        play();
        GameScreen s = screen();
        GameScreen.ImagePart fallen = s.parts[0];
        // With no touch, the first part falls until the game counts it as lost and moves on.
        until(() -> s.currentPart == 1);
        assertTrue(fallen.box.y <= fallen.stopY - 30);
        assertTrue(fallen.onScreen);
        assertFalse(s.levelComplete);
        assertEquals(1, plays(s.loseSound));
        // An immediate STOP on the next part is a miss too: it plays the lose sound again and
        // still advances.
        stop();
        assertEquals(2, plays(s.loseSound));
        assertEquals(2, s.currentPart);
        assertTrue(s.isGame);
        assertEquals(0, MainMenuScreen.points);
    }

    @Test
    public void eightPlacedPartsWinAndTheNextLevelFallsFaster() throws Exception {
        launch();
        play();
        GameScreen s = screen();
        // Counted before the level change, so leftover textures from the old screen would show up
        // as a difference.
        int textures = Texture.getNumManagedTextures();
        for (int i = 0; i < 8; i++) {
            place();
        }
        assertFalse(s.isGame);
        assertTrue(s.levelComplete);
        device.frames(2);
        assertEquals(1, plays(s.engineSound));
        assertTrue(s.fullImageBox.x < 0);
        until(() -> s.winDialog != null);
        // The dialog only appears once the full image has moved a whole 480-px screen to the left.
        assertTrue(s.fullImageBox.x <= -480);
        device.tap(240, 400);
        device.frames(2);
        assertNotSame(s, screen());
        assertEquals(2, MainMenuScreen.currentLevel);
        assertTrue(screen().SPEED > s.SPEED);
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void finishingLevelTenSavesTheBestScoreAndShowsNoDialog() throws Exception {
        launch();
        play();
        // Levels 1 to 9 each end on the NEXT LEVEL dialog, and level 10 is played after the loop.
        for (int level = 1; level < 10; level++) {
            for (int i = 0; i < 8; i++) {
                place();
            }
            until(() -> screen().winDialog != null);
            device.tap(240, 400);
            device.frames(1);
        }
        for (int i = 0; i < 8; i++) {
            place();
        }
        // Level 10 shows no dialog even five frames after its image has left the screen.
        until(() -> screen().fullImageBox.x <= -480);
        device.frames(5);
        assertEquals(10, MainMenuScreen.currentLevel);
        assertNull(screen().winDialog);
        assertEquals(MainMenuScreen.points, MainActivity.bestScore);
        assertEquals(MainMenuScreen.points, prefs().getInt("BEST_SCORE_KEY", 0));
    }

    @Test
    public void restartResetsScoreAndLevelAndReshufflesTheLevels() throws Exception {
        launch();
        play();
        GameScreen s = screen();
        place();
        // The copy keeps the old order so it can be compared with game.levels after RESTART.
        ArrayList<Level> order = new ArrayList<Level>(game.levels);
        int textures = Texture.getNumManagedTextures();
        device.tap(427, 52);
        device.frames(2);
        assertEquals(textures, Texture.getNumManagedTextures());
        assertNotSame(s, screen());
        assertEquals(0, MainMenuScreen.points);
        assertEquals(1, MainMenuScreen.currentLevel);
        assertNotEquals(order, game.levels);
    }

    @Test
    public void eightMissesShowTheLoseScreenAndATouchReturnsToTheMenu() throws Exception {
        launch();
        play();
        int textures = Texture.getNumManagedTextures();
        // Each immediate stop is a miss, and the eighth opens LoseScreen.
        for (int i = 0; i < 8; i++) {
            stop();
        }
        LoseScreen lose = (LoseScreen) game.getScreen();
        assertEquals("Score: 0", text(lose, 0));
        assertEquals("Best score: 0", text(lose, 1));
        // The menu is already current after the down and one frame, before the finger lifts.
        device.down(240, 400);
        device.frames(1);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        device.up(240, 400);
        play();
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void bestScoreIsWrittenOnlyWhenBeatenAndReadAtTheNextLaunch() throws Exception {
        launch();
        play();
        // The run's whole score comes from this one placement; the other seven parts are misses.
        int best = place();
        for (int i = 0; i < 7; i++) {
            stop();
        }
        assertEquals(best, prefs().getInt("BEST_SCORE_KEY", 0));
        device.down(240, 400);
        device.frames(1);
        device.up(240, 400);
        play();
        // A second run scoring 0 keeps the earlier best, both on screen and in the preferences.
        for (int i = 0; i < 8; i++) {
            stop();
        }
        LoseScreen lose = (LoseScreen) game.getScreen();
        assertEquals("Score: 0", text(lose, 0));
        assertEquals("Best score: " + best, text(lose, 1));
        assertEquals(best, prefs().getInt("BEST_SCORE_KEY", 0));
        // Clearing the static and launching again shows the best score is read back from the
        // preferences.
        MainActivity.bestScore = 0;
        launch();
        assertEquals(best, MainActivity.bestScore);
    }
}
