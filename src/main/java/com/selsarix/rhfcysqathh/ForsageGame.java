package com.selsarix.rhfcysqathh;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

/**
 * The game: holds the shared batch and the level list, and opens the main menu.
 */
public class ForsageGame extends Game {

	SpriteBatch batch;
	ArrayList<Level> levels;

	@Override
	public void create() {
		batch = new SpriteBatch();
		setScreen(new MainMenuScreen(this));
	}
}
