import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.engine.core.base.TileMap;
import game.engine.core.util.ResourcePack;

/**
 * The game's full-screen canvas and its loop. Each frame the loop updates the state and draws it
 * into a buffer that paint shows. States: 0 starting, 1 menu, 2 play, 5 loading a game or a
 * level (resuming play without a pending action), 6 help, 9 ranking, 14 ripple, 15 the game's
 * end (over or won), 16 back to the menu, 17 about.
 */
public class GameView extends Canvas implements Runnable
{
	public static PlayerSprite player;
	public static EnemyController enemies;
	public static int state;
	public static int lastKey;
	public static int loadStep;
	private static boolean running;
	/** The levels in the order they are played; each is its own music track. */
	private static final byte[] LEVELS = {1, 2, 3, 11, 12};
	private int level;
	private boolean inGame;
	private boolean pendingAction;
	private MenuScreen menu;
	private Thread thread;
	/** The frame the loop drew last. */
	Image buffer;

	public GameView() {
		setFullScreenMode(true);
	}

	public void startThread() {
		// startApp runs again after a pause; the loop is started once.
		if (thread != null) return;
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public static void stopLoop() {
		running = false;
	}

	public void run() {
		buffer = Image.createImage(GameResources.screenWidth, GameResources.screenHeight);
		GameResources.loadMusicSetting();
		menu = new MenuScreen(this);
		menu.loadMenuAssets();
		GameResources.musicTrack = 4;
		GameResources.playMusic();
		state = 1;
		while (running) {
			long start = System.currentTimeMillis();
			synchronized (this) {
				tick();
				draw(buffer.getGraphics());
			}
			repaint();
			serviceRepaints();
			long rest = 60 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 5 ? rest : 5);
			} catch (InterruptedException e) {}
		}
	}

	void tick() {
		if (state == 2) {
			int lives = player.getLives();
			player.update();
			enemies.update();
			enemies.updateShotTimer();
			// A lost life puts the blocks back where the level had them.
			if (player.getLives() < lives) enemies.restoreCheckpoints();
			if (state == 15) endGame();
		} else if (state == 5) {
			if (!pendingAction) {
				startMusic(LEVELS[level]);
				state = 2;
			} else if (player == null) {
				loadStep = 0;
				menu.loadGameAssets();
			} else {
				level++;
				loadLevel();
			}
			pendingAction = false;
		} else if (state == 16) {
			toMenu();
		}
	}

	/** Creates the player and the enemies and starts the first level. */
	public void newGame() {
		player = new PlayerSprite(true);
		GameResources.score = 0;
		level = 0;
		loadLevel();
	}

	private void loadLevel() {
		enemies = new EnemyController(this, true);
		ResourcePack.open("girl.MID");
		TileMap.load(ResourcePack.loadData("level" + LEVELS[level] + ".txt"), GameResources.screenWidth, GameResources.screenHeight);
		ResourcePack.release();
		for (int i = 0; i < TileMap.objects.length; i++) {
			int[] o = TileMap.objects[i];
			enemies.spawn(o[2], o[3], (short) o[0], (byte) o[1], (byte) 0, o[4] == 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
		}
		player.setPosition(0, TileMap.startX, TileMap.startY);
		player.setAction(0, 0, 0);
		player.kill(1, true);
		player.setJumpState((byte) 0);
		player.setCount((byte) 0);
		startMusic(LEVELS[level]);
		state = 2;
	}

	private void startMusic(int track) {
		GameResources.stopMusic();
		GameResources.musicTrack = (byte) track;
		GameResources.playMusic();
	}

	/** The game is over or won: its end screen, and the name entry where the score ranks. */
	private void endGame() {
		if (GameResources.musicTrack == 12) menu.loadWinScreen();
		else menu.loadGameOverScreen();
		menu.loadTitleImage();
		menu.loadCharImages();
		MenuScreen.initRankStore();
		inGame = false;
		player = null;
	}

	private void toMenu() {
		menu.loadTitleImage();
		menu.loadCharImages();
		if (GameResources.musicTrack != -1) GameResources.musicTrack = 4;
		GameResources.playMusic();
		state = 1;
	}

	protected synchronized void keyPressed(int key) {
		if (state == 1) {
			if (key == GameResources.KEY_LEFT) menu.moveMenuUp();
			else if (key == GameResources.KEY_RIGHT) menu.moveMenuDown();
			else if (key == GameResources.KEY_FIRE) {
				boolean music = GameResources.musicEnabled;
				menu.selectMenuItem();
				if (music != GameResources.musicEnabled) {
					if (GameResources.musicEnabled) GameResources.playMusic();
					else GameResources.stopMusic();
					GameResources.saveMusicSetting();
				}
				if (state == 6) menu.loadHelpImages();
			}
		} else if (state == 2) {
			playKey(key);
		} else if (state == 6 || state == 9 || state == 17) {
			toMenu();
		} else if (state == 15) {
			menu.handleKey(key);
		}
	}

	/** Keys in play start the player's actions; walking and jumping start from the ground. */
	private void playKey(int key) {
		lastKey = key;
		int action = player.getAction(0);
		boolean grounded = action == 0 || action == 1;
		boolean carrying = player.getJumpState() != 0;
		if (key == GameResources.KEY_SOFT_LEFT || key == GameResources.KEY_SOFT_RIGHT) {
			GameResources.stopMusic();
			toMenu();
		} else if (key == GameResources.KEY_LEFT || key == GameResources.KEY_RIGHT) {
			player.setFacing(0, key == GameResources.KEY_LEFT);
			if (grounded) player.setAction(0, 1, 0);
		} else if (key == GameResources.KEY_UP) {
			if (grounded || action == 7) player.setMode(0, (byte) 2);
		} else if (key == GameResources.KEY_FIRE) {
			if (grounded) player.setAction(0, carrying ? 6 : 5, 0);
			else if (action == 2 || action == 9 || action == 10 || action == 11) player.setAction(0, carrying ? 12 : 13, 0);
		} else if (key == GameResources.KEY_DOWN) {
			if (grounded && carrying) player.setAction(0, 4, 0);
		}
	}

	protected synchronized void keyReleased(int key) {
		if (state == 2 && key == lastKey) {
			lastKey = 0;
			// Up asked for a jump at the walk step's end; letting it go keeps that jump.
			if (player.getAction(0) == 1 && key != GameResources.KEY_UP) player.setAction(0, 0, 0);
		}
	}

	public boolean isInGame() {
		return inGame;
	}

	public void setInGame(boolean b) {
		inGame = b;
	}

	public void setPendingAction(boolean b) {
		pendingAction = b;
	}

	/** Leaves the game: the music stops and the game in play is dropped. */
	public void stopGame() {
		GameResources.stopMusic();
		inGame = false;
		player = null;
	}

	protected void paint(Graphics g) {
		// While assets load the loop is busy, so the loading display is drawn here.
		if (state == 0 || (state == 5 && pendingAction) || buffer == null) drawLoading(g);
		else g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	private void drawLoading(Graphics g) {
		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		GameResources.drawBorder(g);
		g.setColor(0xD5CE2D);
		g.drawRect(37, 104, 101, 11);
		g.fillRect(38, 105, Math.min(100, loadStep * 100 / 15), 10);
	}

	/** Draws the current state's screen. */
	void draw(Graphics g) {
		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		switch (state) {
			case 0: case 5: case 16: drawLoading(g); break;
			case 1: menu.drawMenu(g); break;
			case 2: drawPlay(g); break;
			case 14: drawPlay(g); GameResources.drawRippleEffect(g); break;
			case 6:
				g.drawImage(GameResources.imageHelpBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameResources.imageHelp, 8, 10, Graphics.TOP | Graphics.LEFT);
				break;
			case 9: menu.drawRanking(g); break;
			case 15:
				if (GameResources.musicTrack == 12) menu.drawEntryOverlay(g);
				else menu.drawNameEntry(g);
				break;
			case 17: menu.drawAbout(g); break;
		}
	}

	private void drawPlay(Graphics g) {
		TileMap.draw(g);
		player.drawAll();
		// Draws the enemies, then moves the view after the player for the next frame.
		player.draw();
		drawStatus(g);
	}

	/** The status bar: lives, hits left, stars, keys held, coins and the score. */
	private void drawStatus(Graphics g) {
		final int anchor = Graphics.TOP | Graphics.LEFT;
		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		g.drawImage(GameResources.imageStatusBar, 0, 0, anchor);
		for (int i = 0; i < player.getLives(); i++) g.drawImage(GameResources.imageHeart, 2 + i * 10, 1, anchor);
		for (int i = 0; i < player.getHitsLeft(); i++) g.drawImage(GameResources.imageHealth, 2 + i * 10, 11, anchor);
		g.drawImage(GameResources.imageStar, 60, 1, anchor);
		drawNumber(g, player.getCount(), 1, 71, 2);
		if (player.hasKey()) g.drawImage(GameResources.imageKey, 84, 1, anchor);
		if (player.hasSilverKey()) g.drawImage(GameResources.imageSilverKey, 96, 1, anchor);
		drawNumber(g, player.getScore(), 3, 60, 12);
		drawNumber(g, Math.max(0, GameResources.score), 6, 126, 6);
	}

	/** Draws a number of the given digits with the glyphs of number.png. */
	private void drawNumber(Graphics g, int value, int digits, int x, int y) {
		for (int i = digits - 1; i >= 0; i--, value /= 10) {
			g.setClip(x + i * 8, y, 7, 7);
			g.drawImage(GameResources.imageDigits, x + i * 8 - (value % 10) * 7, y, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
	}
}
