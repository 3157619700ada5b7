package game.engine.core.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's resource packs. A pack is a folder of the jar named after it ("menu.MID",
 * "girl.MID", "blood.MID"); open opens one, the other loaders read its entries, and release
 * lets it go.
 */
public class ResourcePack
{
	private static String pack;
	/** The entry that loadData read last; SpriteLoader takes its animation data from here. */
	static byte[] data;

	public static void open(String name) {
		pack = "/" + name + "/";
	}

	public static Image loadImage(String name) {
		try {
			return Image.createImage(pack + name);
		} catch (Exception e) {
			System.out.println("loadImage " + pack + name + ": " + e);
			return null;
		}
	}

	public static byte[] loadData(String name) {
		data = null;
		try {
			InputStream in = ResourcePack.class.getResourceAsStream(pack + name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			data = out.toByteArray();
		} catch (Exception e) {
			System.out.println("loadData " + pack + name + ": " + e);
		}
		return data;
	}

	public static void release() {
		pack = null;
	}

	/** The lines of a text entry that hold something other than a comment (#). */
	public static String[] lines(byte[] text) {
		Vector v = new Vector();
		String s = new String(text);
		int start = 0;
		while (start < s.length()) {
			int end = s.indexOf('\n', start);
			if (end < 0) end = s.length();
			String line = s.substring(start, end).trim();
			if (line.length() > 0 && line.charAt(0) != '#') v.addElement(line);
			start = end + 1;
		}
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	/** The words of a line, split at spaces. */
	public static String[] words(String line) {
		Vector v = new Vector();
		int start = 0;
		while (start < line.length()) {
			int end = line.indexOf(' ', start);
			if (end < 0) end = line.length();
			if (end > start) v.addElement(line.substring(start, end));
			start = end + 1;
		}
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}
}
