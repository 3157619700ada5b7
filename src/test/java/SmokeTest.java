import static org.junit.Assert.*;
import org.junit.Test;

public class SmokeTest {
	static void p(String s) { PlayerSprite pl = GameView.player; EnemyController e = GameView.enemies; System.out.println(s + " p=" + pl.getX(0) + "," + pl.getY(0) + " a=" + pl.getAction(0) + " f=" + pl.getFrame(0) + " st=" + pl.getState() + " hits=" + pl.getHitsLeft() + " js=" + pl.getJumpState() + " s1=" + pl.isVisible(1) + "/" + pl.getAction(1) + "@" + pl.getX(1) + "," + pl.getY(1) + " e0=" + e.isAlive(0) + "/" + e.getAction(0) + "@" + e.getX(0) + "," + e.getY(0) + " n=" + e.getEntityCount() + " state=" + GameView.state); }
	@Test
	public void grab() throws Exception {
		GameView v = Game.start();
		Game.press(-5);
		Game.waitFor(2);
		synchronized (v) { GameView.player.setPosition(0, 150, 352); GameView.player.setFacing(0, false); GameView.enemies.setPosition(0, 168, 360); v.keyPressed(-5); v.keyReleased(-5); }
		for (int i = 0; i < 8; i++) { Game.frames(1); p("grab"); }
		synchronized (v) { v.keyPressed(-5); v.keyReleased(-5); }
		for (int i = 0; i < 40; i++) { Game.frames(1); p("throw"); }
	}
}
