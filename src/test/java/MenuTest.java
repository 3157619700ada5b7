import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menu's jobs; each test starts and ends on the menu's first item. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	/** Moves from the first item to the item and selects it. */
	static void choose(int item) {
		for (int i = 0; i < item; i++) Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
	}

	/** Leaves a screen of the menu with a key and goes back from the item to the first one. */
	static void back(int item) throws Exception {
		Game.press(Game.FIRE);
		Game.waitFor(1);
		for (int i = 0; i < item; i++) Game.press(Game.LEFT);
	}

	@Test
	public void a_movesThroughSixItemsAndWraps() throws Exception {
		// Up from the first item wraps to the last, down from the last to the first: two downs
		// then reach the second item, help.
		Game.press(Game.LEFT);
		assertEquals(GameResources.KEY_LEFT, GameView.lastKey);
		Game.until("left arrow lit", () -> Game.pixel(63, 127) == 0xFFFF00);
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.waitFor(6);
		back(1);
	}

	@Test
	public void b_helpShowsGamehelpAndAKeyReturns() throws Exception {
		choose(1);
		Game.waitFor(6);
		assertNotNull(GameResources.imageHelp);
		Game.until("gamehelp.png drawn", () -> Game.pixel(20, 20) == 0xC8C8A0);
		back(1);
		Game.until("menu drawn", () -> Game.pixel(20, 20) == 0x282878);
	}

	@Test
	public void c_musicFlipsStopsStartsAndIsStored() throws Exception {
		assertTrue(GameResources.musicPlaying);
		choose(2);
		assertFalse(GameResources.musicEnabled);
		assertFalse(GameResources.musicPlaying);
		assertEquals("N", Game.records("MusicType")[0]);
		// The stored choice is what the next start reads.
		GameResources.musicEnabled = true;
		GameResources.loadMusicSetting();
		assertFalse(GameResources.musicEnabled);

		Game.press(Game.FIRE);
		assertTrue(GameResources.musicEnabled);
		assertTrue(GameResources.musicPlaying);
		assertEquals("Y", Game.records("MusicType")[0]);
		Game.press(Game.LEFT);
		Game.press(Game.LEFT);
	}

	@Test
	public void d_rankingShowsTheSeededTopTenScrollingUp() throws Exception {
		choose(3);
		Game.waitFor(9);
		String[] ranks = Game.records("DBs");
		assertEquals(10, ranks.length);
		assertEquals("AAA010000", ranks[0]);
		assertEquals("AAA001000", ranks[9]);
		// The list starts low and scrolls up until its first name stands at y 55.
		Game.until("first name at y 55", () -> Game.pixel(20, 55) == 0xFFFFFF && Game.pixel(20, 54) != 0xFFFFFF);
		back(3);
	}

	@Test
	public void e_aboutShowsTextAndAKeyReturns() throws Exception {
		choose(4);
		Game.waitFor(17);
		Game.until("text drawn", () -> {
			for (int x = 0; x < 100; x++) {
				for (int y = 30; y < 46; y++) {
					if (Game.pixel(x, y) != 0) return true;
				}
			}
			return false;
		});
		back(4);
	}
}
