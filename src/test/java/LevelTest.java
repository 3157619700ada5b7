import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From the first level to the end: goals, the arenas, winning, game over and the top ten. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.play();
	}

	/** Puts the enemies out of the way, above the level. */
	static void enemiesAway() {
		for (int i = 0; i < GameView.enemies.getEntityCount(); i++) {
			if (GameView.enemies.kindOf(i) > 1) GameView.enemies.setPosition(i, 40, 40);
		}
	}

	/** Stands the player at the goal, the enemies out of the way, and grabs. */
	static void grabAtGoal(int y) throws Exception {
		int goal = Game.object(19);
		Game.set(LevelTest::enemiesAway);
		Game.placePlayer(GameView.enemies.getX(goal) - 6, y);
		Game.frames(2);
		Game.press(Game.FIRE);
	}

	/** With three stars the goal takes the player on to the next level and its music. */
	static void finishLevel(int next) throws Exception {
		Game.set(() -> GameView.player.setCount((byte) 3));
		grabAtGoal(352);
		Game.until("level " + next, () -> GameResources.musicTrack == next && GameView.state == 2);
		assertEquals(0, GameView.player.getCount());
	}

	@Test
	public void a_theGoalWithThreeStarsAndAGrabLeadsToTheNextLevel() throws Exception {
		Game.set(() -> GameView.player.setCount((byte) 2));
		grabAtGoal(352);
		Game.frames(8);
		assertEquals("shut with two stars", 1, GameView.enemies.getAction(Game.object(19)));
		assertEquals(1, GameResources.musicTrack);

		finishLevel(2);
		assertTrue(GameResources.musicPlaying);
		finishLevel(3);
		finishLevel(11);
	}

	@Test
	public void b_inTheArenaTheWalkerThrowsEnemiesAndThoseThrownBackUseItsAmmo() throws Exception {
		EnemyController enemies = GameView.enemies;
		PlayerSprite player = GameView.player;
		int walker = 0;
		assertEquals(8, enemies.kindOf(walker));
		boolean facing = enemies.isFacing(walker);
		Game.until("the walker turns", () -> enemies.isFacing(walker) != facing);
		// At the arena's edge, while the player's sprite 1 is out, the walker throws an enemy.
		int before = enemies.getEntityCount();
		Game.set(() -> {
			player.spawnBullet(100, 60, (short) 40, (byte) 4, (byte) 40, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
			enemies.setPosition(walker, 184, 168);
			enemies.setFacing(walker, false);
		});
		Game.until("an enemy thrown", () -> enemies.getEntityCount() > before);
		assertEquals(5, enemies.kindOf(before));
		assertEquals(182, enemies.getX(walker));
		Game.set(() -> {
			player.kill(1, true);
			enemies.kill(before, true);
		});

		// An enemy running away within the player's reach is grabbed on the grab's second frame;
		// the other enemies are out of the way and the player unhurt, as a hurt cuts the grab off.
		Game.set(() -> {
			enemiesAway();
			player.setState((byte) 0);
			enemies.setPosition(walker, 150, 168);
			player.setPosition(0, 60, 176);
			player.setFacing(0, false);
			player.setAction(0, 0, 0);
			enemies.setPosition(1, 76, 184);
			enemies.setFacing(1, false);
			Game.press(Game.FIRE);
			for (int i = 0; i < 3; i++) Game.view.tick();
		});
		Game.until("carried", () -> player.getJumpState() != 0 && player.getAction(0) == 0);
		Game.set(() -> enemies.setPosition(walker, 150, 168));
		Game.press(Game.FIRE);
		Game.until("hit the walker", () -> enemies.getAmmo() == 5);
		assertEquals(18, player.getAction(1));

		// At no ammo the walkers are gone and the goal gives 30000 points.
		Game.set(() -> enemies.setAmmo((byte) 0));
		Game.until("walker gone", () -> !enemies.isAlive(walker));
		int score = GameResources.score;
		grabAtGoal(176);
		Game.until("level 12", () -> GameResources.musicTrack == 12 && GameView.state == 2);
		assertEquals(score + 30000, GameResources.score);
		assertEquals(9, GameView.enemies.kindOf(0));
	}

	@Test
	public void c_winningOnLevel12ShowsFinAndAHighScoreTakesAName() throws Exception {
		Game.set(() -> GameView.enemies.setAmmo((byte) 0));
		Game.until("walker gone", () -> !GameView.enemies.isAlive(0));
		String[] before = Game.records("DBs");
		grabAtGoal(176);
		Game.waitFor(15);
		assertEquals(12, GameResources.musicTrack);
		assertFalse(GameResources.musicPlaying);
		assertTrue("the score ranks", GameResources.newHighScore);
		int score = GameResources.score;
		Game.until("fin.png drawn", () -> Game.pixel(5, 5) == 0xC878C8);

		// B, then the next letter C, then a third letter from A back to ':'.
		Game.press(Game.DOWN);
		Game.press(Game.RIGHT);
		Game.press(Game.DOWN);
		Game.press(Game.DOWN);
		Game.press(Game.RIGHT);
		Game.press(Game.UP);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(9);
		String[] after = Game.records("DBs");
		assertEquals(10, after.length);
		assertEquals("BC:" + String.format("%06d", score), after[0]);
		assertEquals(before[8], after[9]);
		Game.press(Game.FIRE);
		Game.waitFor(1);
		assertFalse(Game.view.isInGame());
	}

	@Test
	public void d_gameOverShowsOverAndALowScoreGoesBackToTheMenu() throws Exception {
		Game.press(Game.FIRE);
		Game.waitFor(2);
		Game.frames(2);
		PlayerSprite player = GameView.player;
		assertEquals("a new game starts afresh", 1, GameResources.musicTrack);
		Game.set(() -> {
			player.setLives((byte) 1);
			player.setHitsLeft((byte) 1);
		});
		Game.placePlayer(190, 352);
		Game.waitFor(15);
		assertEquals(-2, GameResources.musicTrack);
		assertFalse(GameResources.newHighScore);
		Game.until("over.png drawn", () -> Game.pixel(40, 60) == 0x780000);

		Game.press(Game.SOFT_LEFT);
		Game.waitFor(1);
		assertEquals(-1, GameResources.musicTrack);
		Game.press(Game.FIRE);
		Game.waitFor(2);
		assertNotSame(player, GameView.player);
		assertEquals(1, GameResources.musicTrack);
	}

	@Test
	public void e_insertRecordKeepsRankOrderAndDropsTheTenth() throws Exception {
		String[] before = Game.records("DBs");
		GameResources.score = 5500;
		new MenuScreen(Game.view).insertRecord("XYZ");
		String[] after = Game.records("DBs");
		assertEquals(10, after.length);
		int at = 0;
		while (Integer.parseInt(before[at].substring(3)) >= 5500) at++;
		for (int i = 0; i < 10; i++) {
			String expected = i < at ? before[i] : i == at ? "XYZ005500" : before[i - 1];
			assertEquals(expected, after[i]);
		}
	}
}
