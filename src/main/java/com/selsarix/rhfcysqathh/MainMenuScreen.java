/*
 * Builds the game's main menu and the shared level list, then hands over to the game screen once
 * the player presses start. The constructor frees any earlier levels and loads thirteen new ones
 * into game.levels, each with a full image, a contour image and eight part images. It then
 * shuffles them and resets the static score and level index. Every frame, render draws the
 * background, start button and logo. A click sets startAnim, after which the logo slides left at a
 * speed scaled by frame time. Once the logo passes a threshold, a new GameScreen replaces this
 * one.
 */
package com.selsarix.rhfcysqathh;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.Collections;

public class MainMenuScreen implements Screen {

    ForsageGame game;
    Skin skin;
    /**
     * Public and static, so it outlives this screen; each new menu resets it to zero together with
     * points.
     */
    public static int currentLevel;
    OrthographicCamera camera;
    /**
     * Scale factors from a 480x800 reference layout to real pixels, e.g. on a 1080x1920 display
     * xPPi = 2.25 and yPPi = 2.4; all positions and sizes below are multiplied by them.
     */
    float xPPi, yPPi;
    /**
     * Read once when the screen is built; resize does nothing, so the layout keeps these values.
     */
    int ScreenWidth = Gdx.graphics.getWidth();
    int ScreenHeight = Gdx.graphics.getHeight();
    Stage stage;
    public static int points;
    private Texture fast;
    private Rectangle fastBox;
    /**
     * Set by the first click on the start button and never cleared, so the logo slide runs to the
     * end once started.
     */
    boolean startAnim = false;
    Button startBut;
    Texture backgr;
    /**
     * Distance in pixels the logo moves this frame, recomputed in every render call.
     */
    float SPEED;
    int animCondition = 0;


    public MainMenuScreen(final ForsageGame makeImageGame) {
        game = makeImageGame;
        points = 0;
        currentLevel = 0;
        skin = new Skin(Gdx.files.internal("skin.json"));

        // настройки камеры
        camera = new OrthographicCamera();
        xPPi = ScreenWidth / 480f;
        yPPi = ScreenHeight / 800f;
        // With y pointing up, the origin is the bottom-left corner, which the reference
        // coordinates below assume.
        camera.setToOrtho(false, ScreenWidth, ScreenHeight);

        // среда для работы с Actor-ами
        stage = new Stage(new ScreenViewport());
        // Makes the stage receive touches so the button's listener can fire; this replaces
        // whatever input processor was set before.
        Gdx.input.setInputProcessor(stage);

        // инициализация списка с уровнями; the previous menu's levels are freed first
        if (game.levels != null) {
            for (Level level : game.levels) {
                // Every texture of each old level is disposed before the list is replaced, so
                // repeated visits to the menu do not keep old level textures alive.
                level.fullImage.dispose();
                level.contourImage.dispose();
                for (Texture part : level.partsImages) {
                    part.dispose();
                }
            }
        }
        game.levels = new ArrayList<Level>();

        // логотип
        fast = new Texture("logo.png");
        // In reference units the logo spans x 15 to 465 and y 630 to 750; on a 480x800 display
        // these are the exact pixels.
        fastBox = new Rectangle(15 * xPPi, 630 * yPPi, 450 * xPPi, 120 * yPPi);

        // кнопка начать
        skin.add("start", new Texture("playnow.png"));
        // The texture is registered in the skin, so skin.dispose also releases it.
        startBut = new Button(skin.getDrawable("start"));
        startBut.setSize(300 * xPPi, 65 * yPPi);
        // Occupies x 160 to 460 and y 420 to 485 in reference units.
        startBut.setPosition(160 * xPPi, 420 * yPPi);

        startBut.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Further clicks leave the flag as it is, so they do not restart the slide.
                if (!startAnim) {
                    startAnim = true;
                }
                super.clicked(event, x, y);
            }
        });

        // бэкграунд
        backgr = new Texture("background_main.png");

        // Создание уровней
        // 0 уровень
        Texture fullImage0 = new Texture("mini/mini_full.png");
        Texture contourImage0 = new Texture("mini/mini_full_c.png");
        Texture[] imageParts0 = new Texture[8];
        for (int i = 0; i < imageParts0.length; i++) {
            // Names are built as the prefix plus "_0" plus 1 to 8, e.g. i = 0 gives
            // "mini/mini_full_01.png".
            imageParts0[i] = new Texture("mini/mini_full_0" + (i + 1) + ".png");
        }
        // Insertion order only fixes the position before the shuffle below.
        game.levels.add(new Level(fullImage0, contourImage0, imageParts0));

        // 1 уровень
        Texture fullImage1 = new Texture("alfa/alfa_full.png");
        Texture contourImage1 = new Texture("alfa/alfa_full_c.png");
        Texture[] imageParts1 = new Texture[8];
        for (int i = 0; i < imageParts1.length; i++) {
            imageParts1[i] = new Texture("alfa/alfa_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage1, contourImage1, imageParts1));

        Texture fullImage2 = new Texture("audi_a4/audi_a4_full.png");
        Texture contourImage2 = new Texture("audi_a4/audi_a4_full_c.png");
        Texture[] imageParts2 = new Texture[8];
        for (int i = 0; i < imageParts2.length; i++) {
            imageParts2[i] = new Texture("audi_a4/audi_a4_full_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage2, contourImage2, imageParts2));

        Texture fullImage3 = new Texture("dodge/dodge_full.png");
        Texture contourImage3 = new Texture("dodge/dodge_full_c.png");
        Texture[] imageParts3 = new Texture[8];
        for (int i = 0; i < imageParts3.length; i++) {
            imageParts3[i] = new Texture("dodge/dodge_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage3, contourImage3, imageParts3));

        Texture fullImage4 = new Texture("beatle/new_beatle_full.png");
        Texture contourImage4 = new Texture("beatle/new_beatle_full_c.png");
        Texture[] imageParts4 = new Texture[8];
        for (int i = 0; i < imageParts4.length; i++) {
            imageParts4[i] = new Texture("beatle/new_beatle_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage4, contourImage4, imageParts4));

        Texture fullImage5 = new Texture("bmw/bmw_full.png");
        Texture contourImage5 = new Texture("bmw/bmw_full_c.png");
        Texture[] imageParts5 = new Texture[8];
        for (int i = 0; i < imageParts5.length; i++) {
            imageParts5[i] = new Texture("bmw/bmw_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage5, contourImage5, imageParts5));

        Texture fullImage6 = new Texture("lambo/lambo_full.png");
        Texture contourImage6 = new Texture("lambo/lambo_full_c.png");
        Texture[] imageParts6 = new Texture[8];
        for (int i = 0; i < imageParts6.length; i++) {
            imageParts6[i] = new Texture("lambo/lambo_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage6, contourImage6, imageParts6));

        Texture fullImage7 = new Texture("scirocco/scirocco_full.png");
        Texture contourImage7 = new Texture("scirocco/scirocco_full_c.png");
        Texture[] imageParts7 = new Texture[8];
        for (int i = 0; i < imageParts7.length; i++) {
            imageParts7[i] = new Texture("scirocco/scirocco_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage7, contourImage7, imageParts7));

        Texture fullImage8 = new Texture("tt/tt_full.png");
        Texture contourImage8 = new Texture("tt/tt_full_c.png");
        Texture[] imageParts8 = new Texture[8];
        for (int i = 0; i < imageParts8.length; i++) {
            imageParts8[i] = new Texture("tt/tt_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage8, contourImage8, imageParts8));

        Texture fullImage9 = new Texture("lamborghini/lamborghini_full.png");
        Texture contourImage9 = new Texture("lamborghini/lamborghini_full_c.png");
        Texture[] imageParts9 = new Texture[8];
        for (int i = 0; i < imageParts9.length; i++) {
            imageParts9[i] = new Texture("lamborghini/lamborghini_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage9, contourImage9, imageParts9));

        Texture fullImage10 = new Texture("mazda/mazdarx_full.png");
        Texture contourImage10 = new Texture("mazda/mazdarx_full_c.png");
        Texture[] imageParts10 = new Texture[8];
        for (int i = 0; i < imageParts10.length; i++) {
            imageParts10[i] = new Texture("mazda/mazdarx_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage10, contourImage10, imageParts10));

        Texture fullImage11 = new Texture("mers/mers_full.png");
        Texture contourImage11 = new Texture("mers/mers_full_c.png");
        Texture[] imageParts11 = new Texture[8];
        for (int i = 0; i < imageParts11.length; i++) {
            imageParts11[i] = new Texture("mers/mers_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage11, contourImage11, imageParts11));

        Texture fullImage12 = new Texture("nissan/nissan_full.png");
        Texture contourImage12 = new Texture("nissan/nissan_full_c.png");
        Texture[] imageParts12 = new Texture[8];
        for (int i = 0; i < imageParts12.length; i++) {
            imageParts12[i] = new Texture("nissan/nissan_0" + (i + 1) + ".png");
        }
        game.levels.add(new Level(fullImage12, contourImage12, imageParts12));

        // Randomizes the order, so the level at index 0 can be any of the thirteen and the
        // sequence differs on each visit to the menu.
        Collections.shuffle(game.levels);
    }

    @Override
    public void show() {

        // The button is added here rather than in the constructor; the stage is only used for
        // input, as render draws the button itself.
        stage.addActor(startBut);
    }

    @Override
    public void render(float delta) {
        // Only the color buffer is cleared, using whatever clear color is currently set.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // For example, with xPPi = 2.25 at 60 frames per second this is 250 * 2.25 / 60 ≈ 9.4
        // pixels per frame, i.e. 250 reference units per second on any screen width.
        SPEED = 250 * xPPi * Gdx.graphics.getDeltaTime();

        camera.update();
        // Maps the batch to the full-screen camera so coordinates are screen pixels.
        game.batch.setProjectionMatrix(camera.combined);

        // отрисовка объектов на экране
        game.batch.begin();
        // Blending is off for the full-screen background and turned back on for the button and
        // logo drawn over it.
        game.batch.disableBlending();
        game.batch.draw(backgr, 0, 0, ScreenWidth, ScreenHeight);
        game.batch.enableBlending();
        // The button is drawn through the game's batch with parent alpha 1, since stage.draw is
        // never called.
        startBut.draw(game.batch, 1);
        // Drawn last, so the logo sits on top of the button.
        game.batch.draw(fast, fastBox.x, fastBox.y, fastBox.width, fastBox.height);
        game.batch.end();


        if (startAnim) {
            // The move is applied after drawing, so the new position shows on the next frame.
            fastBox.x -= SPEED;
        }

        // The logo is 450 * xPPi wide, so at this point only its right 120 * xPPi is still on
        // screen. From x = 15 that is 345 reference units, about 1.4 seconds at 250 units per
        // second.
        if (fastBox.x < -330 * xPPi) {
            // setScreen hides this screen, which disposes it. The new GameScreen works with the
            // levels already stored in game.levels.
            game.setScreen(new GameScreen(game));
        }

    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Every switch builds a new screen, so this one is freed.
        dispose();
    }

    @Override
    public void dispose() {
        // Frees only what the menu itself owns. The level textures stay in game.levels and are
        // freed when the next menu is built.
        stage.dispose();
        skin.dispose();
        fast.dispose();
        backgr.dispose();
    }
}
