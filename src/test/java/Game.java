import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, presses keys on its GameView as a user
 * does and waits for what the game loop does with them.
 */
final class Game {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;
	static GameView view;

	/** The MIDlet, started once for the test class, showing its menu. */
	static GameView start() throws Exception {
		if (view == null) {
			Headless.main(new String[] {"--appclassloader", "system", "Dreamland"});
			waitFor(1);
			view = (GameView) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		return view;
	}

	/** Starts the MIDlet and a new game from the menu's first item; play has begun. */
	static GameView play() throws Exception {
		start();
		press(FIRE);
		waitFor(2);
		frames(2);
		return view;
	}

	static void press(int key) {
		view.keyPressed(key);
		view.keyReleased(key);
	}

	/** Waits, at most ten seconds, until the condition holds. */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			if (condition.getAsBoolean()) {
				// Lets the loop finish the frame in which the condition came true.
				synchronized (view != null ? view : Game.class) {
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("never: " + what);
	}

	static void waitFor(int state) throws InterruptedException {
		until("state " + state + " (is " + GameView.state + ")", () -> GameView.state == state);
	}

	/** Lets the loop run about n frames. */
	static void frames(int n) throws InterruptedException {
		Thread.sleep(60L * n);
	}

	/** Changes the game between two frames of the loop. */
	static void set(Runnable change) {
		synchronized (view) {
			change.run();
		}
	}

	/** The colour of a pixel of the frame the loop drew last. */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		synchronized (view) {
			view.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
		}
		return rgb[0] & 0xFFFFFF;
	}

	/** The records of a record store, in record id order. */
	static String[] records(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		String[] result = new String[rs.getNumRecords()];
		for (int i = 0; i < result.length; i++) result[i] = new String(rs.getRecord(i + 1));
		rs.closeRecordStore();
		return result;
	}

	/** The first object of that type in play, or -1. */
	static int object(int type) {
		EnemyController e = GameView.enemies;
		for (int i = 0; i < e.getEntityCount(); i++) {
			if (e.isAlive(i) && e.kindOf(i) == 1 && e.typeOf(i) == type) return i;
		}
		return -1;
	}

	/** Puts the player at x, y facing right, standing or falling. */
	static void placePlayer(int x, int y) {
		set(() -> {
			GameView.player.setPosition(0, x, y);
			GameView.player.setFacing(0, false);
			GameView.player.setAction(0, 0, 0);
		});
	}
}
