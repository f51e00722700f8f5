package unnamed;

/**
 * A floating damage number or hit mark. frameId above 0 is the number shown, 0 or below draws the
 * hit mark; alpha picks the digit style, slot the height above the feet.
 */
public final class Effect {
	public int x;

	public int y;

	public int slot;

	public int bounce;

	public int frameId;

	public int alpha;

	public Effect(int x, int y, int slot, int frameId, int alpha) {
		this.x = x;
		this.y = y;
		this.slot = slot;
		this.frameId = frameId;
		this.alpha = alpha;
	}

	/**
	 * Lifts the effect by two pixels a tick; false once it has risen far enough to go.
	 */
	public final boolean rise() {
		bounce--;
		return bounce > -12;
	}
}
