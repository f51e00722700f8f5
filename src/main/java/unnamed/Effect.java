package unnamed;

/**
 * A floating damage number or hit mark. damage above 0 is the number shown, 0 or below draws the
 * hit mark; digitStyle picks the digit style, kind the actor row whose GameCanvas.headHeights entry
 * sets how far above the feet it is drawn.
 */
public final class Effect {
	public int x;

	public int y;

	public int kind;

	public int yOffset;

	public int damage;

	public int digitStyle;

	public Effect(int x, int y, int kind, int damage, int digitStyle) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.damage = damage;
		this.digitStyle = digitStyle;
	}

	/**
	 * Lifts the effect by two pixels a tick; false once it has risen far enough to go.
	 */
	public final boolean rise() {
		yOffset--;
		return yOffset > -12;
	}
}
