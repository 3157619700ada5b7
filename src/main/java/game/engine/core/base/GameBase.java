package game.engine.core.base;

/**
 * Base of the game's shared resources class (GameResources); the engine asks nothing of it.
 */
public abstract class GameBase
{
}
