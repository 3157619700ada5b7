package game.engine.core.util;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Keeps the sprite sheets and their animation data. A sheet "name" is name.png of the open pack;
 * its data is the text entry that ResourcePack.loadData read last (girl.exp), lines of:
 *   F kinds frames  x y w h  body x y w h  [reach x y w h]   a frame: its cell in the sheet, its
 *                                                   body box and, where it differs, its reach box
 *   A kinds actions next  frame,dx,dy ...           an action: its steps, and the action that
 *                                                   follows it (-1: the sprite ends)
 *   S kind type action                              the first action of a kind of that type
 * where kinds, frames and actions are a number or a range such as 2-7.
 */
public class SpriteLoader
{
	public static Image[] sheets;
	private static Hashtable[] tables;

	public static void create(int n) {
		sheets = new Image[n];
		tables = new Hashtable[n];
	}

	public static void load(String name, int slot) {
		sheets[slot] = ResourcePack.loadImage(name + ".png");
		Hashtable table = new Hashtable();
		String[] lines = ResourcePack.lines(ResourcePack.data);
		for (int l = 0; l < lines.length; l++) {
			String[] w = ResourcePack.words(lines[l].replace(',', ' '));
			int[] values = new int[w.length - 3];
			for (int i = 3; i < w.length; i++) {
				values[i - 3] = Integer.parseInt(w[i]);
			}
			int[] kinds = range(w[1]);
			int[] items = range(w[2]);
			for (int k = kinds[0]; k <= kinds[1]; k++) {
				for (int n = items[0]; n <= items[1]; n++) {
					table.put(w[0] + k + "," + n, values);
				}
			}
		}
		tables[slot] = table;
	}

	/** A line of the data of a slot: what is F, A or S; null where the data has none. */
	public static int[] get(int slot, String what, int kind, int n) {
		return (int[]) tables[slot].get(what + kind + "," + n);
	}

	private static int[] range(String s) {
		int dash = s.indexOf('-', 1);
		if (dash < 0) return new int[] {Integer.parseInt(s), Integer.parseInt(s)};
		return new int[] {Integer.parseInt(s.substring(0, dash)), Integer.parseInt(s.substring(dash + 1))};
	}
}
