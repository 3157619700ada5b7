import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Items, hurt, grabbing and throwing, blocks, platforms, springs, ladders and barriers on level 1. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InteractionTest {
	static PlayerSprite player;
	static EnemyController enemies;

	@BeforeClass
	public static void start() throws Exception {
		Game.play();
		player = GameView.player;
		enemies = GameView.enemies;
	}

	/** Each test starts with the enemies out of the way and the player unhurt. */
	@Before
	public void calm() {
		Game.set(() -> {
			for (int i = 0; i < enemies.getEntityCount(); i++) {
				if (enemies.kindOf(i) > 1) enemies.setPosition(i, enemies.getX(i), 100);
			}
			player.setState((byte) 0);
			player.setHitsLeft((byte) 3);
			player.setLives((byte) 3);
			player.setJumpState((byte) 0);
			GameView.lastKey = 0;
		});
	}

	/** An enemy of the level that walks, put at x on the ground. */
	static int walkerAt(int x) {
		int[] found = {-1};
		Game.set(() -> {
			for (int i = 0; i < enemies.getEntityCount() && found[0] < 0; i++) {
				if (enemies.isAlive(i) && enemies.kindOf(i) == 2) found[0] = i;
			}
			enemies.setPosition(found[0], x, 360);
		});
		return found[0];
	}

	/** Touches the item with the player; the item goes and its effect shows in its place. */
	static void pick(int type, int y) throws Exception {
		int item = Game.object(type);
		Game.until("no effect", () -> Game.object(37) < 0);
		Game.placePlayer(enemies.getX(item) - 6, y);
		Game.until("picked " + type, () -> Game.object(37) >= 0);
		assertFalse(enemies.isAlive(item) && enemies.typeOf(item) == type);
	}

	@Test
	public void a_itemsAddTheirEffectAndDisappear() throws Exception {
		pick(33, 352);
		assertEquals(1, player.getScore());
		pick(32, 352);
		assertEquals(6, player.getScore());
		pick(31, 352);
		assertEquals(1, player.getCount());

		Game.set(() -> player.setHitsLeft((byte) 2));
		int score = GameResources.score;
		pick(36, 352);
		assertEquals(3, player.getHitsLeft());
		assertEquals(score + 3000, GameResources.score);
		// A heart with all hits left keeps them at 3, and still scores.
		Game.set(() -> enemies.spawn(100, 366, (short) 1, (byte) 36, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
		pick(36, 352);
		assertEquals(3, player.getHitsLeft());
		assertEquals(score + 6000, GameResources.score);

		pick(23, 320);
		assertEquals(4, player.getLives());
		assertEquals(score + 11000, GameResources.score);
		pick(25, 352);
		assertTrue(player.hasKey());
		pick(26, 352);
		assertTrue(player.hasSilverKey());
	}

	@Test
	public void b_aBarrierWithoutItsKeyPushesBackAndWithItOpensAndRipples() throws Exception {
		Game.set(() -> player.setKey(false));
		int barrier = Game.object(16);
		Game.placePlayer(470, 352);
		Game.view.keyPressed(Game.RIGHT);
		// Coming to the barrier's place ripples the screen, then play goes on.
		Game.waitFor(14);
		Game.waitFor(2);
		Game.frames(10);
		assertTrue(player.getX(0) + player.getOffsetX(0) < enemies.getX(barrier));
		assertTrue(enemies.isAlive(barrier));
		// Without the key the player walks back the way they came, and comes again with it.
		Game.view.keyReleased(Game.RIGHT);
		Game.view.keyPressed(Game.LEFT);
		Game.until("walked away", () -> player.getX(0) < 470);
		Game.view.keyReleased(Game.LEFT);
		Game.view.keyPressed(Game.RIGHT);

		Game.set(() -> player.setKey(true));
		Game.until("its effect shows", () -> Game.object(38) >= 0);
		assertFalse(enemies.isAlive(barrier) && enemies.typeOf(barrier) == 16);
		assertFalse(player.hasKey());
		Game.until("walked through", () -> player.getX(0) > 530);
		Game.view.keyReleased(Game.RIGHT);
	}

	@Test
	public void c_hurtCostsOneHitAndThousandPointsAndAtNoHitsALife() throws Exception {
		int score = GameResources.score;
		// The hurting tile of column 12.
		Game.placePlayer(190, 352);
		Game.until("hurt", () -> player.getHitsLeft() == 2);
		assertEquals(score - 1000, GameResources.score);
		assertEquals(8, player.getAction(0));
		// The hurt counter runs out before the tile can hurt again.
		Game.until("counter passes 30", () -> player.getState() > 30);
		assertEquals(2, player.getHitsLeft());
		Game.placePlayer(40, 352);
		Game.until("counter back at 0", () -> player.getState() == 0);

		// An enemy hurts too; at no hits left a life goes and the hits fill up again.
		Game.set(() -> player.setHitsLeft((byte) 1));
		walkerAt(40);
		Game.until("a life lost", () -> player.getLives() == 2);
		assertEquals(3, player.getHitsLeft());
	}

	@Test
	public void c_theHurtCounterStepsToALostLife() throws Exception {
		Game.placePlayer(40, 352);
		Game.frames(2);
		synchronized (Game.view) {
			player.setHitsLeft((byte) 1);
			player.setState((byte) 1);
			Game.view.tick();
			assertEquals(2, player.getState());
			assertEquals(0, player.getHitsLeft());
			// With no hits left the counter takes two steps a frame from 8 to 25.
			int ticks = 0;
			while (player.getLives() == 3) {
				Game.view.tick();
				ticks++;
			}
			assertEquals(16, ticks);
			assertEquals(7, player.getState());
			assertEquals(3, player.getHitsLeft());
		}
	}

	@Test
	public void c_touchingEdgesCollideAndAPixelApartDoesNot() throws Exception {
		int enemy = walkerAt(100);
		synchronized (Game.view) {
			// The player's body ends at x + 18, the enemy's starts at its x + 4.
			player.setPosition(0, 40, 352);
			enemies.setPosition(enemy, 54, 360);
			assertTrue(GameResources.touches(enemies, enemy));
			enemies.setPosition(enemy, 55, 360);
			assertFalse(GameResources.touches(enemies, enemy));
			// The reach takes hold 8 pixels further.
			enemies.setPosition(enemy, 62, 360);
			assertTrue(GameResources.reaches(enemies, enemy));
			enemies.setPosition(enemy, 63, 360);
			assertFalse(GameResources.reaches(enemies, enemy));
			enemies.setPosition(enemy, 100, 100);
		}
	}

	@Test
	public void d_grabCarryThrowAndTheEnemyComesBackToItsSpawn() throws Exception {
		Game.placePlayer(40, 352);
		// Within the player's reach, not touching its body.
		int enemy = walkerAt(58);
		Game.press(Game.FIRE);
		Game.until("carried", () -> player.getJumpState() == 1 && player.getAction(0) == 0);
		assertFalse(enemies.isAlive(enemy));
		assertEquals(3, player.getHitsLeft());
		assertEquals(40, player.kindOf(1));
		assertEquals(player.getY(0) - 36, player.getY(1));
		// The launcher shows at the enemy's spawn place, then the enemy is back there.
		Game.until("launcher", () -> Game.object(35) >= 0);
		Game.until("back", () -> enemies.isAlive(enemy) && enemies.kindOf(enemy) == 2);
		assertEquals(220, enemies.getX(enemy));
		assertEquals(360, enemies.getY(enemy));

		Game.press(Game.FIRE);
		Game.until("thrown", () -> player.getAction(1) == 10);
		assertEquals(0, player.getJumpState());
		Game.until("broken on the wall", () -> player.getAction(1) == 18);
		Game.until("gone", () -> !player.isVisible(1));
	}

	@Test
	public void e_downPutsTheCarriedEnemyDownAndItBreaks() throws Exception {
		Game.placePlayer(40, 352);
		walkerAt(58);
		Game.press(Game.FIRE);
		Game.until("carried", () -> player.getJumpState() == 1 && player.getAction(0) == 0);
		Game.press(Game.DOWN);
		Game.until("put down", () -> player.getAction(1) == 16);
		assertEquals(0, player.getJumpState());
		Game.until("broken on the ground", () -> player.getAction(1) == 18);
	}

	@Test
	public void f_aBlockIsCarriedPlacedStoodOnAndRestored() throws Exception {
		int block = Game.object(21);
		Game.placePlayer(538, 352);
		Game.press(Game.FIRE);
		Game.until("carrying the block", () -> player.getJumpState() == 51);
		Game.frames(2);
		assertEquals(player.getX(0) + 14, enemies.getX(block));
		Game.press(Game.FIRE);
		Game.until("placed", () -> player.getJumpState() == 0);
		Game.until("at rest", () -> enemies.getAction(block) == 6);
		assertEquals(384, enemies.getY(block) + 16);
		int x = enemies.getX(block);
		assertTrue(x > 560);

		Game.placePlayer(x - 4, 320);
		Game.set(() -> player.setAction(0, 11, 0));
		Game.until("on the block", () -> player.getAction(0) == 0);
		assertEquals(enemies.getY(block) + 1, player.getY(0) + 32);

		Game.set(() -> enemies.restoreCheckpoints());
		assertEquals(560, enemies.getX(block));
		assertEquals(368, enemies.getY(block));
	}

	@Test
	public void g_thePlatformCarriesTheSpringLaunchesTheLadderHolds() throws Exception {
		int platform = Game.object(20);
		Game.set(() -> enemies.setPosition(platform, 800, 330));
		Game.placePlayer(804, 290);
		Game.set(() -> player.setAction(0, 11, 0));
		Game.until("on the platform", () -> player.getAction(0) == 0);
		int y = enemies.getY(platform);
		Game.until("the platform moved", () -> enemies.getY(platform) < y - 5);
		assertEquals(enemies.getY(platform) + 1, player.getY(0) + 32);

		int spring = Game.object(27);
		Game.placePlayer(638, 330);
		Game.set(() -> player.setAction(0, 11, 0));
		Game.until("pressed", () -> enemies.getAction(spring) == 12);
		Game.view.keyPressed(Game.UP);
		Game.until("launched", () -> player.getAction(0) == 10);
		Game.view.keyReleased(Game.UP);
		assertEquals(11, enemies.getAction(spring));

		int ladder = Game.object(24);
		Game.placePlayer(254, 315);
		Game.set(() -> player.setAction(0, 13, 0));
		Game.until("holds the ladder", () -> player.getAction(0) == 7);
		assertEquals(enemies.getX(ladder) - 6, player.getX(0));
		assertEquals(enemies.getY(ladder) + 20, player.getY(0));
		Game.frames(3);
		assertEquals(7, player.getAction(0));
	}
}
