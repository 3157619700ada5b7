/*
 * Runs the behaviour of every non-player entity in a tile map each frame, and resolves how the
 * player touches, grabs and releases those entities. updateEntity is the per-entity entry point.
 * It records the spawn slot, runs the inherited physics, then the held-object step, the patrol and
 * walker rules, the shot release and contact handling, and on tracks below 10 the delayed
 * projectile launch. Catching an enemy stores its spawn point in homeX/homeY. fireShot then sets
 * shotState to 1, updateShotTimer advances phaseTimer and spawns a marker at tick 15, and
 * launchProjectile turns that marker into a projectile at tick 30. The indices of the last touched
 * type 20, 21 and 27 entities, the shared walker hit budget in ammo, and the static barrier arrays
 * are state shared across these methods and exposed through getters and public fields.
 */
import java.util.Random;
import game.engine.core.base.Character;
import game.engine.core.base.TileMap;

public class EnemyController
extends Character {
    /**
     * View whose pending-action flag is set when a type 19 exit fires.
     */
    private GameView gameView;
    /**
     * Index of the last type 20 entity the player touched; 0 until one is touched.
     */
    private int lastIndex;
    /**
     * Index of the type 21 entity last touched or grabbed; updateEntity runs updateTarget only for
     * this index.
     */
    private int targetIndex;
    // Spawn position of the enemy the player last caught.
    private int homeX;
    private int homeY;
    /**
     * Index of the last type 27 entity the player touched; 0 until one is touched.
     */
    private int scriptIndex;
    /**
     * Shot sequence tick: 0 means idle, otherwise it counts up once per updateShotTimer call and
     * wraps to 0 after 30.
     */
    private byte phaseTimer;
    /**
     * Type that launchProjectile spawns, chosen in updateShotTimer from direction.
     */
    private byte projectileType;
    private Random random;
    /**
     * Code 1..6 set by fireShot from the released enemy's kind and passed as the bullet's
     * direction argument.
     */
    private byte direction;
    /**
     * 0 when idle, 1 after fireShot releases an enemy, 2 once the tick-15 marker exists;
     * launchProjectile sets it back to 0.
     */
    private byte shotState;
    /**
     * Hits left on kind 8 and 9 walkers, shared by all of them. Each thrown hit takes one; at
     * zero, every walker not in state 4 is killed and type 19 exits open on tracks 10 and up.
     */
    private byte ammo;
    // Spawn positions of up to four barrier entities (types 16 and 17).
    public static int[] barrierX;
    public static int[] barrierY;
    /**
     * Wraps within 0..50 and is bumped once per walker update, so several walkers advance it
     * several times per frame.
     */
    private int frameCounter;

    /**
     * Starts with six walker hits and no shot in progress. The static barrier arrays are replaced
     * here, so a new controller drops the positions an earlier one recorded.
     */
    public EnemyController(GameView gameView, boolean initialFlag) {
        super(initialFlag);
        this.ammo = 6;
        this.phaseTimer = 0;
        this.homeX = 0;
        this.homeY = 0;
        this.shotState = 0;
        this.gameView = gameView;
        this.random = new Random();
        barrierX = new int[4];
        barrierY = new int[4];
    }

    // Records an entity's spawn position the first time it is seen.
    private void registerSlot(short index, short x, short y) {
        // slot[0] is the seen flag, so only the first call per index stores the position; the
        // later per-frame calls from updateEntity leave it unchanged.
        if (this.slot(index)[0] != 0) {
            return;
        }
        this.slot(index)[0] = 1;
        this.slot(index)[1] = x;
        this.slot(index)[2] = y;
        // Types 16 and 17 are barriers. Each one's position fills the first of the four entries
        // still 0, and a fifth barrier is not recorded.
        if (this.typeOf(index) == 16 || this.typeOf(index) == 17) {
            int i = 0;
            while (i < 4) {
                if (barrierX[i] == 0) {
                    EnemyController.barrierX[i] = this.posX(index);
                    EnemyController.barrierY[i] = this.posY(index);
                    return;
                }
                ++i;
            }
        }
    }

    /**
     * Reads the x that registerSlot stored when the entity was first seen.
     */
    private short spawnX(int index) {
        return this.slot(index)[1];
    }

    private short spawnY(int index) {
        return this.slot(index)[2];
    }

    /**
     * Runs the walker step first, then the patrol rules for kinds 2..7 and for the kind 1, type 20
     * entity that can carry the player.
     */
    private void updateEnemy(int index) {
        this.updateWalker(index);
        if (this.kindOf(index) > 1 && this.kindOf(index) <= 7) {
            // Tracks above 10 use the wall-bounce patrol; track 10 and below use the
            // spawn-anchored patrol. The anim reset further down splits at 10 instead, so track 10
            // takes the ground patrol here but anim 2 there.
            if (GameResources.musicTrack > 10) {
                // Walkers spawn kinds 5 and 7 at y 184 and 168, so an enemy at either height gets
                // mode 1 and a random anim. nextInt() % 2 is -1, 0 or 1, and abs sends both odd
                // cases to anim 5.
                if (this.posY(index) == 184 || this.posY(index) == 168) {
                    if (Math.abs(this.random.nextInt() % 2) == 1) {
                        this.setAnim(index, 5, 0);
                    } else {
                        this.setAnim(index, 4, 0);
                    }
                    this.setMode(index, (byte)1);
                }
                if (this.isTouchingWall(this, index)) {
                    // Stepping back by the current velocity undoes this frame's move into the wall
                    // before turning around.
                    this.setPos(index, this.posX(index) - this.getVelocityX(index), this.posY(index));
                    this.setFacing(index, !this.isFacingRight(index));
                }
            } else if (this.kindOf(index) != 3) {
                if (this.isOnGround(this, index) && !this.isTouchingWall(this, index)) {
                    // Turns once more than 40 px from the spawn x. With spawn 100, x 141 flips and
                    // x 59 flips, while x 60 and 140 do not.
                    if (this.spawnX(index) > this.posX(index) + 40 || this.spawnX(index) < this.posX(index) - 40) {
                        this.setFacing(index, !this.isFacingRight(index));
                    }
                } else {
                    // Off the ground or at a wall: undo the step and turn.
                    this.setPos(index, this.posX(index) - this.getVelocityX(index), this.posY(index));
                    this.setFacing(index, !this.isFacingRight(index));
                }
            } else if (this.spawnY(index) > this.posY(index) + 40) {
                this.setAnim(index, 3, 0);
            } else if (this.spawnY(index) <= this.posY(index)) {
                this.setAnim(index, 1, 0);
            }
            // A state-0 enemy is reset to anim 1 or 2 unless the player is in action 5 or 13, the
            // two actions that grab enemies in handleInteractions.
            if (GameResources.musicTrack < 10) {
                if (this.getState(index) == 0 && GameView.player.getAction(0) != 5 && GameView.player.getAction(0) != 13) {
                    this.setAnim(index, 1, 0);
                }
            } else if (this.getState(index) == 0 && GameView.player.getAction(0) != 5 && GameView.player.getAction(0) != 13) {
                this.setAnim(index, 2, 0);
            }
        } else if (this.kindOf(index) == 1 && this.typeOf(index) == 20) {
            // Switches between anims 4 and 21 at 40 px above or below the spawn y.
            if (this.spawnY(index) > this.posY(index) + 40) {
                this.setAnim(index, 4, 0);
            } else if (this.spawnY(index) < this.posY(index) - 40) {
                this.setAnim(index, 21, 0);
            }
            // Carries the player when it has zero vertical speed, overlaps horizontally, has its
            // feet 1 to 5 px above the entity top, and neither ground probe is set. The player is
            // then placed with its feet 1 px below the top: top 100, offsetY 2, height 30 gives
            // posY 69, feet at 101.
            if (GameView.player.getVelocityY(0) == 0 && GameView.player.posX(0) + GameView.player.offsetX(0) < this.posX(index) + this.offsetX(index) + this.width(index) && GameView.player.posX(0) + GameView.player.offsetX(0) + GameView.player.width(0) > this.posX(index) + this.offsetX(index) && GameView.player.posY(0) + GameView.player.offsetY(0) + GameView.player.height(0) < this.posY(index) + this.offsetY(index) && GameView.player.posY(0) + GameView.player.offsetY(0) + GameView.player.height(0) + 6 > this.posY(index) + this.offsetY(index) && !GameView.player.onGround() && !GameView.player.onGroundRight()) {
                GameView.player.setPos(0, GameView.player.posX(0), this.posY(index) + this.offsetY(index) - GameView.player.offsetY(0) - GameView.player.height(0) + 1);
            }
        }
    }

    /**
     * True as soon as any index reports active; false when there are no entities.
     */
    private boolean hasActiveEnemy() {
        int i = 0;
        while (i < this.getEntityCount()) {
            if (this.isActive(i)) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * Applies to kinds 8 and 9 only: walkers that spawn enemies, lose shared hits to thrown
     * objects and watch for the player.
     */
    private void updateWalker(int index) {
        if (this.kindOf(index) > 7 && this.kindOf(index) <= 9) {
            if (this.getState(index) == 0) {
                this.setMode(index, (byte)1);
            }
            // Once the shared hits run out, each walker dies on its next update unless it is in
            // state 4.
            if (this.ammo <= 0 && this.getState(index) != 4) {
                this.kill(index, true);
            }
            ++this.frameCounter;
            if (this.frameCounter > 50) {
                this.frameCounter = 0;
            }
            // In state 2, a kind 8 spawns a kind 5 entity at y 184 on frame 5, and a kind 9 spawns
            // a kind 7 entity at y 168 on frame 10; both get the walker's negated facing flag.
            if (this.getState(index) == 2) {
                if (this.kindOf(index) == 8) {
                    if (this.getFrame(index) == 5) {
                        this.spawn(this.posX(index), 184, (short)5, (byte)1, (byte)0, !this.isFacingRight(index), (byte)0, (byte)0, (byte)0, (byte)0);
                    }
                } else if (this.getFrame(index) == 10) {
                    this.spawn(this.posX(index), 168, (short)7, (byte)1, (byte)0, !this.isFacingRight(index), (byte)0, (byte)0, (byte)0, (byte)0);
                }
            }
            // A hit counts only while the player's jump state is 0 and slot 1 is not already in
            // action 18, so one throw costs a single hit. It starts action 18, spends one shared
            // hit and puts the walker in anim 4.
            if (GameView.player.getJumpState() == 0 && GameView.player.getAction(1) != 18 && GameResources.thrownHits(this, index)) {
                GameView.player.setAnim(1, 18, 0);
                --this.ammo;
                this.setAnim(index, 4, 0);
            }
            // Edges at x 20 and 182: the walker turns. If some entity is active, the jump state is
            // 0 and player slot 1 is visible, it is also clamped to the edge and set to anim 2.
            if (this.posX(index) < 20) {
                this.setFacing(index, !this.isFacingRight(index));
                if (this.hasActiveEnemy() && GameView.player.getJumpState() == 0 && GameView.player.isVisible(1)) {
                    this.setPos(index, 20, this.posY(index));
                    this.setAnim(index, 2, 0);
                }
            }
            if (this.posX(index) > 182) {
                this.setFacing(index, !this.isFacingRight(index));
                if (this.hasActiveEnemy() && GameView.player.getJumpState() == 0 && GameView.player.isVisible(1)) {
                    this.setPos(index, 182, this.posY(index));
                    this.setAnim(index, 2, 0);
                }
            }
            // Mode 3 when the player is within 80 px ahead in the facing direction, otherwise mode
            // 1. Facing left at x 100, a player at 30 gives mode 3 and one at 110 gives mode 1.
            if (!this.isFacingRight(index)) {
                if (GameView.player.posX(0) >= this.posX(index) - 80 && GameView.player.posX(0) <= this.posX(index)) {
                    this.setMode(index, (byte)3);
                } else {
                    this.setMode(index, (byte)1);
                }
            } else if (GameView.player.posX(0) <= this.posX(index) + 80 && GameView.player.posX(0) >= this.posX(index)) {
                this.setMode(index, (byte)3);
            } else {
                this.setMode(index, (byte)1);
            }
        }
    }

    /**
     * Releases a live kind 2..7 enemy in state 2. It is killed, a bullet is spawned 36 px above
     * the player with the direction code, and the player's jump state becomes kind - 1, in the
     * range 1..6.
     */
    private void fireShot(int index) {
        if (this.isAlive(index) && this.kindOf(index) > 1 && this.kindOf(index) <= 7 && this.getState(index) == 2) {
            // Kinds 2..7 map to direction codes 5, 3, 2, 4, 1, 6, and updateShotTimer maps those
            // back to types 2..7. The launched type therefore equals the released kind: kind 4
            // gives direction 2, then type 4.
            switch (this.kindOf(index)) {
                case 2: {
                    this.direction = 5;
                    break;
                }
                case 3: {
                    this.direction = 3;
                    break;
                }
                case 4: {
                    this.direction = 2;
                    break;
                }
                case 5: {
                    this.direction = 4;
                    break;
                }
                case 6: {
                    this.direction = 1;
                    break;
                }
                case 7: {
                    this.direction = 6;
                    break;
                }
                // Not reached, since the guard admits kinds 2..7 only.
                default: {
                    this.direction = 4;
                }
            }
            this.shotState = 1;
            this.kill(index, true);
            GameView.player.spawnBullet(GameView.player.posX(0), GameView.player.posY(0) - 36, (short)40, this.direction, (byte)40, true, (byte)0, (byte)0, (byte)0, (byte)0);
            GameView.player.setJumpState((byte)(this.kindOf(index) - 1));
        }
    }

    /**
     * Last step of the shot. When the marker (kind 1, type 35) is updated at tick 30 with
     * shotState 2, it is removed and projectileType is spawned at the caught enemy's spawn point.
     * The facing flag is true when the player is at or left of the marker.
     */
    private void launchProjectile(int index) {
        if (this.kindOf(index) == 1 && this.typeOf(index) == 35 && this.shotState == 2 && this.phaseTimer == 30) {
            this.kill(index, true);
            boolean facingLeft = GameView.player.posX(0) <= this.posX(index);
            this.spawn(this.homeX, this.homeY, this.projectileType, (byte)1, (byte)0, facingLeft, (byte)0, (byte)0, (byte)0, (byte)0);
            this.shotState = 0;
        }
    }

    /**
     * Handles the type 21 entity at targetIndex, keyed on the player's jump state. 52 places it
     * beside the player, 53 switches it to anim 23, and both reset the jump state so each acts
     * once. With 0, the entity settles against walls and floor.
     */
    public void updateTarget() {
        if (GameView.player.getJumpState() == 0) {
            if (this.getState(this.targetIndex) == 24) {
                // In state 24 against a wall, its left edge is snapped to 16 × (column + 1), the
                // boundary after the tile column of that edge, and it switches to anim 23.
                if (this.isTouchingWall(this, this.targetIndex)) {
                    this.setPos(this.targetIndex, TileMap.tileColumn(this.posX(this.targetIndex) + this.offsetX(this.targetIndex)) * 16 + 16 - this.offsetX(this.targetIndex), this.posY(this.targetIndex));
                    this.setAnim(this.targetIndex, 23, 0);
                }
            } else if (this.getState(this.targetIndex) == 22) {
                // In state 22, its right edge is snapped to 16 × the tile column that contains it.
                if (this.isTouchingWall(this, this.targetIndex)) {
                    this.setPos(this.targetIndex, TileMap.tileColumn(this.posX(this.targetIndex) + this.offsetX(this.targetIndex) + this.width(this.targetIndex)) * 16 - (this.offsetX(this.targetIndex) + this.width(this.targetIndex)), this.posY(this.targetIndex));
                    this.setAnim(this.targetIndex, 23, 0);
                }
            } else if (this.getState(this.targetIndex) == 23 && this.isOnGround(this, this.targetIndex)) {
                this.setPos(this.targetIndex, this.posX(this.targetIndex), TileMap.tileRow(this.posY(this.targetIndex) + this.offsetY(this.targetIndex) + this.height(this.targetIndex)) * 16 - (this.offsetY(this.targetIndex) + this.height(this.targetIndex)));
                this.setAnim(this.targetIndex, 6, 0);
            }
        } else if (GameView.player.getJumpState() == 52) {
            if (GameView.player.isFacingRight(0)) {
                // 28 px right of the player when facing right, at the player's x otherwise, and 10
                // px below the player's y.
                this.setPos(this.targetIndex, GameView.player.posX(0) + 28, GameView.player.posY(0) + 10);
                this.setAnim(this.targetIndex, 24, 0);
            } else {
                this.setPos(this.targetIndex, GameView.player.posX(0), GameView.player.posY(0) + 10);
                this.setAnim(this.targetIndex, 22, 0);
            }
            GameView.player.setJumpState((byte)0);
        } else if (GameView.player.getJumpState() == 53) {
            this.setAnim(this.targetIndex, 23, 0);
            GameView.player.setJumpState((byte)0);
        }
    }

    /**
     * Advances the shot sequence once per call. With shotState 1, a track below 10 and player slot
     * 1 visible, it picks projectileType and starts the timer. The first call takes 0 to 2 (start
     * plus the common increment), each later call adds 1, so the marker appears on call 15 and
     * tick 30 is reached on call 29; call 30 goes to 31 and resets to 0.
     */
    public void updateShotTimer() {
        if (GameResources.musicTrack < 10 && this.shotState == 1 && GameView.player.isVisible(1)) {
            switch (this.direction) {
                case 1: {
                    this.projectileType = 6;
                    break;
                }
                case 2: {
                    this.projectileType = 4;
                    break;
                }
                case 3: {
                    this.projectileType = 3;
                    break;
                }
                case 4: {
                    this.projectileType = 5;
                    break;
                }
                case 5: {
                    this.projectileType = 2;
                    break;
                }
                case 6: {
                    this.projectileType = 7;
                    break;
                }
                // Codes outside 1..6, possible through setDirection, fall back to type 4.
                default: {
                    this.projectileType = 4;
                }
            }
            if (this.phaseTimer == 15) {
                // The marker is spawned 15 px right of and 10 px below the caught enemy's spawn;
                // it is the entity launchProjectile later looks for.
                this.spawn(this.homeX + 15, this.homeY + 10, (short)1, (byte)35, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
                this.shotState = 2;
            }
            if (this.phaseTimer == 0) {
                ++this.phaseTimer;
            }
        }
        // Once nonzero, the timer runs on every call, so tick 30 still arrives after shotState
        // becomes 2 and the branch above stops running.
        if (this.phaseTimer > 0) {
            ++this.phaseTimer;
        }
        if (this.phaseTimer > 30) {
            this.phaseTimer = 0;
        }
    }

    /**
     * Moves every type 21 entity back to the position registerSlot recorded when it was first
     * seen.
     */
    public void restoreCheckpoints() {
        int i = 0;
        while (i < this.getEntityCount()) {
            if (this.typeOf(i) == 21) {
                this.setPos(i, this.slot(i)[1], this.slot(i)[2]);
            }
            ++i;
        }
    }

    /**
     * Per-frame entry for one entity. registerSlot runs first so that spawnX/spawnY and
     * homeX/homeY read a recorded position; updateTarget runs before the behaviour steps, and only
     * for the held index.
     */
    public void updateEntity(int index) {
        this.registerSlot((short)index, (short)this.posX(index), (short)this.posY(index));
        this.updatePhysics(index);
        if (this.targetIndex == index) {
            this.updateTarget();
        }
        this.updateEnemy(index);
        this.fireShot(index);
        this.handleInteractions(index);
        if (GameResources.musicTrack < 10) {
            this.launchProjectile(index);
        }
    }

    /**
     * Probes two tiles 10 px above the player's box top and is true only when both are 0. Facing
     * right, it checks 6 px beyond the left edge and 1 px inside the right; facing left, 1 px
     * inside the left and 6 px beyond the right.
     */
    private boolean isPathClear() {
        if (GameView.player.isFacingRight(0)) {
            if (TileMap.tileAt(GameView.player.offsetX(0) + GameView.player.posX(0) - 6, GameView.player.posY(0) + GameView.player.offsetY(0) - 10) == 0 && TileMap.tileAt(GameView.player.offsetX(0) + GameView.player.posX(0) + GameView.player.width(0) - 1, GameView.player.posY(0) + GameView.player.offsetY(0) - 10) == 0) {
                return true;
            }
        } else if (TileMap.tileAt(GameView.player.offsetX(0) + GameView.player.posX(0) + 1, GameView.player.posY(0) + GameView.player.offsetY(0) - 10) == 0 && TileMap.tileAt(GameView.player.offsetX(0) + GameView.player.posX(0) + GameView.player.width(0) + 6, GameView.player.posY(0) + GameView.player.offsetY(0) - 10) == 0) {
            return true;
        }
        return false;
    }

    public final void handleInteractions(int index) {
        if (!this.isAlive(index)) {
            return;
        }
        // State 25 ends at frame 28 and state 26 at frame 34; at that frame the entity is removed.
        if (this.getState(index) == 25 && this.getFrame(index) == 28) {
            this.kill(index, true);
        } else if (this.getState(index) == 26 && this.getFrame(index) == 34) {
            this.kill(index, true);
        }
        if (GameResources.touches(this, index)) {
            // Kinds 2..7 move the player from state 0 to state 1; kinds above 7 do so only when
            // they are not in state 4.
            if (this.kindOf(index) > 1) {
                if (this.kindOf(index) <= 7) {
                    if (GameView.player.getState() == 0) {
                        GameView.player.setState((byte)1);
                    }
                } else if (this.getState(index) != 4 && GameView.player.getState() == 0) {
                    GameView.player.setState((byte)1);
                }
            } else {
                switch (this.typeOf(index)) {
                    // A held key opens the barrier with an effect and is used up. Otherwise the
                    // player is pushed back by its own velocity, undoing this frame's step; type
                    // 17 does the same with the silver key.
                    case 16: {
                        if (GameView.player.hasKey()) {
                            this.spawnHitEffect(index);
                            GameView.player.setKey(false);
                            break;
                        }
                        GameView.player.setPos(0, GameView.player.posX(0) - GameView.player.getVelocityX(0), GameView.player.posY(0));
                        break;
                    }
                    case 17: {
                        if (GameView.player.hasSilverKey()) {
                            this.spawnHitEffect(index);
                            GameView.player.setSilverKey(false);
                            break;
                        }
                        GameView.player.setPos(0, GameView.player.posX(0) - GameView.player.getVelocityX(0), GameView.player.posY(0));
                        break;
                    }
                    // Score pickups: type 33 adds 1 and type 32 adds 5 to the player's short
                    // score.
                    case 33: {
                        GameView.player.setScore((short)(GameView.player.getScore() + 1));
                        this.spawnHitEffect(index);
                        break;
                    }
                    case 32: {
                        GameView.player.setScore((short)(GameView.player.getScore() + 5));
                        this.spawnHitEffect(index);
                        break;
                    }
                    // Adds to the count that type 19 exits need to be 3 or more on tracks below
                    // 10.
                    case 31: {
                        GameView.player.setCount((byte)(GameView.player.getCount() + 1));
                        this.spawnHitEffect(index);
                        break;
                    }
                    case 36: {
                        // Restores one hit, capped at 3; the 3000 points are added even when no
                        // hit is restored.
                        if (GameView.player.getHitsLeft() < 3) {
                            GameView.player.setHitsLeft((byte)(GameView.player.getHitsLeft() + 1));
                        }
                        GameResources.score+=3000;
                        this.spawnHitEffect(index);
                        break;
                    }
                    case 26: {
                        GameView.player.setSilverKey(true);
                        this.spawnHitEffect(index);
                        break;
                    }
                    case 25: {
                        GameView.player.setKey(true);
                        this.spawnHitEffect(index);
                        break;
                    }
                    case 23: {
                        GameView.player.setLives((byte)(GameView.player.getLives() + 1));
                        GameResources.score+=5000;
                        this.spawnHitEffect(index);
                        break;
                    }
                    case 24: {
                        // Grabs only in action 13 with jump state 0, when the player is not
                        // already in action 7 and its top + 15 is below the entity bottom. Entity
                        // bottom 80 needs a player top above 65. Both facing branches place the
                        // player at the entity's x - 6, y + 20.
                        if (GameView.player.posY(0) + GameView.player.offsetY(0) + 15 <= this.posY(index) + this.offsetY(index) + this.height(index) || GameView.player.getAction(0) == 7 || GameView.player.getAction(0) != 13 || GameView.player.getJumpState() != 0) break;
                        GameView.player.setAnim(0, 7, 0);
                        if (GameView.player.isFacingRight(0)) {
                            GameView.player.setPos(0, this.posX(index) - 6, this.posY(index) + 20);
                            break;
                        }
                        GameView.player.setPos(0, this.posX(index) - 6, this.posY(index) + 20);
                        break;
                    }
                    case 19: {
                        // Level exit. Tracks below 10 need a count of 3 or more, and higher tracks
                        // need the shared walker hits used up. Either way it switches to anim 2
                        // and fires only while the player is in action 5.
                        if (GameResources.musicTrack < 10) {
                            if (GameView.player.getCount() < 3) break;
                            this.setAnim(index, 2, 0);
                            if (GameView.player.getAction(0) != 5) break;
                            this.gameView.setPendingAction(true);
                            GameView.state = 5;
                            break;
                        }
                        if (this.ammo > 0) break;
                        this.setAnim(index, 2, 0);
                        if (GameView.player.getAction(0) != 5) break;
                        // Tracks 10 and up award 30000; track 12 then stops the music and moves to
                        // state 15 instead of 5.
                        GameResources.score+=30000;
                        if (GameResources.musicTrack == 12) {
                            GameResources.stopMusic();
                            GameView.state = 15;
                            break;
                        }
                        this.gameView.setPendingAction(true);
                        GameView.state = 5;
                        break;
                    }
                    case 27: {
                        // Types 27, 21 and 20 pass the contact to the player and record the index
                        // for findPortalIndex, findDoorIndex and findExitIndex.
                        GameView.player.handleCollision(this, index);
                        this.scriptIndex = index;
                        break;
                    }
                    case 21: {
                        GameView.player.collideWithPlatform(this, index);
                        this.targetIndex = index;
                        break;
                    }
                    case 20: {
                        GameView.player.bounceOff(this, index);
                        this.lastIndex = index;
                    }
                }
            }
        }
        // Grabbing needs the entity within reach and empty tiles above the player; otherwise
        // handling ends here.
        if (!GameResources.reaches(this, index) || !this.isPathClear()) {
            return;
        }
        if (this.kindOf(index) > 1 && this.kindOf(index) <= 7) {
            if (GameView.player.getJumpState() != 0) {
                return;
            }
            // Action 5 grabs on frame 9 only, and other frames reset the enemy to anim 0. Action
            // 13 grabs at once and also sets mode 2.
            if (GameView.player.getAction(0) == 5) {
                if (GameView.player.getFrame(0) == 9) {
                    // Stores the enemy's spawn point, where the shot marker and projectile later
                    // appear.
                    this.homeX = this.slot(index)[1];
                    this.homeY = this.slot(index)[2];
                    // Under action 5, only kind 7 is moved beside the player: 28 px behind its
                    // facing and 14 px up.
                    if (this.kindOf(index) == 7) {
                        if (GameView.player.isFacingRight(0)) {
                            this.setPos(index, GameView.player.posX(0) - 28, GameView.player.posY(0) - 14);
                        } else {
                            this.setPos(index, GameView.player.posX(0) + 28, GameView.player.posY(0) - 14);
                        }
                    }
                    this.setAnim(index, 2, 0);
                } else {
                    this.setAnim(index, 0, 0);
                }
            } else if (GameView.player.getAction(0) == 13) {
                this.homeX = this.slot(index)[1];
                this.homeY = this.slot(index)[2];
                if (GameView.player.isFacingRight(0)) {
                    this.setPos(index, GameView.player.posX(0) - 28, GameView.player.posY(0) - 14);
                } else {
                    this.setPos(index, GameView.player.posX(0) + 28, GameView.player.posY(0) - 14);
                }
                this.setAnim(index, 2, 0);
                this.setMode(index, (byte)2);
            }
        } else {
            // Otherwise, only a kind 1, type 21 entity is picked up, and only with jump state 0.
            if (this.kindOf(index) != 1 || GameView.player.getJumpState() != 0 || this.typeOf(index) != 21) return;
            if (GameView.player.getAction(0) == 5) {
                if (GameView.player.getFrame(0) != 9) return;
                // Held 14 px right of and 18 px above the player. Jump state 51 blocks every grab
                // and walker-hit check that needs 0, until updateTarget resets it.
                this.setPos(index, GameView.player.posX(0) + 14, GameView.player.posY(0) - 18);
                this.targetIndex = index;
                GameView.player.setJumpState((byte)51);
            } else {
                if (GameView.player.getAction(0) != 13) return;
                this.setPos(index, GameView.player.posX(0) + 14, GameView.player.posY(0) - 18);
                this.targetIndex = index;
                GameView.player.setJumpState((byte)51);
            }
        }
    }

    /**
     * Removes a collected or opened entity and spawns an effect at its box centre: type 38 for
     * barriers 16 and 17, type 37 otherwise. With x 40, offset 2 and width 12, centerX is 48.
     */
    private void spawnHitEffect(int index) {
        byte effectType = (byte)(this.typeOf(index) == 16 || this.typeOf(index) == 17 ? 38 : 37);
        int centerX = this.posX(index) + this.offsetX(index) + this.width(index) / 2;
        int centerY = this.posY(index) + this.offsetY(index) + this.height(index) / 2;
        this.kill(index, true);
        this.spawn(centerX, centerY, (short)1, effectType, (byte)0, true, (byte)0, (byte)0, (byte)0, (byte)0);
    }

    /**
     * Builds each box from position plus offset for the near edges, and width and height for the
     * far edges.
     */
    public final boolean overlaps(int first, int second) {
        int secondLeft = this.offsetX(second) + this.posX(second);
        int secondRight = secondLeft + this.width(second);
        int secondTop = this.offsetY(second) + this.posY(second);
        int secondBottom = secondTop + this.height(second);
        int firstLeft = this.offsetX(first) + this.posX(first);
        int firstRight = firstLeft + this.width(first);
        int firstTop = this.offsetY(first) + this.posY(first);
        int firstBottom = firstTop + this.height(first);
        return this.rectOverlaps(secondLeft, secondTop, secondRight, secondBottom, firstLeft, firstTop, firstRight, firstBottom);
    }

    /**
     * Strict comparisons mean boxes that only share an edge do not overlap: right1 10 with left2
     * 10 gives false.
     */
    protected boolean rectOverlaps(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
        return left2 < right1 && top2 < bottom1 && right2 > left1 && bottom2 > top1;
    }

    /**
     * Checks for tile 1 at the bottom corners. State 23 moves the probes 5 px inward. Kinds above
     * 1 probe 5 px below the bottom and need both corners solid, while kind 1 and lower need only
     * one.
     */
    public final boolean isOnGround(Character character, int index) {
        byte leftTile;
        byte rightTile;
        int left = character.offsetX(index) + character.posX(index);
        int right = left + character.width(index);
        int bottom = character.offsetY(index) + character.posY(index) + character.height(index);
        if (character.getState(index) == 23) {
            rightTile = TileMap.tileAt(right - 5, bottom);
            leftTile = TileMap.tileAt(left + 5, bottom);
        } else if (character.kindOf(index) > 1) {
            rightTile = TileMap.tileAt(right, bottom + 5);
            leftTile = TileMap.tileAt(left, bottom + 5);
        } else {
            rightTile = TileMap.tileAt(right, bottom);
            leftTile = TileMap.tileAt(left, bottom);
        }
        if (character.kindOf(index) == 1) {
            if (rightTile == 1 || leftTile == 1) {
                return true;
            }
            return false;
        }
        if (character.kindOf(index) > 1) {
            if (rightTile == 1 && leftTile == 1) {
                return true;
            }
            return false;
        }
        if (rightTile == 1 || leftTile == 1) {
            return true;
        }
        return false;
    }

    /**
     * Tile 1 at any of three probes counts as a wall. Kind 1 probes only in state 24 (left edge)
     * or 22 (right edge) and is never touching otherwise. Other kinds probe 6 px ahead in the
     * facing direction at top + 5 and bottom - 9, with the middle probe on the trailing edge.
     */
    public final boolean isTouchingWall(Character character, int index) {
        byte middleTile;
        byte bottomTile;
        byte topTile;
        int left = character.offsetX(index) + character.posX(index);
        int right = left + character.width(index);
        int top = character.offsetY(index) + character.posY(index);
        int bottom = top + character.height(index);
        if (character.kindOf(index) == 1) {
            if (character.getState(index) == 24) {
                topTile = TileMap.tileAt(left, top);
                bottomTile = TileMap.tileAt(left, bottom - 3);
                middleTile = TileMap.tileAt(left, (bottom + top) / 2);
            } else if (character.getState(index) == 22) {
                topTile = TileMap.tileAt(right, top);
                bottomTile = TileMap.tileAt(right, bottom - 3);
                middleTile = TileMap.tileAt(right, (bottom + top) / 2);
            } else {
                topTile = 0;
                bottomTile = 0;
                middleTile = 0;
            }
        } else if (character.isFacingRight(index)) {
            topTile = TileMap.tileAt(right + 6, top + 5);
            bottomTile = TileMap.tileAt(right + 6, bottom - 9);
            middleTile = TileMap.tileAt(left, (bottom + top) / 2);
        } else {
            topTile = TileMap.tileAt(left - 6, top + 5);
            bottomTile = TileMap.tileAt(left - 6, bottom - 9);
            middleTile = TileMap.tileAt(right, (bottom + top) / 2);
        }
        if (topTile == 1 || bottomTile == 1 || middleTile == 1) {
            return true;
        }
        return false;
    }

    public byte getDirection() {
        return this.direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    /**
     * Value in 0..50, cycled by walker updates.
     */
    public int getFrameCounter() {
        return this.frameCounter;
    }

    public byte getAmmo() {
        return this.ammo;
    }

    /**
     * Also decides when walkers die and when type 19 exits open on tracks 10 and up.
     */
    public void setAmmo(byte ammo) {
        this.ammo = ammo;
    }

    /**
     * Returns the index recorded for the last touched or grabbed type 21 entity.
     */
    public int findDoorIndex() {
        return this.targetIndex;
    }

    /**
     * Returns the index recorded for the last touched type 20 entity.
     */
    public int findExitIndex() {
        return this.lastIndex;
    }

    /**
     * Returns the index recorded for the last touched type 27 entity.
     */
    public int findPortalIndex() {
        return this.scriptIndex;
    }
}
