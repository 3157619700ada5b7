import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidletAndTheLoop() throws Exception {
		Game.start();
		// Up from the first item is the last, exit.
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Dreamland);
		assertFalse(GameResources.musicPlaying);
		// A running loop would take state 16 back to the menu.
		GameView.state = 16;
		Game.frames(5);
		assertEquals(16, GameView.state);
	}
}
