/*
 * Drives one running game through key presses and direct sprite changes, then checks positions,
 * actions, music track and screen pixels. The class's start runs Game.play once and keeps the
 * player sprite in a static field that every test reads. The tests run in name order and share
 * that single game, so each begins where the one before it left the player.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import game.engine.core.base.TileMap;

/** Starting a game, moving in it, the status bar, leaving and resuming; and the engine's rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	/**
	 * Set once in start and read by every test; g asserts that leaving for the menu and resuming
	 * keeps this same object.
	 */
	static PlayerSprite player;

	@BeforeClass
	public static void start() throws Exception {
		Game.play();
		player = GameView.player;
	}

	/** Puts the player standing at x on the first level's ground, facing right. */
	static void standAt(int x) {
		// y 352 is the first level's ground: a asserts the player starts at (80, 352), and c lands
		// back on it.
		Game.placePlayer(x, 352);
	}

	@Test
	public void a_newGameLoadsTheFirstLevelAndPlays() throws Exception {
		assertNotNull(player);
		assertEquals(18, GameView.enemies.getEntityCount());
		assertEquals(1, GameResources.musicTrack);
		assertTrue(GameResources.musicPlaying);
		assertEquals(1, TileMap.getTileAt(0, 0));
		assertEquals(80, player.getX(0));
		assertEquals(352, player.getY(0));
		assertEquals(0, player.getAction(0));
	}

	@Test
	public void b_walksBothWaysAndStopsWhenTheKeyIsLetGo() throws Exception {
		standAt(80);
		Game.view.keyPressed(Game.RIGHT);
		Game.until("walked right", () -> player.getX(0) > 110);
		assertFalse(player.isFacing(0));
		Game.view.keyReleased(Game.RIGHT);
		// Letting the key go sets action 0 at once, with no frame run in between, and the x then
		// stays put for three frames.
		assertEquals(0, player.getAction(0));
		int x = player.getX(0);
		Game.frames(3);
		assertEquals(x, player.getX(0));

		Game.view.keyPressed(Game.LEFT);
		Game.until("walked left", () -> player.getX(0) < x - 20);
		assertTrue(player.isFacing(0));
		Game.view.keyReleased(Game.LEFT);
	}

	@Test
	public void c_jumpsAndLandsOnTheGround() throws Exception {
		standAt(80);
		Game.press(Game.UP);
		Game.until("in the air", () -> player.getY(0) < 330);
		// The jump first rises above y 330, then lands on 352 with x past 80, because standAt
		// leaves the player facing right.
		Game.until("landed", () -> player.getAction(0) == 0);
		assertEquals(352, player.getY(0));
		assertTrue(player.getX(0) > 80);

		// Up tapped while walking: letting it go before the walk's step ends keeps the jump.
		standAt(40);
		Game.view.keyPressed(Game.RIGHT);
		Game.set(() -> Game.press(Game.UP));
		Game.until("in the air after the walk", () -> player.getY(0) < 330);
		Game.view.keyReleased(Game.RIGHT);
	}

	@Test
	public void d_stopsAtAWall() throws Exception {
		standAt(40);
		Game.view.keyPressed(Game.LEFT);
		// The body's left edge, x plus the sprite's offset, reaches 16, and three more frames of
		// holding LEFT leave it there.
		Game.until("at the wall", () -> player.getX(0) + player.getOffsetX(0) == 16);
		Game.frames(3);
		assertEquals(16, player.getX(0) + player.getOffsetX(0));
		Game.view.keyReleased(Game.LEFT);
	}

	@Test
	public void e_theViewFollowsThePlayer() throws Exception {
		// Facing right the view puts the player's body 10 pixels from the screen's left edge,
		// facing left 10 pixels from its right edge.
		standAt(400);
		// The pixel row 352 - 196 + 10 is 166, a point 10 pixels into the player's sprite on
		// screen; x 14 tests the left-facing position and x 160 the right.
		Game.until("player at the left", () -> Game.pixel(14, 352 - 196 + 10) == 0xE63CA0);
		Game.set(() -> player.setFacing(0, true));
		Game.until("player at the right", () -> Game.pixel(160, 352 - 196 + 10) == 0xE63CA0);
		assertNotEquals(0xE63CA0, Game.pixel(14, 352 - 196 + 10));
	}

	@Test
	public void f_theStatusBarShowsLivesHitsStarsKeysAndScore() throws Exception {
		Game.until("status bar", () -> Game.pixel(24, 5) == 0xFF3C3C);
		assertEquals("third hit", 0xB40000, Game.pixel(24, 15));
		assertEquals("star", 0xFFDC00, Game.pixel(64, 5));
		assertEquals("no key", 0x3C2814, Game.pixel(88, 5));
		assertEquals("score digit", 0xFFFFFF, Game.pixel(170, 8));
		Game.set(() -> {
			player.setLives((byte) 2);
			player.setHitsLeft((byte) 1);
			player.setKey(true);
		});
		// With 2 lives the life icon at (24, 5) turns 0x3C2814, the same colour as the empty key
		// slot, and 1 hit left darkens the hit at (14, 15).
		Game.until("a life less", () -> Game.pixel(24, 5) == 0x3C2814);
		assertEquals(0x3C2814, Game.pixel(14, 15));
		assertEquals("key", 0xDCB428, Game.pixel(88, 5));
		// Puts back 3 lives, 3 hits and no key, so the later tests see the status of a fresh game.
		Game.set(() -> {
			player.setLives((byte) 3);
			player.setHitsLeft((byte) 3);
			player.setKey(false);
		});
	}

	@Test
	public void g_theSoftKeyReturnsToTheMenuAndNewGameResumes() throws Exception {
		standAt(120);
		Game.frames(2);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(1);
		assertTrue(Game.view.isInGame());
		// The soft key opens the menu with the game still in progress and track 4 playing; FIRE on
		// its first item resumes the same player at x 120 with track 1.
		assertEquals(4, GameResources.musicTrack);
		Game.press(Game.FIRE);
		Game.waitFor(2);
		assertSame(player, GameView.player);
		assertEquals(120, player.getX(0));
		assertEquals(1, GameResources.musicTrack);
	}

	@Test
	public void h_aFallSnapsTheFeetOntoTheTile() throws Exception {
		Game.set(() -> {
			player.setPosition(0, 100, 301);
			player.setAction(0, 11, 0);
		});
		Game.until("landed", () -> player.getAction(0) == 0);
		// y plus height plus body height gives the feet's line; from y 301 in falling action 11 it
		// must end exactly on 384.
		assertEquals(384, player.getY(0) + player.getHeight(0) + player.getBodyHeight(0));
	}

	@Test
	public void i_framesAdvanceAndTheNextActionFollows() throws Exception {
		// Stepping runs under Game.view's monitor, so any frame code synchronized on the view
		// cannot run between these manual updates.
		synchronized (Game.view) {
			player.setAction(0, 5, 0);
			int[] frames = new int[4];
			for (int i = 0; i < 4; i++) {
				player.updateSprite(0);
				frames[i] = player.getFrame(0);
			}
			// Action 5 shows frames 8, 9 and 10, then switches to action 0, whose first frame is
			// 0.
			assertArrayEquals(new int[] {8, 9, 10, 0}, frames);
			assertEquals("grab is followed by standing", 0, player.getAction(0));

			player.setAction(0, 5, 0);
			player.setMode(0, (byte) 2);
			for (int i = 0; i < 4; i++) player.updateSprite(0);
			// With mode 2 set, the same four updates end in action 2 with vertical velocity -10
			// instead of standing.
			assertEquals("the mode comes before the action's own next", 2, player.getAction(0));
			assertEquals(-10, player.getVelocityY(0));

			player.setFacing(0, true);
			player.setAction(0, 1, 0);
			player.updateSprite(0);
			assertEquals("facing left mirrors the step", -3, player.getVelocityX(0));
			// Leaves the player standing after the manual steps.
			player.setAction(0, 0, 0);
		}
	}
}
