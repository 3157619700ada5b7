/*
 * Runs a side-scrolling player on a 16-pixel tile grid, using two sprite slots from Character:
 * slot 0 is the player body and slot 1 is a second sprite positioned and launched from it.
 * updateEntity refreshes a slot and, for slot 0, calls updateState, which runs gravity and tile
 * collision in applyGravity, hurt-tile checks, the hit and life counter, firing driven by
 * jumpState, placement of slot 1 and the door enemy, and barrier crossings. Collision helpers
 * sample TileMap values at points around the body, with 1 counted as solid and 2 as hurting.
 * collideWithPlatform, handleCollision and bounceOff snap the player onto enemy tops, and much of
 * the shared state sits in GameView and GameResources statics.
 */
import game.engine.core.base.Character;
import game.engine.core.base.TileMap;

/**
 * Player sprite that extends Character.
 * Manages the player character's state, movement, collisions, and interactions.
 */
public class PlayerSprite extends Character {
		
	private boolean hitWall;
	/**
	 * Set by handleCollision when the player lands on an enemy; while it is true, pressing UP lets
	 * that enemy's action 12 switch to 11 and lifts the player.
	 */
	private boolean triggered;
	private boolean pendingJump;
	public static boolean debugMode = false;
	
	/**
	 * Private and never reassigned, so it always equals 0 and names the same slot as the literal 0
	 * used elsewhere in this class.
	 */
	private static int playerIndex = 0;
	/**
	 * Decremented when the attacked counter reaches 2, and refilled to 3 when the counter reaches
	 * 27 with none left.
	 */
	private byte hitsLeft = 3;
	/**
	 * Lowered by one each time hitsLeft is used up; once at 0 or below, updateState stops the
	 * music and sets GameView.state to 15 on every update.
	 */
	private byte lives = 3;
	private byte count = 0;
	/**
	 * Read and written only through getScore and setScore; hits deduct from GameResources.score
	 * instead.
	 */
	private short score = 0;
	private boolean key = false;
	private boolean silverKey = false;

	/**
	 * Mode of the probes and of slot 1. 0 is idle, 1 to 49 widens wall probes by 6 px and keeps
	 * slot 1 above the player, and 51 to 53 widens them by 4 px and moves the door enemy. 51
	 * becomes 52 or 53 when the fire animation reaches its release frame.
	 */
	private byte jumpState = 0;
    /**
     * Attacked counter. 0 is idle, checkHurtTile sets 1, and updateState advances it each update
     * until it passes 40.
     */
    private byte state = 0;
    private boolean grounded;

    /** Creates a new player sprite. */
	public PlayerSprite(boolean isRootSprite) {
		// The Character constructor runs before ensureSlots, which must come before any
		// slot-indexed setter below.
		super(isRootSprite);
		// Two slots are used: 0 for the player and 1 for the sprite it fires.
		ensureSlots(2);
		initBody(0, 0, (short) 0, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        setActive(1, true);
        setAction(playerIndex, 0, 0);
        setFacing(0, false);
        // Puts the player at (80, 360) so each new sprite starts from the same place.
        setPosition(playerIndex, 80, 360);
        setVisible(0, true);
	}

    /** Updates the sprite at the given index; index 0 also runs the player logic. */
	public void updateEntity(int i) {
		// Slots other than 0 are switched back on whenever they are updated, so a slot that was
		// turned off becomes active again on its next update.
		if (i != 0) {
			if (!isActive(i)) {
				setActive(i, true);
			}
		}
		// Moves and animates the slot first, so the player logic below sees positions and frames
		// from this update.
		updateSprite(i);
		
		//===== Player =====//
		if (i == 0) {
            // Only slot 0 runs the player logic; slot 1 is positioned from inside updateState.
            updateState();
        }
	}

    /** Main player state controller. Manages physics, collisions, health and state transitions. */
	public void updateState() {
		//----- Player behavior -----//
		// Apply gravity
		if (getAction(playerIndex) != 4 && getAction(playerIndex) != 7) {
			// Actions 4 and 7 skip gravity and tile collision entirely, so neither vertical
			// snapping nor wall pushback happens in those actions.
			applyGravity();
		}
		
		// Check if the player is standing on a hurting tile
		if (GameResources.musicTrack < 10) {
			// The same musicTrack below 10 test also gates the projectile and barrier block and
			// isInHazard. Running this before the counter block lets a new hit go from 1 to 2 in
			// the same update.
			checkHurtTile();
		}
		
		// When slot 1 reaches frame 26 of action 18 it is marked active again.
		if (getAction(1) == 18 && getFrame(1) == 26) {
			setActive(1, true);
		}
		
		// Slot 1 settles into action 18 once it is no longer airborne. Actions 12 to 17 need both
		// bottom corners on solid tiles, and actions 6 to 11 need its centre column touching a
		// solid tile near its top or bottom.
		if (!isAirborne(1) && ((getAction(1) > 11 && getAction(1) <= 17 && thrownOnGround()) || (getAction(1) > 5 && getAction(1) <= 11 && thrownInTile()) )) {
			setAction(1, 18, 0);
		}
		
		// No lives left
		if (lives <= 0) {
			// Game over: stop the music, set musicTrack to -2 and switch the view to state 15.
			GameResources.stopMusic();
            GameResources.musicTrack = -2;
            GameView.state = 15;
		}

		// Attacked state handling
		if (state > 0) {
			// The attacked state is a counter that advances once per update and returns to 0 after
			// passing 40, so one trigger lasts about 40 updates. Since checkHurtTile only arms
			// it from 0, this window also ignores any new triggers. With hits left the counter
			// runs 1,2,...,41 and then resets to 0.
			state++;
			if (state > 40) {
				state = 0;
			}
		}
		// With hitsLeft at 0 after a third hit, the counter skips ahead: 8 becomes 9, then 10 to
		// 11 and so on up to 24 to 25. It then reaches 26 and 27, where hitsLeft is refilled, a
		// life is lost and the counter returns to 7. It then climbs by one per update to 41 and
		// drops to 0.
		if (state == 2) {
			setAction(0, 8, 0);
			// Each hit costs one of hitsLeft and 1000 of the shared GameResources score.
			hitsLeft = (byte) (hitsLeft - 1);
			GameResources.score -= 1000;
		} else if (state == 7) { // Check if still has hits left
			if (hitsLeft > 0) {
				// At step 7, a player with hits left is returned to mode 0. With none left, the
				// player is held in action 8 until the life is taken at step 27.
				setMode(0, (byte) 0);
			}
		} else if (state > 7 && state < 25) {
            if (hitsLeft == 0) { 
			setAction(0, 8, 0);
            // This extra increment, on top of the one above, makes the counter advance by two per
            // update across steps 8 to 24, so the hold in action 8 lasts about half as many
            // updates.
            state = (byte) (state + 1);
        }
		} else if (state == 27) { // Lose a life
			if (hitsLeft == 0) {
			// Resetting to 7 instead of 0 makes the counter run on through 41 after a life is
			// lost, so no new hit can arm it in that time.
			state = 7;
            hitsLeft = 3;
            lives = (byte) (lives - 1);
            setMode(0, (byte) 0);
        }
		}

		// Push back when above the top of the map
		if (TileMap.getTileRow(getY(0) + getHeight(0)) < 0) {
			setPosition(0, getX(0), (getY(0) - getVelocityY(0)));
		}
		
		//----- Firing -----//
		if (getAction(0) == 6) {
			// Action 6 releases slot 1 at frame 9, action 12 at frame 14, and action 4 at once. In
			// every case jumpState is reset to 0 so the release fires once.
			if (jumpState != 0 && jumpState < 50 && getFrame(0) == 9) {
				// Slot 1 takes the player's facing so it leaves in the same direction.
				if (isFacing(0)) {
					setFacing(1, true);
				} else {
					setFacing(1, false);
				}
				// Slot 1's action is the enemies' direction plus 5, while the action 4 case below
				// uses plus 11. The checks near the top of updateState treat 6 to 11 with
				// thrownInTile and 12 to 17 with thrownOnGround.
				setAction(1, GameView.enemies.getDirection() + 5, 0);
				jumpState = 0;
			}
			// In the 51 mode, the release frame only moves jumpState on to 52, so slot 1 is not
			// fired and the door enemy stops following the player.
			if (jumpState == 51 && getFrame(0) == 9) {
				jumpState = 52;
			}
		} else if (getAction(0) == 12) {
			if (jumpState != 0 && jumpState < 50 && getFrame(0) == 14) {
				if (isFacing(0)) {
					setFacing(1, true);
				} else {
					setFacing(1, false);
				}
				setAction(1, GameView.enemies.getDirection() + 5, 0);
				jumpState = 0;
			}
			if (jumpState == 51 && getFrame(0) == 14) {
				jumpState = 52;
			}
		} else if (getAction(0) == 4) {
			if (jumpState != 0 && jumpState < 50) {
				// Uses setMode rather than setAction for slot 1, with the direction offset by 11.
				setMode(1, (byte) (GameView.enemies.getDirection() + 11));
				jumpState = 0;
			} else if (jumpState == 51) {
				// Action 4 moves the 51 mode on to 53 instead of 52.
				jumpState = 53;
			}
		}
		
		//----- Projectiles -----//
		if (GameResources.musicTrack < 10) {
			// While jumpState is 1 to 49, slot 1 sits at the player's x. Its height is found by
			// probing 5 px outside both body edges at 6, 20 and 36 px above the body top, and the
			// first solid hit wins. Slot 1's body top is set to the lower edge of that tile row,
			// which is the row index times 16 plus 16.
			if (jumpState > 0 && jumpState < 50) {
				if (TileMap.getTileAt(getOffsetX(0) + getX(0) - 5, 
									  getY(0) + getHeight(0) - 6) == 1 || 
					TileMap.getTileAt(getOffsetX(0) + getX(0) + 
									  getWidth(0) + 5, 
									  getY(0) + getHeight(0) - 6) == 1) {
					setPosition(1, getX(playerIndex), 
								TileMap.getRowOf(
									getY(0) + getHeight(0) - 6) * 16 
									+ 16 - getHeight(1));
				} else if (TileMap.getTileAt(getOffsetX(0) + getX(0) - 5, 
											 getY(0) + getHeight(0) - 20) == 1 
						|| TileMap.getTileAt(getOffsetX(0) + getX(0) 
						+ getWidth(0) + 5, 
						getY(0) + getHeight(0) - 20) == 1) {
					setPosition(1, getX(playerIndex), 
								TileMap.getRowOf(
									getY(0) + getHeight(0) - 20) * 16 
									+ 16 - getHeight(1));
				} else if ((TileMap.getTileAt(
						getOffsetX(0) + getX(0) - 5, 
						getY(0) + getHeight(0) - 36) == 1 
							|| TileMap.getTileAt(
							getOffsetX(0) + getX(0) + getWidth(0) + 5, 
							getY(0) + getHeight(0) - 36) == 1)) {
					setPosition(1, getX(playerIndex), 
								TileMap.getRowOf(
									getY(0) + getHeight(0) - 36) * 16 
									+ 16 - getHeight(1));
				} else {
					// With no solid tile in any probe, slot 1 floats a fixed 36 px above the
					// player's y.
					setPosition(1, getX(0), getY(0) - 36);
				}
			} else if (jumpState == 51) {
				// Fetched once here, although the wall probes below call findDoorIndex again on
				// each use.
				int door = GameView.enemies.findDoorIndex();
				if (TileMap.getTileAt(getOffsetX(0) + getX(0), 
										getY(0) + getHeight(0) - 8) == 1 || 
					TileMap.getTileAt(getOffsetX(0) + getX(0) + getWidth(0), 
										getY(0) + getHeight(0) - 8) == 1) {
					GameView.enemies.setPosition(
													 door, 
													 getX(0) + 14, 
													 TileMap.getRowOf(
																getY(0) + getHeight(0) - 8) * 16 
																+ 16 - GameView.enemies.getHeight(door) + 1);
				} else if (TileMap.getTileAt(getOffsetX(0) + getX(0), 
											getY(0) + getHeight(0) - 20) == 1 
						|| TileMap.getTileAt(getOffsetX(0) + getX(0) 
						+ getWidth(0), 
						getY(0) + getHeight(0) - 20) == 1) {
					GameView.enemies.setPosition(
													 door, 
													 getX(0) + 14, 
													 TileMap.getRowOf(
																getY(0) + getHeight(0) - 20) * 16 
																+ 16 - GameView.enemies.getHeight(door) + 1);
				} else if ((TileMap.getTileAt(
						getOffsetX(0) + getX(0), 
						getY(0) + getHeight(0) - 28) == 1 || 
						TileMap.getTileAt(
								getOffsetX(0) + getX(0) + getWidth(0), 
								getY(0) + getHeight(0) - 28) == 1)) {
					GameView.enemies.setPosition(
													 door, 
													 getX(0) + 14, 
													 TileMap.getRowOf(
																getY(0) + getHeight(0) - 28) * 16 
																+ 16 - GameView.enemies.getHeight(door) + 1);
				} else {
					// Fallback reads the y of GameView.player rather than of this sprite's own
					// slot 0.
					GameView.enemies.setPosition(
													 door, 
													 getX(0) + 14, 
													 GameView.player.getY(0) - 20);
				}
			}
			
			// Detects whether this step's horizontal move crosses the line x = barrierX[i] - 15,
			// from either side, while the body bottom is within 15 px of barrierY[i]. For example,
			// with barrierX 100 the line is at 85, so x 88 with velocity -4 reaches 84 and
			// crosses.
			for (int i = 0; i < 4; i++) {
				if (((getX(0) > EnemyController.barrierX[i] - 15 
					&& getX(0) + getVelocityX(0) <= EnemyController.barrierX[i] - 15) 
					|| (getX(0) < EnemyController.barrierX[i] - 15 
					&& getX(0) + getVelocityX(0) >= EnemyController.barrierX[i] - 15))
					&& ((getY(0)) + (getHeight(0)) 
						+  getBodyHeight(0) + 15) 
						> (EnemyController.barrierY[i])
					&& ((getY(0)) + (getHeight(0)) 
						+  getBodyHeight(0) - 15) 
						< (EnemyController.barrierY[i])) {
					// On a crossing the player is set to idle, pushed a further two velocity
					// steps, and GameView.state becomes 14. Later barriers in the loop are still
					// tested from the new x.
					GameResources.animStep = 1;
					setAction(0, 0, 0);
			        setPosition(0, getX(0) + getVelocityX(0) * 2, getY(0));
			        GameView.state = 14;
				}
			}
		} else {
			// When musicTrack is 10 or higher, no tile probing is done and slot 1 is simply held
			// 36 px above the player.
			if (jumpState > 0 && jumpState < 50) {
				setPosition(1, getX(0), getY(0) - 36);
			}
		}
	}

    /** Draws the enemies and places the view relative to the player's facing. */
	public void draw() {
		// Enemies are drawn before the view is moved, so they use the view position from the
		// previous call.
		GameView.enemies.drawAll();
		// Facing true keeps the body's right edge 166 px into the view. Otherwise the left edge
		// sits 10 px in. For example, with body left 200 and width 20 the view x is 54 when facing
		// and 190 when not.
		if (isFacing(0)) {
			TileMap.placeView(getX(0) + getOffsetX(0) 
								  + getWidth(0) 
								  - 166, TileMap.getViewY());
		} else {
			TileMap.placeView(getX(0) + getOffsetX(0) 
			  - 10, TileMap.getViewY());
		}
	}
	
    /** Applies gravity and collision detection for the player. Handles wall collisions and airborne/grounded states. */
	private void applyGravity() {		
		//----- Y movement -----//
		if (getVelocityY(playerIndex) < 0) { // Ascending
			// While rising, a head or side hit snaps y so the body top sits on the lower edge of
			// the tile row it is in. That is the row index times 16 plus 16, minus getHeight(0).
			if (getVelocityX(playerIndex) > 0) { // To the right
				if ((hitsHeadCenter() && hitsRightSide()) 
					|| (!hitsRightWall() && (hitsLeftSide() || hitsRightSide()))) { // Hit a wall
					setPosition(playerIndex, 
								getX(playerIndex), 
								TileMap.getRowOf(
									getY(0) + getHeight(0)) * 16 
									+ 16 - getHeight(0));
				}
			} else if (getVelocityX(playerIndex) < 0) { // To the left
				if ((hitsLeftSide() && hitsHeadCenter()) 
					|| (!hitsLeftWall() && (hitsLeftSide() || hitsRightSide()))) { // Hit a wall
					setPosition(playerIndex, 
								getX(playerIndex), 
								TileMap.getRowOf(
									getY(0) + getHeight(0)) * 16 
									+ 16 - getHeight(0));
				}
			} else { // Not moving horizontally
				// With no horizontal motion, any head-centre hit stops the rise. A top-corner hit
				// only counts when the wider wall probe on that side is clear.
				if (hitsHeadCenter() 
					|| (!hitsLeftWall() && hitsLeftSide()) 
					|| (!hitsRightWall() && hitsRightSide())) { // Hit a wall
					setPosition(playerIndex, 
								getX(playerIndex), 
								TileMap.getRowOf(getY(0) + getHeight(0)) * 16 
									+ 16 - getHeight(0));
				}
			}
		} else if (getVelocityY(playerIndex) > 0) { // Descending
			// While falling, the body bottom is snapped to the top of its tile row and the action
			// becomes 0. For example, a bottom at y 165 is in row 10 and lands at 160. Moving
			// right, a solid left-bottom corner alone is enough to land.
			if (getVelocityX(playerIndex) > 0) { // To the right
				if ((!hitsRightWall() && (onGround() || onGroundRight())) 
					|| ((onGround() || onGroundRight()) && hitsFeetCenter()) 
					|| onGround()) { // Landed
					setPosition(playerIndex, 
								getX(playerIndex), 
								TileMap.getRowOf(
									getY(0) + getHeight(0) + getBodyHeight(playerIndex)) * 16 
									- getHeight(0) - getBodyHeight(playerIndex));
					setAction(playerIndex, 0, 0);
				}
			} else if (getVelocityX(playerIndex) < 0) { // To the left
				if ((!hitsLeftWall() && (onGround() || onGroundRight())) 
					|| ((onGround() || onGroundRight()) 
					&& hitsFeetCenter()) 
					|| onGroundRight()) { // Landed
					setPosition(playerIndex, 
								getX(playerIndex), 
								TileMap.getRowOf(getY(0) + getHeight(0) 
									+ getBodyHeight(playerIndex)) * 16 
									- getHeight(0) - getBodyHeight(playerIndex));
					setAction(playerIndex, 0, 0);
				}
			} else { // Not moving horizontally
				if ((!hitsLeftWall() && onGround()) 
					|| (!hitsRightWall() && onGroundRight()) 
					|| (hitsFeetCenter() && (onGround() || onGroundRight()))) { // Landed
					setPosition(playerIndex, 
								getX(playerIndex), 
								TileMap.getRowOf(getY(0) + getHeight(0) + getBodyHeight(playerIndex)) * 16 
									- getHeight(0) - getBodyHeight(playerIndex));
					setAction(playerIndex, 0, 0);
				}
			}
		} else { // Not moving vertically
			// At rest on a door, exit or portal top, no ground snap or fall is applied here, since
			// those enemies hold the player up.
			if (!isInHazard()) {
				// Grounded when either bottom corner is solid. This does not hold when only the
				// corner on one side is solid, the feet centre is clear and the wall probe on that
				// side hits, as when the body hangs over an edge into a wall.
				if ((onGround() || onGroundRight()) && 
						!((!hitsFeetCenter() && onGroundRight() 
								&& hitsRightWall()) || (onGround() 
					&& !hitsFeetCenter() && hitsLeftWall())) ) { // Grounded
					setPosition(playerIndex, 
								getX(playerIndex), 
								TileMap.getRowOf(getY(0) + getHeight(0) + getBodyHeight(playerIndex)) * 16 
									- getHeight(0) - getBodyHeight(playerIndex));
				} else { // No ground below
					// Starts a fall as action 11, except in action 5. Actions 6 and 13 switch to
					// mode 9 instead of restarting the action.
					if (getAction(playerIndex) != 5) {
						if (getAction(playerIndex) != 6 && getAction(playerIndex) != 13) {
							setAction(playerIndex, 11, 0);
						} else {
                            setMode(playerIndex, (byte) 9);
                        }
					}
				}
			}
		}
		
		//----- X movement -----//
		if (getVelocityX(playerIndex) < 0) { // Moving left
			if (hitsLeftSide() || hitsFloorEdge() || hitsLeftWall()) { // Hit a wall
				// The x snap uses the same 6 or 4 px widening as the probes. For example, a left
				// probe at 37 is in column 2, so x + offset becomes 48 + 6 and the probe point
				// rests on the column edge at 48.
				if (jumpState > 0 && jumpState < 50) {
					setPosition(playerIndex, 
								TileMap.getColumnOf(getX(playerIndex) + getOffsetX(playerIndex) - 6) * 16 
									+ 16 - getOffsetX(playerIndex) + 6, 
								getY(playerIndex));
				} else if (jumpState >= 51) {
					setPosition(playerIndex, 
								TileMap.getColumnOf(getX(playerIndex) + getOffsetX(playerIndex) - 4) * 16 
									+ 16 - getOffsetX(playerIndex) + 4, 
								getY(playerIndex));
				} else {
					setPosition(playerIndex, 
								TileMap.getColumnOf(getX(playerIndex) + getOffsetX(playerIndex)) * 16 
									+ 16 - getOffsetX(playerIndex), 
								getY(playerIndex));
				}
			}
		} else if (getVelocityX(playerIndex) > 0) { // Moving right
			if (hitsRightSide() || hitsFloorEdgeRight() || hitsRightWall()) { // Hit a wall
				// Mirror of the left case: the widened right probe point is put on the left edge
				// of the column it entered.
				if (jumpState > 0 && jumpState < 50) {
					setPosition(playerIndex, 
								TileMap.getColumnOf(
										getX(playerIndex) + getOffsetX(playerIndex) + getWidth(playerIndex) + 6) * 16 
										- getOffsetX(playerIndex) - getWidth(playerIndex) - 6, 
								getY(playerIndex));
				} else if (jumpState >= 51) {
					setPosition(playerIndex, 
								TileMap.getColumnOf(
									getX(playerIndex) + getOffsetX(playerIndex) + getWidth(playerIndex) + 4) * 16 
									- getOffsetX(playerIndex) - getWidth(playerIndex) - 4, 
								getY(playerIndex));
				} else {
					setPosition(playerIndex, 
								TileMap.getColumnOf(
									getX(playerIndex) + getOffsetX(playerIndex) + getWidth(playerIndex)) * 16 
									- getOffsetX(playerIndex) - getWidth(playerIndex), 
								getY(playerIndex));
				}
			}
		}
		
		//----- Resume momentum -----//
		if (getAction(0) == 0) {
			// The last key resumes movement after landing. RIGHT sets facing false and LEFT sets
			// facing true, both with action 1, while UP goes through setMode 2.
			if (GameView.lastKey == GameResources.KEY_RIGHT) {
				setFacing(0, false);
				setAction(0, 1, 0);
			} else if (GameView.lastKey == GameResources.KEY_LEFT) {
				setFacing(0, true);
				setAction(0, 1, 0);
			} else if (GameView.lastKey == GameResources.KEY_UP) {
				setMode(0, (byte) 2);
			}
		}
	}

    /**
     * Checks if player hits a wall on the left side.
     * @return true if left wall is hit
     */
	private boolean hitsLeftSide() {
		// All side probes test the line of the body top, getY + getHeight. The probe is widened by
		// 6 px while jumpState is 1 to 49 and by 4 px at 51 and above, and a jumpState of exactly
		// 50 uses the unwidened edge.
		if (jumpState > 0 && jumpState < 50) {
			return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) - 6, getY(playerIndex) + getHeight(playerIndex));
		} else if (jumpState >= 51) {
			return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) - 4, getY(playerIndex) + getHeight(playerIndex));
		}
		return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex), getY(playerIndex) + getHeight(playerIndex));
	}
	
	/**
	 * Left-bottom corner, on the body's bottom line getY + getHeight + getBodyHeight.
	 */
	public boolean onGround() {
		return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex), 
				getY(playerIndex) + getHeight(playerIndex) + getBodyHeight(playerIndex));
	}
	
	/**
	 * One pixel above the bottom line on the left, so it hits a wall tile without the floor tile
	 * below the feet.
	 */
	private boolean hitsFloorEdge() {
		return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex), 
						 getY(playerIndex) + getHeight(playerIndex) + getBodyHeight(playerIndex) - 1);
	}
	
    /**
     * Checks if player hits a wall on the right side.
     * @return true if right wall is hit
     */
	private boolean hitsRightSide() {
		if (jumpState > 0 && jumpState < 50) {
			return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) + getWidth(playerIndex) + 6, getY(playerIndex) + getHeight(playerIndex));
		} else if (jumpState >= 51) {
			return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) + getWidth(playerIndex) + 4, getY(playerIndex) + getHeight(playerIndex));
		}
		return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) + getWidth(playerIndex), getY(playerIndex) + getHeight(playerIndex));
	}
	
	/**
	 * Right-bottom corner, the right-hand match for onGround.
	 */
	public boolean onGroundRight() {
		return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) + getWidth(playerIndex), 
						 getY(playerIndex) + getHeight(playerIndex) 
						 + getBodyHeight(playerIndex));
	}
	
	/**
	 * One pixel above the bottom line on the right, the right-hand match for hitsFloorEdge.
	 */
	private boolean hitsFloorEdgeRight() {
		return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) + getWidth(playerIndex), 
						 getY(playerIndex) + getHeight(playerIndex) 
						 + getBodyHeight(playerIndex) - 1);
	}
	
    /**
     * Checks if player hits a wall while jumping or falling.
     * @return true if left wall is hit
     */
	private boolean hitsLeftWall() {
		// Four probes down the widened left side: 8 and 24 px above the body bottom, and 8 and 24
		// px below slot 1's body top. Two of the heights come from slot 1, not from the player.
		if (jumpState > 0 && jumpState < 50) {
			return isSolidAt(getX(playerIndex) 
							+ getOffsetX(playerIndex) 
							- 6,  
						getY(playerIndex) 
							+ getHeight(playerIndex) 
							+ getBodyHeight(playerIndex) 
							- 8) 
				|| isSolidAt(getX(playerIndex) 
							 + getOffsetX(playerIndex) 
							 - 6, 
						 getY(1) 
							 + getHeight(1) 
							 + 8) 
				|| isSolidAt(getX(playerIndex) 
							 + getOffsetX(playerIndex) 
							 - 6,  
							 getY(1) 
							 + getHeight(1) 
							 + 24) 
				|| isSolidAt(getX(playerIndex) 
							 + getOffsetX(playerIndex) 
							 - 6, 
							 getY(playerIndex) 
							 + getHeight(playerIndex) 
							 + getBodyHeight(playerIndex) 
							 - 24);
		} else if (jumpState >= 51) {
			// In the 51 mode the two middle probe heights come from the door enemy's body top
			// instead of slot 1's.
			return isSolidAt(getX(playerIndex) 
							 + getOffsetX(playerIndex) 
							 - 4,  
							 getY(playerIndex) 
							 + getHeight(playerIndex) 
							 + getBodyHeight(playerIndex) 
							 - 8) 
				|| isSolidAt(getX(playerIndex) 
							 + getOffsetX(playerIndex) 
							 - 4, 
							 GameView.enemies.getY(GameView.enemies.findDoorIndex()) 
							 + GameView.enemies.getHeight(GameView.enemies.findDoorIndex()) 
							 + 8) 
				|| isSolidAt(getX(playerIndex) 
							 + getOffsetX(playerIndex) 
							 - 4,  
							 GameView.enemies.getY(GameView.enemies.findDoorIndex()) 
							 + GameView.enemies.getHeight(GameView.enemies.findDoorIndex()) 
							 + 24) 
				|| isSolidAt(getX(playerIndex) 
							 + getOffsetX(playerIndex) 
							 - 4, 
							 getY(playerIndex) 
							 + getHeight(playerIndex) 
							 + getBodyHeight(playerIndex) 
							 - 24);
		}
		// Unwidened case checks only two points: 8 px above the bottom and 8 px below the top.
		return isSolidAt(getX(playerIndex) 
						 + getOffsetX(playerIndex), 
					 getY(playerIndex) 
						 + getHeight(playerIndex) 
						 + getBodyHeight(playerIndex) 
						 - 8) 
			|| isSolidAt(getX(playerIndex) 
						 + getOffsetX(playerIndex), 
					 getY(playerIndex) 
						 + getHeight(playerIndex) 
						 + 8);
	}
	
    /**
     * Checks if player hits a wall while jumping or falling.
     * @return true if right wall is hit
     */
	private boolean hitsRightWall() {
		// Same four-point pattern as hitsLeftWall, taken along the right edge.
		if (jumpState > 0 && jumpState < 50) {
			return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
										+ getWidth(playerIndex) + 6,  
							 getY(playerIndex) + getHeight(playerIndex) 
										+ getBodyHeight(playerIndex) - 8) 
				|| isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
										+ getWidth(playerIndex) + 6, 
						 getY(1) + getHeight(1) + 8) 
				|| isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
										+ getWidth(playerIndex) + 6,  
							 getY(1) + getHeight(1) + 24) 
				|| isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
										+ getWidth(playerIndex) + 6, 
							 getY(playerIndex) + getHeight(playerIndex) 
										+ getBodyHeight(playerIndex) - 24);
		} else if (jumpState >= 51) {
			return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
										+ getWidth(playerIndex) + 4,  
							 getY(playerIndex) + getHeight(playerIndex) 
										+ getBodyHeight(playerIndex) - 8) 
				|| isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
										+ getWidth(playerIndex) + 4, 
							 GameView.enemies.getY(GameView.enemies.findDoorIndex()) 
										+ GameView.enemies.getHeight(GameView.enemies.findDoorIndex()) + 8) 
				|| isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
										+ getWidth(playerIndex) + 4,  
							 GameView.enemies.getY(GameView.enemies.findDoorIndex()) 
										+ GameView.enemies.getHeight(GameView.enemies.findDoorIndex()) + 24) 
				|| isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
										+ getWidth(playerIndex) + 4, 
							 getY(playerIndex) + getHeight(playerIndex) 
										+ getBodyHeight(playerIndex) - 24);
		}
		// Unwidened right case checks 8 px above the bottom and 8 px below the top.
		return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
									+ getWidth(playerIndex), 
						 getY(playerIndex) + getHeight(playerIndex) 
									+ getBodyHeight(playerIndex) - 8) 
			|| isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
									+ getWidth(playerIndex), 
					 getY(playerIndex) + getHeight(playerIndex) + 8);
	}
	
    /**
     * Checks if player hits a wall while rising up.
     * @return true if ceiling is hit
     */
	private boolean hitsHeadCenter() {
		// Upper middle
		return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
		+ getWidth(playerIndex) / 2, 
		getY(playerIndex) + getHeight(playerIndex));
	}

	/**
	 * Midpoint of the bottom line, using integer halving, e.g. width 21 gives x + offset + 10.
	 */
	private boolean hitsFeetCenter() {
		// Lower middle
			return isSolidAt(getX(playerIndex) + getOffsetX(playerIndex) 
		+ getWidth(playerIndex) / 2, 
		getY(playerIndex) + getHeight(playerIndex) + getBodyHeight(playerIndex));
	}
	
    /**
     * Tests if coordinates are inside a solid tile.
     * @return true if tile collision found
     */
	private boolean isSolidAt(int x, int y) {
		// Only tile value 1 is solid. Value 2 is the hurting tile tested in checkHurtTile.
		if (TileMap.getTileAt(x, y) == 1) {
			return true;
		}
		return false;
	}

    /** Checks whether both bottom corners of sprite 1 rest on solid tiles. */
	public final boolean thrownOnGround() {
		// Both bottom corners of slot 1 must read 1, so one corner over a gap or a hurting tile
		// returns false.
		int left = getOffsetX(1) + getX(1);
		int right = left + getWidth(1);
		int bottom = getHeight(1) + getY(1) + getBodyHeight(1);
		
		byte t1 = TileMap.getTileAt(right, bottom);
		byte t0 = TileMap.getTileAt(left, bottom);
		if (t1 == 1 
			&& t0 == 1) {
			return true;
		}
		return false;
	}

    /** Checks whether the centre of sprite 1 touches a solid tile near its top or bottom. */
	public final boolean thrownInTile() {
		int left = getOffsetX(1) + getX(1);
		int right = left + getWidth(1);
		int top = getHeight(1) + getY(1);
		int bottom = top + getBodyHeight(1);
		
		// Centre column of slot 1, probed 5 px below its top and 3 px above its bottom.
		byte upSlope = TileMap.getTileAt((right + left) / 2, top + 5);
		byte downSlope = TileMap.getTileAt((right + left) / 2, 
											bottom - 3);
		if (upSlope == 1 
			|| downSlope == 1) {
			return true;
		}
		return false;
	}

    /** Sets the state to 1 when the player's body overlaps a tile of type 2. */
	public final void checkHurtTile() {
		int left = getOffsetX(0) + getX(0);
		int right = left + getWidth(0);
		int bottom = getHeight(0) + getY(0) + getBodyHeight(0);
		
		// Probes both body edges 15 px above the bottom, so a hurting tile counts once it reaches
		// that height, not when it only touches the feet.
		byte t1 = TileMap.getTileAt(right, bottom - 15);
		byte t0 = TileMap.getTileAt(left, bottom - 15);
		if (state == 0 && (t1 == 2 
				|| t0 == 2)) {
            state = 1;
        }
	}

    /**
     * Checks if player is standing on a door, portal, or exit.
     * @return true if the player is standing on a door, portal or exit.
     */
	public boolean isInHazard() {
		// The door, exit and portal checks short-circuit in that order, so isNearPortal, which
		// changes the portal's action, only runs when neither of the other two returns true.
		if (GameResources.musicTrack < 10 
			&& (isNearDoor() 
			|| isNearExit() 
			|| isNearPortal())) {
		return true;
		}
		return false;
	}
	
    /** Checks if the player is standing on the door enemy. */
	public boolean isNearDoor() {
		// Standing on the door means touching enemy type 21 with the body bottom strictly between
		// its body top and 5 px below it. For example, a top at 200 accepts bottoms 201 to 204.
		if (GameResources.touches(GameView.enemies, GameView.enemies.findDoorIndex())
			&&  GameView.enemies.getTypeAt(GameView.enemies.findDoorIndex()) == 21) {
			// Check if landing on top
			if (getY(playerIndex) + getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) 
				> GameView.enemies.getY(GameView.enemies.findDoorIndex()) + GameView.enemies.getHeight(GameView.enemies.findDoorIndex())
				&& getY(playerIndex) 
				+ getHeight(playerIndex) + getBodyHeight(playerIndex) 
				< GameView.enemies.getY(GameView.enemies.findDoorIndex()) 
				+ GameView.enemies.getHeight(GameView.enemies.findDoorIndex()) + 5) {
				return true;
			}
		}
		return false;
	}
	
    /** Checks if the player is standing on the portal enemy; resets its action when not touching it. */
	public boolean isNearPortal() {
		// Requires enemy type 27 at the portal index, with the same 5 px band as the door.
		if (GameView.enemies.getTypeAt(GameView.enemies.findPortalIndex()) == 27) {
			// Check if touching the portal
			if (GameResources.touches(GameView.enemies, GameView.enemies.findPortalIndex())) {
					// Check if landing on top
					if (getY(playerIndex) + getHeight(playerIndex) + getBodyHeight(playerIndex) 
					> GameView.enemies.getY(GameView.enemies.findPortalIndex()) + GameView.enemies.getHeight(GameView.enemies.findPortalIndex()) 
					&& getY(playerIndex) + getHeight(playerIndex) + getBodyHeight(playerIndex) 
					< GameView.enemies.getY(GameView.enemies.findPortalIndex()) + GameView.enemies.getHeight(GameView.enemies.findPortalIndex()) + 5) {
					return true;
					}
			} else {
				// While the player is not touching it, the portal is set back to action 11 on
				// every call.
				GameView.enemies.setAction(GameView.enemies.findPortalIndex(), 11, 0);
			}
		}
		return false;
	}
	
    /** Checks if the player is standing on the exit door. */
	public boolean isNearExit() {
		// The exit is enemy type 20, with the same 5 px landing band.
		if (GameResources.touches(GameView.enemies, GameView.enemies.findExitIndex())
						&& GameView.enemies.getTypeAt(GameView.enemies.findExitIndex()) == 20) { // Check if intersecting the exit
					// Check if landing on top
					if (getY(playerIndex) + getHeight(playerIndex) 
					+ getBodyHeight(playerIndex) 
					> GameView.enemies.getY(GameView.enemies.findExitIndex()) 
					+ GameView.enemies.getHeight(GameView.enemies.findExitIndex())
					&& getY(playerIndex) + getHeight(playerIndex) 
					+ getBodyHeight(playerIndex) 
					< GameView.enemies.getY(GameView.enemies.findExitIndex()) 
					+ GameView.enemies.getHeight(GameView.enemies.findExitIndex()) + 5) {
					return true;
					}
			}
		return false;
	}
	
    /**
     * Resolves collisions with an enemy platform.
     * @param enemies The enemy controller
     * @param platformIndex Index of the platform enemy
     */
	public void collideWithPlatform(EnemyController enemies, int platformIndex) {
		// Only a falling player whose bottom lies in the 5 px band below the platform top is
		// landed. The bottom is put 1 px into the platform so later band checks still see contact.
		if (getVelocityY(playerIndex) > 0) { // Moving down
			if (getY(playerIndex) + getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) 
				> enemies.getY(platformIndex) 
				+ enemies.getHeight(platformIndex)
				&& getY(playerIndex) + getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) < enemies.getY(platformIndex) 
				+ enemies.getHeight(platformIndex) + 5) {
				setPosition(playerIndex, 
						getX(playerIndex), 
						enemies.getY(platformIndex) 
				+ enemies.getHeight(platformIndex) 
				- getHeight(0) - getBodyHeight(playerIndex) + 1);
				if (getAction(playerIndex) != 0) {
					setAction(playerIndex, 0, 0);
				}
				// After landing, the last key restarts walking or mode 2, as after a tile landing.
				if (GameView.lastKey == GameResources.KEY_RIGHT) {
					setFacing(0, false);
					setAction(0, 1, 0);
				} else if (GameView.lastKey == GameResources.KEY_LEFT) {
					setFacing(0, true);
					setAction(0, 1, 0);
				} else if (GameView.lastKey == GameResources.KEY_UP) {
					setMode(0, (byte) 2);
				}
			}
		}
		// A body bottom at least 5 px below the platform top counts as a side contact. An edge
		// reaching up to 4 px into the platform is pushed out. For example, with a platform right
		// edge at 120, a left edge of 117 to 119 is moved to 120.
		if (getY(playerIndex) + getHeight(playerIndex) + getBodyHeight(playerIndex) 
			>= enemies.getY(platformIndex) + enemies.getHeight(platformIndex) + 5) {
			if (getVelocityX(playerIndex) < 0) { // Moving left
				if (getX(playerIndex) + getOffsetX(playerIndex) 
					> enemies.getX(platformIndex) 
					+ enemies.getOffsetX(platformIndex) 
					+ enemies.getWidth(platformIndex) - 4
					&& getX(playerIndex) + getOffsetX(playerIndex) 
					< enemies.getX(platformIndex) 
					+ enemies.getOffsetX(platformIndex) 
					+ enemies.getWidth(platformIndex)) {
					setPosition(playerIndex, 
								enemies.getX(platformIndex) 
								+ enemies.getOffsetX(platformIndex) 
								+ enemies.getWidth(platformIndex) 
								- getOffsetX(playerIndex), 
								getY(playerIndex));
				}
			} else if (getVelocityX(playerIndex) > 0) { // Moving right
				if (getX(playerIndex) 
					+ getOffsetX(playerIndex) + getWidth(playerIndex) 
					< enemies.getX(platformIndex) 
					+ enemies.getOffsetX(platformIndex) + 4
					&& getX(playerIndex) 
					+ getOffsetX(playerIndex) + getWidth(playerIndex) 
					> enemies.getX(platformIndex) 
					+ enemies.getOffsetX(platformIndex)) {
					setPosition(playerIndex, 
								enemies.getX(platformIndex) 
								+ enemies.getOffsetX(platformIndex) 
								- getOffsetX(playerIndex) - getWidth(playerIndex), 
								getY(playerIndex));
				}
			}
		}
	}
	
    /**
     * Resolves collisions with an enemy.
     * @param enemies The enemy controller
     * @param platformIndex Index of the colliding enemy
     */
	public void handleCollision(EnemyController enemies, int platformIndex) {
		// Land on top
			if (getVelocityY(playerIndex) > 0) { // Moving down
				// Landing uses the same 5 px band as collideWithPlatform but also sets the enemy
				// to action 12 and sets triggered. Unlike the other landings, UP does not start
				// mode 2 here.
				if (getY(playerIndex) + getHeight(playerIndex) 
					+ getBodyHeight(playerIndex) 
					> enemies.getY(platformIndex) 
					+ enemies.getHeight(platformIndex)
					&& getY(playerIndex) + getHeight(playerIndex) + getBodyHeight(playerIndex) 
					< enemies.getY(platformIndex) 
					+ enemies.getHeight(platformIndex) + 5) {
					enemies.setAction(platformIndex, 12, 0);
					
					setPosition(playerIndex, 
								getX(playerIndex), 
								enemies.getY(platformIndex) 
								+ enemies.getHeight(platformIndex) 
								- getHeight(0) - getBodyHeight(playerIndex) + 1);
					if (getAction(playerIndex) != 0) {
						setAction(playerIndex, 0, 0);
					}
					triggered = true;
					if (GameView.lastKey == GameResources.KEY_RIGHT) {
						setFacing(0, false);
						setAction(0, 1, 0);
					}
					else if (GameView.lastKey == GameResources.KEY_LEFT) {
						setFacing(0, true);
						setAction(0, 1, 0);
					}
				}
			}
			if (getY(playerIndex) + getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) 
				>= enemies.getY(platformIndex) + enemies.getHeight(platformIndex) + 5) {
				if (getVelocityX(playerIndex) < 0) { // Moving left
					if (getX(playerIndex) + getOffsetX(playerIndex) 
						> enemies.getX(platformIndex) + enemies.getOffsetX(platformIndex) 
						+ enemies.getWidth(platformIndex) - 4
						&& getX(playerIndex) + getOffsetX(playerIndex) 
						< enemies.getX(platformIndex) + enemies.getOffsetX(platformIndex) 
						+ enemies.getWidth(platformIndex)) {
						setPosition(playerIndex, 
									enemies.getX(platformIndex) 
									+ enemies.getOffsetX(platformIndex) 
									+ enemies.getWidth(platformIndex) 
									- getOffsetX(playerIndex), 
									getY(playerIndex));
					}
				} else if (getVelocityX(playerIndex) > 0) { // Moving right
					if (getX(playerIndex) + getOffsetX(playerIndex) 
						+ getWidth(playerIndex) < enemies.getX(platformIndex) 
						+ enemies.getOffsetX(platformIndex) + 4
						&& getX(playerIndex) + getOffsetX(playerIndex) 
						+ getWidth(playerIndex) > enemies.getX(platformIndex) 
						+ enemies.getOffsetX(platformIndex)) {
						setPosition(playerIndex, 
									enemies.getX(platformIndex) 
									+ enemies.getOffsetX(platformIndex) 
									- getOffsetX(playerIndex) - getWidth(playerIndex), 
									getY(playerIndex));
					}
				}
			}
		
		
		// A later UP lifts the player to 2 px above the enemy top, changes the enemy from action
		// 12 to 11 and starts action 10. This needs the enemy still in action 12 from the landing.
		if (GameView.lastKey == GameResources.KEY_UP && triggered) {
			if (enemies.getAction(platformIndex) == 12) {
				enemies.setAction(platformIndex, 11, 0);
				setPosition(playerIndex, getX(playerIndex), 
						enemies.getY(platformIndex) 
						+ enemies.getHeight(platformIndex) 
						- getHeight(0) - getBodyHeight(playerIndex) - 2);
				if (getAction(playerIndex) != 10) {
					setAction(playerIndex, 10, 0);
				}
			}
		}
	}
	
    /** Lands the player on top of an enemy. */
	public void bounceOff(EnemyController enemies, int index) {
		// Falling onto an enemy uses a 12 px band, wider than the 5 px used for platforms, and
		// leaves the body bottom 1 px into it.
		if (getVelocityY(playerIndex) > 0) { // Moving down
			if (getY(playerIndex) + getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) 
				> enemies.getY(index) + enemies.getHeight(index)
				&& getY(playerIndex) + getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) < enemies.getY(index) 
				+ enemies.getHeight(index) + 12) {
				setPosition(playerIndex, 
							getX(playerIndex), 
							enemies.getY(index) 
							+ enemies.getHeight(index) 
							- getHeight(0) - getBodyHeight(playerIndex) + 1);
				if (getAction(playerIndex) != 0) {
					setAction(playerIndex, 0, 0);
				}
				if (GameView.lastKey == GameResources.KEY_RIGHT) {
					setFacing(0, false);
					setAction(0, 1, 0);
				} else if (GameView.lastKey == GameResources.KEY_LEFT) {
					setFacing(0, true);
					setAction(0, 1, 0);
				} else if (GameView.lastKey == GameResources.KEY_UP) {
					setMode(0, (byte) 2);
				}
			}
		} else if (getVelocityY(playerIndex) < 0) { // Moving up
			if (getY(playerIndex) + getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) > enemies.getY(index) 
				+ enemies.getHeight(index)
				&& getY(playerIndex) 
				+ getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) 
				< enemies.getY(index) + enemies.getHeight(index) + 3) {
				setPosition(playerIndex, getX(playerIndex), enemies.getY(index) 
						+ enemies.getHeight(index) - getHeight(0) 
						- getBodyHeight(playerIndex) + 1);
				if (getAction(playerIndex) != 0) {
					setAction(playerIndex, 0, 0);
				}
				if (GameView.lastKey == GameResources.KEY_RIGHT) {
					setFacing(0, false);
					setAction(0, 1, 0);
				} else if (GameView.lastKey == GameResources.KEY_LEFT) {
					setFacing(0, true);
					setAction(0, 1, 0);
				} else if (GameView.lastKey == GameResources.KEY_UP) {
					setMode(0, (byte) 2);
				}
			}
		} else { // Not moving vertically
			// With no vertical motion the band reaches 9 px on both sides of the enemy top, so a
			// bottom from 8 px above to 8 px below still snaps onto it.
			if (getY(playerIndex) + getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) + 9 > enemies.getY(index) 
				+ enemies.getHeight(index)
				&& getY(playerIndex) + getHeight(playerIndex) 
				+ getBodyHeight(playerIndex) 
				< enemies.getY(index) + enemies.getHeight(index) + 9) {
				setPosition(playerIndex, getX(playerIndex), enemies.getY(index) 
						+ enemies.getHeight(index) - getHeight(0) 
						- getBodyHeight(playerIndex) + 1);
				if (getAction(playerIndex) != 0) {
					setAction(playerIndex, 0, 0);
				}
				if (GameView.lastKey == GameResources.KEY_RIGHT) {
					setFacing(0, false);
					setAction(0, 1, 0);
				} else if (GameView.lastKey == GameResources.KEY_LEFT) {
					setFacing(0, true);
					setAction(0, 1, 0);
				} else if (GameView.lastKey == GameResources.KEY_UP) {
					setMode(0, (byte) 2);
				}
			}
		}
		
	}
	
	public byte getJumpState() {
		return jumpState;
	}
	
	/**
	 * Accepts any byte. 1 to 49 and 51 to 53 have meanings in updateState and the probes, and 50
	 * is treated like 0 by the probe widening.
	 */
	public void setJumpState(byte state) {
		jumpState = state;
	}
	
	public byte getState() {
		return state;
	}
	
	/**
	 * A nonzero value starts or moves the attacked counter. checkHurtTile only arms it from 0, and
	 * the hit is taken when it reaches 2.
	 */
	public void setState(byte s) {
		state = s;
	}
	
	public byte getCount() {
		return count;
	}
	
	public void setCount(byte newCount) {
		count = newCount;
	}
	
	public short getScore() {
		return score;
	}
	
	public void setScore(short newScore) {
		score = newScore;
	}
	
	public boolean hasKey() {
		return key;
	}
	
	public void setKey(boolean p) {
		key = p;
	}
	
	public byte getHitsLeft() {
		return hitsLeft;
	}
	
	/**
	 * The next time the counter reaches 27 with this at 0, a life is taken.
	 */
	public void setHitsLeft(byte hits) {
		hitsLeft = hits;
	}
	
	public byte getLives() {
		return lives;
	}
	
	/**
	 * A value of 0 or below triggers the game-over branch on the next updateState.
	 */
	public void setLives(byte count) {
		lives = count;
	}
	
	public boolean hasSilverKey() {
		return silverKey;
	}

	public void setSilverKey(boolean f) {
		silverKey = f;
	}
}
