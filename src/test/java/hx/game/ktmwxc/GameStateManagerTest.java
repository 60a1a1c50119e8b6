/*
 * Checks the board rules of the GameStateManager that a launched activity creates: group search
 * and scoring, level targets, detecting that no move is left, falling and column closing, save and
 * load, and best scores. Each test overwrites g.screen with a 5×5 board, row 0 at the top and 0
 * for an empty cell. The rule methods are called directly, without taps or time.
 */
package hx.game.ktmwxc;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board rules of the real GameStateManager of a launched game. */
@RunWith(RobolectricTestRunner.class)
public class GameStateManagerTest {
	PubWiEngineActivity a;
	GameStateManager g;

	@Before
	public void launch() {
		a = Robolectric.setupActivity(PubWiEngineActivity.class);
		g = a.gameStateManager;
	}

	/** The cells of_is_in_samed marks, 'x' marked, '.' not, rows top to bottom. */
	String marks() {
		StringBuilder s = new StringBuilder();
		for (int r = 0; r < 5; r++) {
			// Reads back the selection left by the last of_find_same.
			for (int c = 0; c < 5; c++) s.append(g.of_is_in_samed(r, c) ? 'x' : '.');
			s.append('/');
		}
		return s.toString();
	}

	@Test
	public void groupSearchAndScore() {
		g.screen = new int[][]{
			{2, 1, 2, 3, 2},
			{3, 2, 1, 2, 3},
			{2, 1, 1, 1, 2},
			{3, 2, 1, 2, 3},
			{1, 3, 2, 3, 3}};
		// A plus of colour 1 reached in all four directions; (0,1) touches it only diagonally.
		assertEquals(5, g.of_find_same(2, 2));
		assertEquals("...../..x../.xxx./..x../...../", marks());
		// Indices out of range on every side give false instead of throwing.
		assertFalse(g.of_is_in_samed(-1, 2));
		assertFalse(g.of_is_in_samed(5, 2));
		assertFalse(g.of_is_in_samed(2, -1));
		assertFalse(g.of_is_in_samed(2, 5));
		// Five blocks give 5 × 5² = 125.
		assertEquals(125, g.of_get_same_score());
		// A group in the corner, at the bottom and right edges.
		assertEquals(3, g.of_find_same(4, 4));
		assertEquals("...../...../...../....x/...xx/", marks());
		assertEquals(45, g.of_get_same_score());
		// A lone block counts as a group of 1 and scores 0.
		assertEquals(1, g.of_find_same(4, 0));
		assertEquals(0, g.of_get_same_score());
		g.screen[0][0] = 0;
		// An empty cell starts no group.
		assertEquals(0, g.of_find_same(0, 0));
		// These expected values fit 10k + 5 for the k-th cleared block counted from 0, and summing
		// that over n blocks gives 5n², e.g. 5 + 15 + 25 = 45 for three.
		assertEquals(35, g.of_get_same_score(3));
		assertEquals(5, g.of_get_same_score(0));
		assertEquals(0, g.of_get_same_score(-1));
	}

	int target(int model, int level) {
		// Sets gamemodel too, so the manager's state matches the mode being asked about.
		g.gamemodel = model;
		return g.of_get_targer_score(model, level);
	}

	@Test
	public void targetScoreByBandAndMode() {
		// The mode 1 values step by 1200 per level up to level 4, by 2400 from level 5 to 10, by
		// 2520 from 11 to 15, then by 2760 to level 16.
		assertEquals(1200, target(1, 1));
		assertEquals(4800, target(1, 4));
		assertEquals(9000, target(1, 5));
		assertEquals(21000, target(1, 10));
		assertEquals(23520, target(1, 11));
		assertEquals(33600, target(1, 15));
		assertEquals(36360, target(1, 16));
		// Modes 2 and 3 agree at level 4 (4400) and part at level 5 (7000 and 6500).
		assertEquals(4400, target(2, 4));
		assertEquals(7000, target(2, 5));
		assertEquals(18810, target(2, 11));
		assertEquals(4400, target(3, 4));
		assertEquals(6500, target(3, 5));
		assertEquals(27730, target(3, 16));
	}

	/** A checkerboard of colours 1 and 2: no move. */
	static int[][] checker() {
		int[][] b = new int[5][5];
		for (int r = 0; r < 5; r++)
			for (int c = 0; c < 5; c++) b[r][c] = 1 + (r + c) % 2;
		return b;
	}

	/** of_isOver on the checkerboard with the cells (r1,c1) and (r2,c2) set to 3. */
	boolean overWithPair(int r1, int c1, int r2, int c2) {
		g.screen = checker();
		// Setting two neighbouring cells to 3 creates exactly one move.
		g.screen[r1][c1] = g.screen[r2][c2] = 3;
		return g.of_isOver();
	}

	@Test
	public void noMoveLeft() {
		assertFalse(overWithPair(1, 1, 1, 2)); // horizontal
		assertFalse(overWithPair(1, 1, 2, 1)); // vertical
		assertFalse(overWithPair(1, 4, 2, 4)); // vertical in the last column
		assertFalse(overWithPair(4, 1, 4, 2)); // in the last row
		// Empty top rows and left columns: empty pairs inside, in the last column and last row.
		g.screen = checker();
		for (int i = 0; i < 5; i++)
			g.screen[0][i] = g.screen[1][i] = g.screen[i][0] = g.screen[i][1] = 0;
		// Neighbouring empty cells hold equal values, so this checks that they are not taken for a
		// move.
		assertTrue(g.of_isOver());
	}

	@Test
	public void fallingAndClosingColumns() {
		g.screen = new int[][]{
			{2, 3, 2, 3, 2},
			{3, 2, 3, 2, 3},
			{2, 1, 2, 3, 2},
			{3, 1, 1, 2, 3},
			{2, 3, 2, 3, 2}};
		// The group is (2,1), (3,1) and (3,2).
		assertEquals(3, g.of_find_same(3, 1));
		g.of_clear_choose_down();
		// Above each cleared cell, the blocks drop down to close the gap in their own column.
		assertArrayEquals(new int[][]{
			{2, 0, 0, 3, 2},
			{3, 0, 2, 2, 3},
			{2, 3, 3, 3, 2},
			{3, 2, 2, 2, 3},
			{2, 3, 2, 3, 2}}, g.screen);
		g.screen = new int[][]{
			{0, 0, 0, 0, 0},
			{0, 0, 0, 2, 0},
			{0, 1, 0, 3, 0},
			{0, 2, 0, 1, 0},
			{0, 3, 0, 2, 0}};
		// Expected: columns 2 and 4, but not column 0, the empty column with nothing to its left.
		assertEquals(Arrays.asList(2, 4), g.of_find_column_space());
		// Columns pack to the right: column 3 moves to 4 and column 1 to 3.
		g.of_clear_choose_moveright();
		assertArrayEquals(new int[][]{
			{0, 0, 0, 0, 0},
			{0, 0, 0, 0, 2},
			{0, 0, 0, 1, 3},
			{0, 0, 0, 2, 1},
			{0, 0, 0, 3, 2}}, g.screen);
	}

	@Test
	public void saveAndLoad() {
		int[][] board = {
			{0, 0, 0, 0, 0},
			{0, 0, 1, 0, 0},
			{0, 2, 3, 1, 0},
			{1, 2, 3, 2, 1},
			{3, 1, 2, 3, 2}};
		g.gamemodel = 2;
		g.gamelevel = 7;
		g.score_current = 10900; // the mode 2 level 7 target
		g.screen = board;
		g.gamestate = 1;
		g.of_save_game();
		g.gamelevel = 1;
		g.score_current = g.score_current_showing = g.score_target = 0;
		g.ibPassCurrentAim = false;
		g.screen = new int[5][5];
		assertTrue(g.of_load_game());
		assertEquals(7, g.gamelevel);
		assertEquals(10900, g.score_current);
		assertEquals(10900, g.score_current_showing);
		assertEquals(10900, g.score_target);
		// A score that has reached the target is restored as passed.
		assertTrue(g.ibPassCurrentAim);
		assertArrayEquals(board, g.screen);
		// One point short of the target, the same level loads as not passed.
		g.score_current = 10899;
		g.of_save_game();
		assertTrue(g.of_load_game());
		assertFalse(g.ibPassCurrentAim);

		// An ended game is not resumed.
		g.gamestate = 4;
		g.of_save_game();
		int[][] now = g.screen;
		g.gamelevel = 3;
		g.score_current = 5;
		// A failed load leaves the level, the score and the board array unchanged.
		assertFalse(g.of_load_game());
		assertEquals(3, g.gamelevel);
		assertEquals(5, g.score_current);
		assertSame(now, g.screen);
		g.gamemodel = 3; // never saved
		assertFalse(g.of_load_game());
	}

	@Test
	public void bestScoresTodayAndAllTime() {
		PubFun3.of_save_maxscore_today(a, 1, 500);
		assertEquals(500, PubFun3.of_read_maxscore_today(a, 1));
		a.getSharedPreferences(PubFun3.PREFS, 0).edit()
			.putString(PubFun3.KEY_MAXSCORE_DAY + 1, "20000101").commit();
		// A day stamp other than today's makes today's best read 0.
		assertEquals(0, PubFun3.of_read_maxscore_today(a, 1));
		PubFun3.of_save_maxscore(a, 1, 300);
		PubFun3.of_save_maxscore(a, 2, 700);
		// Best scores are kept separately for each mode.
		assertEquals(300, PubFun3.of_read_maxscore(a, 1));
		assertEquals(700, PubFun3.of_read_maxscore(a, 2));
	}
}
