package unnamed;

/**
 * What PlayerActor and GhostActor share: position, the animation row and state, and the frame
 * being shown. partStart and partEnd are the first and the end part of that frame.
 */
public class Actor {
	public int x;

	public int y;

	public int state;

	public int prevState;

	public int animRow;

	/**
	 * The facing: 0 or 1, as facingTable and the step tables read it.
	 */
	public int facing;

	public int frameIndex;

	public int frameLimit;

	public int frameTimer;

	public int partRange;

	public int partStart;

	public int partEnd;

	public int animTick;

	public int attackTimer;

	public boolean running;

	public int phase;

	public int nextState;

	public int magicRow;

	/**
	 * The values drawSprite walks: animRow, partStart, partEnd, x + offX, y + offY, facing, and 0 for
	 * a PlayerActor (actorParts) or 1 for a GhostActor (effectParts).
	 */
	public final int[] frameParams(int offX, int offY) {
		return new int[] { animRow, partStart, partEnd, x + offX, y + offY, facing, this instanceof GhostActor ? 1 : 0 };
	}
}
