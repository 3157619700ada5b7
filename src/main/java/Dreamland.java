/*
 * MIDlet entry point: the constructor builds the GameView and records the single instance,
 * startApp starts its thread and displays it, and static quit stops the loop and signals
 * destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Dreamland extends MIDlet
{
	private static Dreamland instance;
	private GameView screen;

	public Dreamland() {
   		screen = new GameView();
		instance = this;
	}

	public void startApp() {
	    screen.startThread();
	    Display.getDisplay(this).setCurrent(screen);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
	
	public static void quit() {
		GameView.stopLoop();
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
