/*
 * Loads the stored best score, 0 when none is saved, into static fields, then starts ForsageGame
 * with a default libGDX Android configuration.
 */
package com.selsarix.rhfcysqathh;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Android start: reads the saved best score and runs the game.
 */
public class MainActivity extends AndroidApplication {

	static SharedPreferences sp;
	static int bestScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Activity preferences are kept in a file named after this class, the "MainActivity" file
		// that the tests read.
		sp = getPreferences(MODE_PRIVATE);
		bestScore = sp.getInt("BEST_SCORE_KEY", 0);
		initialize(new ForsageGame(), new AndroidApplicationConfiguration());
	}
}
