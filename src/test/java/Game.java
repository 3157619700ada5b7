import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's headless mode and presses keys on its GameView. */
final class Game {
	static GameView view;

	static GameView start() throws Exception {
		if (view == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--appclassloader", "system", "Dreamland"});
			waitFor(1);
			view = (GameView) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		return view;
	}

	/** Waits, at most ten seconds, until the game is in the state. */
	static void waitFor(int state) throws InterruptedException {
		for (int i = 0; i < 500 && GameView.state != state; i++) Thread.sleep(20);
		if (GameView.state != state) throw new AssertionError("state " + GameView.state + ", not " + state);
	}

	/** Lets the loop run the given number of frames. */
	static void frames(int n) throws InterruptedException {
		Thread.sleep(60L * n + 30);
	}

	static void press(int key) {
		view.keyPressed(key);
		view.keyReleased(key);
	}
}
