package game.engine.core.base;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import game.engine.core.util.SpriteLoader;

/**
 * A group of sprites addressed by index, animated from the data of sprite sheet 0 (girl.exp).
 * A sprite has a kind (0 the player, 1 objects, 2..9 enemies, 40 the carried sprite), a type, an
 * action and the step of it that it is at. One step shows the step's frame and moves the sprite
 * by the step's dx, mirrored when it faces left, and dy. A frame has a body box, where the sprite
 * meets tiles and touches others, and a reach box, where it takes hold of others (the body box
 * where the data gives none); GameResources' checks name the body by hit offsets and box sizes
 * and the reach by box offsets and hit sizes.
 * When an action's last step is done the sprite goes on with the action set by setMode, else
 * with the action's own next one; a next of -1 ends the sprite. The callers name the same
 * members in three ways; the other names at the end of the class lead to the ones here.
 */
public abstract class Character
{
	private static final int[] NO_FRAME = new int[8];
	private final boolean inView;
	private int count;
	private int[] x = new int[0], y = new int[0], vx = new int[0], vy = new int[0];
	private short[] kind = new short[0];
	private byte[] type = new byte[0];
	private int[] action = new int[0], step = new int[0], mode = new int[0];
	private boolean[] left = new boolean[0], shown = new boolean[0], active = new boolean[0], fresh = new boolean[0];
	private short[][] slots = new short[0][];

	/** inView: the group is drawn where the map's view shows it, else at screen positions. */
	public Character(boolean inView) {
		this.inView = inView;
	}

	/** Called by update for each active sprite: it steps the sprite (updateSprite) and runs its rules. */
	public abstract void updateEntity(int i);

	/** One frame of the group: updateEntity for each active sprite. */
	public void update() {
		for (int i = 0; i < count; i++) {
			if (active[i]) updateEntity(i);
		}
	}

	/** Makes n sprite slots ready; a slot holds nothing until a sprite is added there. */
	public void ensureSlots(int n) {
		if (n > x.length) grow(n);
		count = Math.max(count, n);
	}

	/**
	 * Adds a sprite at the first slot that holds none. It starts with the given action, or with
	 * 0, or, for an object, with the first action the data gives its type.
	 */
	public int initBody(int px, int py, short k, byte t, byte firstAction, boolean faceLeft,
			byte unused1, byte unused2, byte unused3, byte unused4) {
		int i = 0;
		while (i < count && shown[i]) i++;
		ensureSlots(i + 1);
		x[i] = px; y[i] = py; vx[i] = 0; vy[i] = 0;
		kind[i] = k; type[i] = t; left[i] = faceLeft;
		shown[i] = true; active[i] = true;
		slots[i] = new short[3];
		int[] start = SpriteLoader.get(0, "S", k, t);
		setAction(i, firstAction != 0 || start == null ? firstAction : start[0], 0);
		return i;
	}

	/** One step of a sprite's action: the frame advances and the sprite moves. */
	public void updateSprite(int i) {
		int[] a = actionData(i);
		if (fresh[i]) {
			fresh[i] = false;
		} else if (++step[i] >= (a.length - 1) / 3) {
			int next = mode[i] >= 0 ? mode[i] : a[0];
			if (next < 0) {
				kill(i, true);
				return;
			}
			setAction(i, next, 0);
			fresh[i] = false;
			a = actionData(i);
		}
		vx[i] = left[i] ? -a[3 * step[i] + 2] : a[3 * step[i] + 2];
		vy[i] = a[3 * step[i] + 3];
		x[i] += vx[i];
		y[i] += vy[i];
	}

	/** Draws the shown sprites of the group where TileMap.draw drew the map this frame. */
	public void drawAll() {
		Graphics g = TileMap.graphics;
		Image sheet = SpriteLoader.sheets[0];
		if (g == null || sheet == null) return;
		g.setClip(0, 0, TileMap.getWidth(), TileMap.getHeight());
		for (int i = 0; i < count; i++) {
			if (!shown[i]) continue;
			int[] f = frame(i);
			if (f[2] == 0) continue;
			g.drawRegion(sheet, f[0], f[1], f[2], f[3], left[i] ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
					x[i] - (inView ? TileMap.viewX : 0), y[i] - (inView ? TileMap.viewY : 0), Graphics.TOP | Graphics.LEFT);
		}
	}

	public int getX(int i) { return x[i]; }
	public int getY(int i) { return y[i]; }

	public void setPosition(int i, int px, int py) {
		x[i] = px;
		y[i] = py;
	}

	/** The body box's left offset in the sprite. */
	public int getOffsetX(int i) { return frame(i)[4]; }
	/** The body box's top offset in the sprite. */
	public int getHeight(int i) { return frame(i)[5]; }
	public int getWidth(int i) { return frame(i)[6]; }
	/** The body box's height. */
	public int getBodyHeight(int i) { return frame(i)[7]; }

	/** This step's movement. */
	public int getVelocityX(int i) { return vx[i]; }
	public int getVelocityY(int i) { return vy[i]; }

	/** Rising: this step moves the sprite up. */
	public boolean isAirborne(int i) { return vy[i] < 0; }

	public int getAction(int i) { return action[i]; }

	/** Starts an action at a step; an action set before by setMode is dropped. */
	public void setAction(int i, int a, int atStep) {
		action[i] = a;
		step[i] = atStep;
		mode[i] = -1;
		fresh[i] = true;
	}

	/** The action that follows when the current one ends, in place of the action's own next. */
	public void setMode(int i, byte a) { mode[i] = a; }

	/** The frame the sprite shows, as the data numbers it. */
	public int getFrame(int i) {
		int[] a = actionData(i);
		return a[1 + 3 * Math.min(step[i], (a.length - 1) / 3 - 1)];
	}

	/** True when the sprite faces left. */
	public boolean isFacing(int i) { return left[i]; }
	public void setFacing(int i, boolean faceLeft) { left[i] = faceLeft; }

	/** Active sprites are updated each frame. */
	public boolean isActive(int i) { return active[i]; }
	public void setActive(int i, boolean b) { active[i] = b; }

	/** Shown sprites are drawn and collide; a slot without one takes the next sprite added. */
	public boolean isVisible(int i) { return shown[i]; }
	public void setVisible(int i, boolean b) { shown[i] = b; }

	/** Ends a sprite: it is neither shown nor updated, and its slot is free. */
	public void kill(int i, boolean b) {
		shown[i] = !b;
		active[i] = !b;
	}

	public int kindOf(int i) { return kind[i]; }
	public int getTypeAt(int i) { return type[i]; }
	public int getEntityCount() { return count; }

	/** The spawn record of a sprite, {registered, x, y}; cleared when a sprite is added there. */
	public short[] slot(int i) { return slots[i]; }

	private int[] actionData(int i) {
		int[] a = SpriteLoader.get(0, "A", kind[i], action[i]);
		return a != null ? a : new int[] {action[i], 0, 0, 0};
	}

	private int[] frame(int i) {
		int[] f = SpriteLoader.get(0, "F", kind[i], getFrame(i));
		return f != null ? f : NO_FRAME;
	}

	/** The reach box of a sprite's frame: x, y, width and height. */
	private int[] reachBox(int i) {
		int[] f = frame(i);
		int at = f.length > 8 ? 8 : 4;
		return new int[] {f[at], f[at + 1], f[at + 2], f[at + 3]};
	}

	private void grow(int n) {
		x = copy(x, n); y = copy(y, n); vx = copy(vx, n); vy = copy(vy, n);
		action = copy(action, n); step = copy(step, n); mode = copy(mode, n);
		short[] k = new short[n]; System.arraycopy(kind, 0, k, 0, count); kind = k;
		byte[] t = new byte[n]; System.arraycopy(type, 0, t, 0, count); type = t;
		left = copy(left, n); shown = copy(shown, n); active = copy(active, n); fresh = copy(fresh, n);
		short[][] s = new short[n][]; System.arraycopy(slots, 0, s, 0, count); slots = s;
		for (int i = count; i < n; i++) {
			slots[i] = new short[3];
			mode[i] = -1;
		}
	}

	private static int[] copy(int[] a, int n) {
		int[] b = new int[n];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	private static boolean[] copy(boolean[] a, int n) {
		boolean[] b = new boolean[n];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	// The same members under the names that EnemyController and GameResources call them by.
	public int posX(int i) { return getX(i); }
	public int posY(int i) { return getY(i); }
	public void setPos(int i, int px, int py) { setPosition(i, px, py); }
	public int offsetX(int i) { return getOffsetX(i); }
	public int offsetY(int i) { return getHeight(i); }
	public int width(int i) { return getWidth(i); }
	public int height(int i) { return getBodyHeight(i); }
	public int getState(int i) { return getAction(i); }
	public void setAnim(int i, int a, int atStep) { setAction(i, a, atStep); }
	public boolean isFacingRight(int i) { return isFacing(i); }
	public boolean isAlive(int i) { return isVisible(i); }
	public boolean isInactive(int i) { return !isVisible(i); }
	public int typeOf(int i) { return getTypeAt(i); }
	public void updatePhysics(int i) { updateSprite(i); }
	public int spawn(int px, int py, short k, byte t, byte a, boolean faceLeft, byte b1, byte b2, byte b3, byte b4) {
		return initBody(px, py, k, t, a, faceLeft, b1, b2, b3, b4);
	}
	public int spawnBullet(int px, int py, short k, byte t, byte a, boolean faceLeft, byte b1, byte b2, byte b3, byte b4) {
		return initBody(px, py, k, t, a, faceLeft, b1, b2, b3, b4);
	}
	public int getBoxX(int i) { return getX(i); }
	public int getBoxY(int i) { return getY(i); }
	public int getBoxOffsetX(int i) { return reachBox(i)[0]; }
	public int getHitOffsetX(int i) { return getOffsetX(i); }
	public int getBoxOffsetY(int i) { return reachBox(i)[1]; }
	public int getHitOffsetY(int i) { return getHeight(i); }
	public int getBoxWidth(int i) { return getWidth(i); }
	public int getHitWidth(int i) { return reachBox(i)[2]; }
	public int getBoxHeight(int i) { return getBodyHeight(i); }
	public int getHitHeight(int i) { return reachBox(i)[3]; }
}
