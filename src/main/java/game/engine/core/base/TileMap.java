package game.engine.core.base;

import javax.microedition.lcdui.Graphics;

import game.engine.core.util.ResourcePack;

/**
 * The level's grid of 16x16 tiles (0 empty, 1 solid, 2 hurting) and the view onto it. A level is
 * a plain text entry, lines of:
 *   P x y                          where the player starts
 *   O kind type x y facing         an object of the level (facing 1: left)
 *   0011...                        a row of tiles, one digit a tile, top row first
 * Outside the grid every tile is empty.
 */
public class TileMap
{
	private static final int TILE = 16;
	private static byte[][] tiles = new byte[0][0];
	private static int columns;
	static int viewX, viewY;
	private static int viewWidth, viewHeight;
	/** Where the view draws this frame; Character.drawAll draws there too. */
	static Graphics graphics;
	public static int startX, startY;
	/** The level's objects: {kind, type, x, y, facing}. */
	public static int[][] objects = new int[0][];

	/** Loads a level for a view of the given size; the view starts at the map's bottom left. */
	public static void load(byte[] level, int width, int height) {
		String[] lines = ResourcePack.lines(level);
		int rows = 0, count = 0;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].charAt(0) == 'O') count++;
			else if (lines[i].charAt(0) != 'P') rows++;
		}
		tiles = new byte[rows][];
		objects = new int[count][];
		rows = 0; count = 0; columns = 0;
		for (int i = 0; i < lines.length; i++) {
			String[] w = ResourcePack.words(lines[i]);
			if (w[0].equals("P")) {
				startX = Integer.parseInt(w[1]);
				startY = Integer.parseInt(w[2]);
			} else if (w[0].equals("O")) {
				int[] o = new int[5];
				for (int j = 0; j < 5; j++) o[j] = Integer.parseInt(w[j + 1]);
				objects[count++] = o;
			} else {
				byte[] row = new byte[lines[i].length()];
				for (int j = 0; j < row.length; j++) row[j] = (byte) (lines[i].charAt(j) - '0');
				tiles[rows++] = row;
				columns = Math.max(columns, row.length);
			}
		}
		viewWidth = width;
		viewHeight = height;
		viewX = 0;
		viewY = Math.max(0, rows * TILE - height);
	}

	public static byte getTileAt(int x, int y) {
		int row = getRowOf(y), column = getColumnOf(x);
		if (row < 0 || row >= tiles.length || column < 0 || column >= tiles[row].length) return 0;
		return tiles[row][column];
	}

	public static byte tileAt(int x, int y) {
		return getTileAt(x, y);
	}

	/** The row a y lies in; negative above the map. */
	public static int getRowOf(int y) {
		return y >> 4;
	}

	public static int getTileRow(int y) {
		return getRowOf(y);
	}

	public static int tileRow(int y) {
		return getRowOf(y);
	}

	public static int getColumnOf(int x) {
		return x >> 4;
	}

	public static int tileColumn(int x) {
		return getColumnOf(x);
	}

	/** Places the view's top left at x, y, kept inside the map. */
	public static void placeView(int x, int y) {
		viewX = Math.max(0, Math.min(x, columns * TILE - viewWidth));
		viewY = y;
	}

	public static int getViewY() {
		return viewY;
	}

	public static int getWidth() {
		return viewWidth;
	}

	public static int getHeight() {
		return viewHeight;
	}

	/** Draws the tiles in the view: solid ones grey, hurting ones red, on a sky blue ground. */
	public static void draw(Graphics g) {
		graphics = g;
		g.setClip(0, 0, viewWidth, viewHeight);
		g.setColor(0x6688CC);
		g.fillRect(0, 0, viewWidth, viewHeight);
		for (int row = viewY / TILE; row < tiles.length && row * TILE < viewY + viewHeight; row++) {
			for (int column = viewX / TILE; column < tiles[row].length && column * TILE < viewX + viewWidth; column++) {
				if (tiles[row][column] == 0) continue;
				g.setColor(tiles[row][column] == 1 ? 0x777777 : 0xCC2222);
				g.fillRect(column * TILE - viewX, row * TILE - viewY, TILE, TILE);
			}
		}
	}
}
