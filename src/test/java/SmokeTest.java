import static org.junit.Assert.*;
import org.junit.Test;

public class SmokeTest {
	@Test
	public void exits() throws Exception {
		GameView v = Game.start();
		Game.press(-3);
		System.out.println("before exit state=" + GameView.state);
		Game.press(-5);
		Thread.sleep(1000);
		System.out.println("after exit, alive; midlet=" + org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
