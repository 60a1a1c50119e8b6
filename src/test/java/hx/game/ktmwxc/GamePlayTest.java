/*
 * Robolectric tests that drive the launched activity through its engine view and main looper, then
 * check the board, scores, sounds, saves and service calls. Every test starts with a fresh
 * activity, purchases declined, and media that reports a one-second length so music can play. The
 * helpers turn board cells and overlay offsets into GL tap points and advance virtual time,
 * because falls, clears and level changes all run on timed actions.
 */
package hx.game.ktmwxc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import services.Ads;
import services.Billing;
import services.Leaderboard;

/** The game played through the activity as a user would: taps on the engine's view, keys, time. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
	PubWiEngineActivity activity;
	GameStateManager g;
	LayerGame layer;

	@Before
	public void launch() {
		// Purchases are declined by default; only the 2000-point test turns them on.
		Billing.setAnswerPaid(false);
		// Gives every media source a 1000 ms duration, so MediaPlayer.create can prepare the music
		// under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.setupActivity(PubWiEngineActivity.class);
		g = activity.gameStateManager;
		layer = g.layerGame;
	}

	void pass(float seconds) {
		// Moves the main looper's clock forward and runs the tasks due within that span. The tests
		// wait for falls, clears and overlays this way.
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}

	// A tap at a point of the game's own (GL) coordinates, y counted from the bottom.
	void tap(float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The view counts y from the top, so the GL y is flipped: GL y 0 becomes the view's bottom
		// edge.
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.getHeight() - y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	void tap(WYRect r) {
		tap(r.midX(), r.midY());
	}

	void tapBlock(int r, int c) {
		// Row 0 is the top row, so a cell's centre lies half a box in from rMain's top-left
		// corner. For example, cell (0,0) is at minX + 0.5 box, maxY − 0.5 box.
		tap(layer.rMain.minX() + (c + 0.5f) * layer.boxlength, layer.rMain.maxY() - (r + 0.5f) * layer.boxlength);
	}

	// A tap on a button placed on an overlay, at (x, y) from the overlay's lower-left corner.
	void tapOn(Node overlay, float x, float y) {
		WYRect b = overlay.getBoundingBoxInWorld();
		// Offsets are measured from the overlay's world bounding box, so buttons can be hit
		// without references to them.
		tap(b.minX() + x, b.minY() + y);
	}

	float width(int drawable) {
		// Gives the texture width of a drawable, which the tests use to work out where overlay
		// buttons sit.
		return Texture2D.makePNG(drawable).getWidth();
	}

	void lay(int[][] board) {
		// Waits out the three-second opening fall before replacing the board, then rebuilds the
		// sprites to match the new board.
		pass(3);
		g.screen = board;
		layer.of_reset_sprites();
	}

	void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(activity.getMainLooper()).idle();
	}

	int saved(String key) {
		// Reads from the samestar.save.1 file; -1 marks a key that was never written.
		return activity.getSharedPreferences("samestar.save.1", 0).getInt(key, -1);
	}

	int invisibleBlocks() {
		int n = 0;
		for (int i = 0; i < g.rowcount; i++)
			for (int j = 0; j < g.columncount; j++)
				if (!g.sprites[i][j].isVisible()) n++;
		return n;
	}

	// Two blocks of colour 1 at the bottom right, two lone blocks beside them: one move, then none.
	static int[][] lastPair() {
		// Row 4 is the bottom row. The pair of 1s at the right is the only group, and the 3 and
		// the 2 stand alone.
		return new int[][] { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 3, 2, 1, 1 } };
	}

	// The same with a pair of colour 2 above it, which falls beside the 2 and leaves a move.
	static int[][] twoPairs() {
		int[][] board = lastPair();
		// After the 1s clear, these 2s drop into row 4 and join the 2 there, making a group of
		// three.
		board[3] = new int[] { 0, 0, 0, 2, 2 };
		return board;
	}

	@Test
	public void startShowsLevelOneWithAMoveFallingBlocksStarsAndStartSound() {
		assertEquals(1, g.gamelevel);
		assertEquals("1", layer.numberLevel.getText());
		// Level 1 of mode 1 has a target of 1200.
		assertEquals("1200", layer.numberTargerScore.getText());
		for (int[] row : g.screen)
			for (int cell : row)
				assertTrue(cell >= 1 && cell <= g.colorcount);
		assertFalse(g.of_isOver());
		// A block at rest sits half a box below rMain's top. At start it is still above that,
		// falling in.
		float landed = layer.rMain.maxY() - 0.5f * layer.boxlength;
		assertTrue(g.sprites[0][0].getPositionY() > landed);
		pass(3);
		assertEquals(landed, g.sprites[0][0].getPositionY(), 0.01f);
		assertTrue(shadowOf(PubSoundPool.soundPool).wasResourcePlayed(R.raw.sound_button_start));
		assertTrue(shadowOf(PubSoundPool.soundPool).wasResourcePlayed(R.raw.sound_knock));
		// Music plays at launch because a music switch that was never saved counts as on.
		assertTrue(PubSoundPool.mediaPlayer.isPlaying());
	}

	@Test
	public void startResumesTheSavedGame() {
		int[][] board = lastPair();
		g.screen = board;
		g.gamelevel = 3;
		g.score_current = 2500;
		g.gamestate = 1;
		// Saved with gamestate 1, which is resumed; the second activity loads this save.
		g.of_save_game();
		activity = Robolectric.setupActivity(PubWiEngineActivity.class);
		GameStateManager resumed = activity.gameStateManager;
		assertArrayEquals(board, resumed.screen);
		assertEquals(3, resumed.gamelevel);
		// The target follows the saved level: level 3 of mode 1 gives 3 × 1200 = 3600.
		assertEquals(3600, resumed.score_target);
		assertEquals("2500", resumed.layerGame.numberCurrentScore.getText());
		// Row 0 of the saved board is empty, so that sprite is hidden.
		assertFalse(resumed.sprites[0][0].isVisible());
	}

	@Test
	public void firstTapSelectsAGroupAndALoneBlockOrATapOffTheBoardSelectsNothing() {
		lay(new int[][] { { 1, 1, 2, 3, 1 }, { 2, 3, 1, 2, 3 }, { 3, 1, 2, 3, 1 }, { 1, 2, 3, 1, 2 }, { 2, 3, 1, 2, 3 } });
		// A tap 5 units below the board's bottom edge misses every block.
		tap(layer.rMain.midX(), layer.rMain.minY() - 5);
		assertEquals(0, g.downtimes);
		tapBlock(0, 0);
		assertEquals(1, g.downtimes);
		assertTrue(g.of_is_in_samed(0, 1));
		// A group of n scores 5n², so the pair of 1s at (0,0) and (0,1) gives 20.
		assertEquals(20, g.score_selecting);
		assertTrue(layer.numberScoreSelecting.isVisible());
		assertEquals("20", layer.numberScoreSelecting.getText());
		float rest = g.sprites[0][0].getPositionY();
		pass(0.1f);
		// Within 0.1 s the selected block has moved up from where it rested.
		assertTrue(g.sprites[0][0].getPositionY() > rest);
		// A tap on a block outside the selection cancels it rather than selecting (1,1).
		tapBlock(1, 1);
		assertEquals(0, g.downtimes);
		assertFalse(layer.numberScoreSelecting.isVisible());
		assertEquals(0, invisibleBlocks());
	}

	@Test
	public void secondTapClearsTheGroupOneByOneWithComboThenBlocksFallAndColumnsClose() {
		// Eight cells of colour 1 form one group, including all of column 2, so the group scores
		// 8² × 5 = 320.
		lay(new int[][] { { 2, 1, 1, 3, 2 }, { 3, 2, 1, 2, 3 }, { 2, 1, 1, 1, 2 }, { 3, 2, 1, 2, 3 }, { 2, 3, 1, 3, 2 } });
		tapBlock(0, 2);
		assertEquals(320, g.score_selecting);
		tapBlock(0, 2);
		pass(0.25f);
		// Blocks vanish one by one, so after a quarter second some of the eight are hidden, but
		// not all.
		assertTrue(invisibleBlocks() > 0 && invisibleBlocks() < 8);
		pass(0.6f);
		assertTrue(layer.sprite_combo_1.isVisible());
		assertEquals(320, g.score_current);
		pass(3);
		// Column 2 empties completely, so columns 0 and 1 shift one to the right. In the other
		// columns the remaining blocks fall to the bottom.
		assertArrayEquals(new int[][] { { 0, 2, 0, 0, 2 }, { 0, 3, 0, 3, 3 }, { 0, 2, 2, 2, 2 }, { 0, 3, 2, 2, 3 }, { 0, 2, 3, 3, 2 } }, g.screen);
		assertEquals("320", layer.numberCurrentScore.getText());
		assertTrue(layer.ib_can_exit_and_savegame);
	}

	@Test
	public void reachingTheTargetPassesTheLevelWithLeftoverBonusAndStartsTheNext() {
		lay(lastPair());
		// Starting from 1190, the pair's 20 reaches the 1200 target.
		g.score_current = g.score_current_showing = 1190;
		tapBlock(4, 4);
		tapBlock(4, 4);
		pass(1);
		assertTrue(layer.sPassPicture.isVisible());
		pass(6);
		assertEquals(2, g.gamelevel);
		// Two leftovers: 2000 × 0.7 × 0.7 in doubles, truncated as the game computes it, is 979.
		assertEquals(1190 + 20 + 979, g.score_current);
		// Level 2 of mode 1 has a target of 2400.
		assertEquals(2400, g.score_target);
		assertEquals("2400", layer.numberTargerScore.getText());
		assertFalse(layer.sPassPicture.isVisible());
		assertFalse(g.of_isOver());
		assertEquals(0, invisibleBlocks());
		// The final score, 1190 + 20 + 979 = 2189, was recorded as an award for mode 1.
		assertTrue(Leaderboard.awards(1).contains(2189));
	}

	@Test
	public void missingTheTargetEndsTheGameWithOverlayRankingAndBack() {
		lay(lastPair());
		tapBlock(4, 4);
		tapBlock(4, 4);
		pass(3.5f);
		// After 3.5 s the lose effect shows, but the game-over overlay is not built yet.
		assertTrue(layer.sprite_effect_lose.isVisible());
		assertNull(layer.overBgSprite);
		pass(3);
		assertNotNull(layer.overBgSprite.getParent());
		// 999 is the pair's 20 plus the 979 bonus for two leftover blocks, so the bonus applies on
		// a loss too.
		assertTrue(Leaderboard.ranking().contains(999.0));
		assertFalse(layer.zzggBtn.isEnabled());
		Node over = layer.overBgSprite;
		// The ranking button sits left of centre by 0.7 of its texture width, a fifth of the way
		// up. The home button mirrors it on the right.
		tapOn(over, over.getWidth() / 2 - width(R.drawable.rank) * 0.7f, over.getHeight() * 0.2f);
		AlertDialog ranking = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ranking.isShowing());
		tapOn(over, over.getWidth() / 2 + width(R.drawable.over_home) * 0.7f, over.getHeight() * 0.2f);
		assertTrue(activity.isFinishing());
		// The ended game is saved with gamestate 4, which a later start does not resume.
		assertEquals(4, saved("gamestate"));
	}

	@Test
	public void musicButtonSwitchesMusicSavesItAndChangesItsPicture() {
		pass(3);
		tap(layer.rButtonMusic);
		assertFalse(PubSoundPool.ib_music);
		assertNull(PubSoundPool.mediaPlayer);
		// The music switch is saved under ibmusic.
		assertFalse(PubFun3.of_get_key(activity, "ibmusic"));
		assertEquals(R.drawable.button_music_disabled, layer.sButtonMusic.getTexture().getResourceId());
		tap(layer.rButtonMusic);
		assertTrue(PubSoundPool.mediaPlayer.isPlaying());
		assertTrue(PubFun3.of_get_key(activity, "ibmusic"));
		assertEquals(R.drawable.button_music, layer.sButtonMusic.getTexture().getResourceId());
	}

	@Test
	public void soundButtonSwitchesEffectsOffAndSavesIt() {
		lay(lastPair());
		tap(layer.rButtonSound);
		assertFalse(PubSoundPool.get_sound());
		assertFalse(PubFun3.of_get_key(activity, "ibsound"));
		assertEquals(R.drawable.button_sound_disabled, layer.sButtonSound.getTexture().getResourceId());
		// The record of played sounds is cleared so that only the next tap is checked.
		shadowOf(PubSoundPool.soundPool).clearPlayed();
		tapBlock(4, 4);
		assertFalse(shadowOf(PubSoundPool.soundPool).wasResourcePlayed(R.raw.sound_select));
		tap(layer.rButtonSound);
		// A second tap on the still-selected pair clears it, and with effects on again the pop
		// sound plays.
		tapBlock(4, 4);
		assertTrue(shadowOf(PubSoundPool.soundPool).wasResourcePlayed(R.raw.sound_pop_star));
	}

	@Test
	public void backKeyAsksToLeaveCancelStaysSureSavesAndLeavesButNotDuringAClear() {
		lay(twoPairs());
		// The ad count is taken first, so the check below sees the one interstitial the back key
		// shows.
		int ads = Ads.interstitialCount();
		pressBack();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.leavemes), shadowOf(dialog).getMessage().toString());
		assertEquals(ads + 1, Ads.interstitialCount());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		tapBlock(4, 4);
		tapBlock(4, 4);
		pressBack();
		// During the clear, back opens no new dialog, so the latest dialog is still the first one.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// After 1.5 s the board has settled and back works again.
		pass(1.5f);
		pressBack();
		assertNotEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Leaving saves a game that can be resumed, with the pair's 20 points and the pair of 2s
		// still on the board.
		assertEquals(1, saved("gamestate"));
		assertEquals(20, saved("score_current"));
	}

	// Opens the pay overlay with that many coins and taps its continue (-1) or cancel (+1) button.
	Node payWith(int coins, Node opener, int side) {
		activity.jinbi = coins;
		tap(opener.getBoundingBoxInWorld());
		Node pay = layer.payBgSprite;
		// The two buttons sit 0.6 of the continue texture's width on either side of centre, at
		// 0.16 of the overlay height.
		tapOn(pay, pay.getWidth() / 2 + side * width(R.drawable.over_jixu_up) * 0.6f, pay.getHeight() * 0.16f);
		// Two seconds let the result of the payment, such as a level change, play out.
		pass(2);
		return pay;
	}

	@Test
	public void passingALevelForFiftyCoinsPaysAndGoesOnCancelAndTooFewCoinsChangeNothing() {
		pass(3);
		// Cancel closes the overlay, enables the button again and changes nothing, even with
		// enough coins.
		Node pay = payWith(60, layer.zzggBtn, 1);
		assertNull(pay.getParent());
		assertTrue(layer.zzggBtn.isEnabled());
		assertEquals(1, g.gamelevel);
		// 40 coins are short of the 50 needed and billing declines, so nothing is spent.
		payWith(40, layer.zzggBtn, -1);
		assertEquals(40, activity.jinbi);
		assertEquals(1, g.gamelevel);
		payWith(60, layer.zzggBtn, -1);
		assertEquals(10, activity.jinbi);
		assertEquals(10, activity.getSharedPreferences(PubFun3.PREFS, 0).getInt("jinbi", 0));
		assertEquals(2, g.gamelevel);
		// A paid pass adds the level's target to the score: 0 + 1200.
		assertEquals(1200, g.score_current);
		// A level that ended with a leftover bonus adds nothing more to a later pass.
		lay(lastPair());
		g.score_current = g.score_current_showing = 2390;
		tapBlock(4, 4);
		tapBlock(4, 4);
		pass(7);
		assertEquals(3, g.gamelevel);
		// Level 3's target of 3600 on top of the current score is all a paid pass should add.
		int score = g.score_current + g.score_target;
		payWith(60, layer.zzggBtn, -1);
		assertEquals(score, g.score_current);
	}

	@Test
	public void addingTwoThousandPointsForTenCoinsBuysTheMissingCoinsWhenBillingPays() {
		pass(3);
		Billing.setAnswerPaid(true);
		// 4 coins against a cost of 10: billing supplies the missing 6, and all 10 are spent.
		payWith(4, layer.add2000Btn, -1);
		assertEquals(0, activity.jinbi);
		assertEquals(2000, g.score_current);
		assertEquals("2000", layer.numberCurrentScore.getText());
		// 2000 points are past the 1200 target, so the pass picture shows.
		assertTrue(layer.sPassPicture.isVisible());
	}

	@Test
	public void bestScoresAreReadAtStartAndSavedOnLeaving() {
		PubFun3.of_save_maxscore(activity, 1, 5000);
		PubFun3.of_save_maxscore_today(activity, 1, 300);
		activity = Robolectric.setupActivity(PubWiEngineActivity.class);
		g = activity.gameStateManager;
		layer = g.layerGame;
		assertEquals(5000, g.score_max);
		assertEquals("5000", layer.numberMaxScore.getText());
		assertEquals(300, g.score_max_today);
		lay(twoPairs());
		// 390 plus the pair's 20 makes 410, above today's best of 300 but below the all-time 5000.
		g.score_current = 390;
		tapBlock(4, 4);
		tapBlock(4, 4);
		pass(1.5f);
		pressBack();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5000, PubFun3.of_read_maxscore(activity, 1));
		assertEquals(410, PubFun3.of_read_maxscore_today(activity, 1));
	}

	@Test
	public void bannerIsHiddenWhileTheGameIsUpAndShownWhenItLeaves() {
		pass(3);
		// The banner stays hidden while the game is on screen.
		assertFalse(Ads.isBannerShown());
		tap(layer.rButtonHome);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Ads.isBannerShown());
		assertTrue(activity.isFinishing());
	}
}
