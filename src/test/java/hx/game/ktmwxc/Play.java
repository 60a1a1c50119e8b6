/*
 * Launches the activity under Robolectric and waits three seconds of looper time for the opening
 * fall. It then prints the level, target, current and best score labels, followed by the board row
 * by row, top row first, with a dot for each empty cell.
 */
package hx.game.ktmwxc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start command: runs the game in its host as Android launches it and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() {
		PubWiEngineActivity activity = Robolectric.setupActivity(PubWiEngineActivity.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		LayerGame layer = activity.gameStateManager.layerGame;
		GameStateManager g = activity.gameStateManager;
		System.out.println("level " + layer.numberLevel.getText() + "  target " + layer.numberTargerScore.getText()
				+ "  score " + layer.numberCurrentScore.getText() + "  best " + layer.numberMaxScore.getText());
		for (int[] row : g.screen) {
			StringBuilder line = new StringBuilder();
			for (int cell : row) line.append(cell == 0 ? " ." : " " + cell);
			System.out.println(line);
		}
	}
}
