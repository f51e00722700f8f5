package unnamed;

/**
 * Moves and animates one actor: tick applies requested state changes, steps frames, moves, and
 * counts down the rage.
 */
public final class PlayerActor extends Actor {
	private byte[][] moveSteps;

	public int life;

	public int maxLife;

	public int mana;

	public int maxMana;

	public int direction;

	/**
	 * The actor's row of GameData: 0 the player, then NPCs, enemies and bosses.
	 */
	public int kind;

	public boolean alive = false;

	public boolean active = false;

	public int attackPower;

	public int defensePower;

	public int magicAttack;

	/**
	 * The exp the player needs for the next level.
	 */
	public int maxExp = 1;

	private static byte[] statePriority = { 10, 2, 82, 96, 95, 98, 99, 12, 72, 98, 98, 72, 72, 72, 72, 97, 97, 97 };

	private boolean finished = false;

	public boolean resetPending = false;

	public byte nextDirection = 0;

	public byte startDirection = 0;

	private int savedX = 0;

	private int savedY = 0;

	private short pendingState = -1;

	public int tickCount = 0;

	public int talkTarget = -1;

	public int rageTimer = 0;

	private int rageDuration = 960;

	public boolean raging = false;

	public int elapsedTicks = 0;

	public int idleTicks = 0;

	public boolean resting = false;

	public int ticksInHouse = 0;

	public boolean stopped = false;

	private byte[] facingSigns = { 1, -1 };

	public final void start(int animRow, int spare, int x, int y, int dir) {
		this.x = x;
		this.y = y;
		this.animRow = animRow;
		this.startDirection = (byte) dir;
		this.moveSteps = GameData.moveSteps[animRow];
		respawn(0, x, y);
		this.finished = false;
		this.phase = 0;
	}

	public final void respawn(int state, int x, int y) {
		this.state = state;
		changeState(this.state);
		this.running = true;
		this.x = x;
		this.y = y;
		life = maxLife;
		this.resetPending = false;
		if (pendingState == -1)
			return;
	}

	public final void tick(int requested) {
		if (!this.running)
			return;
		// With no life left every request becomes 6, whatever the caller asked.
		if (life <= 0 && requested != 6)
			requested = 6;
		// These cases let 1 start from standing (state 0 or 7) despite its low priority, let 2 and 3
		// restart while already active, and let 9 and 11 win regardless of priority on rows 0 and 1.
		if (requested == 1 && (state == 0 || state == 7))
			changeState(requested);
		else if (requested == 3 && state == 3)
			changeState(requested);
		else if (requested == 2 && state == 2)
			changeState(requested);
		else if ((requested == 11 || requested == 9) && animRow < 2)
			changeState(requested);
		else if (statePriority[requested] > statePriority[state])
			changeState(requested);
		if (!stopped)
			if (this.frameTimer <= 0) {
				this.frameIndex++;
				if (this.frameIndex >= this.frameLimit) {
					if (this.state == 3 && life != 0)
						this.nextState = 4;
					else if (this.state == 15 && this.animRow == 7)
						this.nextState = 4;
					else if (this.state == 8) {
						this.raging = true;
						setAnimRow(1);
					}
					// After setAnimRow, nextState is 0, so this re-enters state 0 on the new animation
					// row.
					changeState(this.nextState);
					this.nextState = 0;
					advance();
					this.animTick++;
				} else {
					// actorFrames holds a pair per frame: the even entry is the actorPartRanges
					// offset and the odd entry the tick count. Frame 3 reads entries 6 and 7.
					this.frameTimer = GameData.actorFrames[this.animRow][(this.frameIndex << 1) + 1];
					this.partRange = GameData.actorFrames[this.animRow][this.frameIndex << 1];
					this.partStart = GameData.actorPartRanges[this.animRow][this.partRange];
					this.partEnd = GameData.actorPartRanges[this.animRow][this.partRange + 1];
					this.frameTimer--;
					this.attackTimer--;
					advance();
					this.animTick++;
					// idleTicks grows only in state 0 and is cleared by any state but 0 and 7.
					// This fires once it exceeds 30 while life or mana is below full.
					if (this.idleTicks > 30 && (mana != maxMana || life != maxLife))
						this.resting = true;
				}
			} else {
				this.frameTimer--;
				this.attackTimer--;
				advance();
				this.animTick++;
				if (this.idleTicks > 30 && (mana != maxMana || life != maxLife))
					this.resting = true;
			}
		if (raging) {
			rageTimer--;
			if (rageTimer == 0) {
				raging = false;
				setAnimRow(0);
			}
		}
	}

	private void setAnimRow(int animRow) {
		this.animRow = animRow;
		this.moveSteps = GameData.moveSteps[animRow];
		changeState(0);
		this.nextState = 0;
		// tick counts this down only while raging, so the rage lasts 960 ticks.
		this.rageTimer = this.rageDuration;
		this.frameIndex = 0;
	}

	private void advance() {
		// Saved before moving so restorePosition can undo exactly one step.
		this.savedX = this.x;
		this.savedY = this.y;
		switch (this.state) {
		case 0:
			// idleTicks cycles 0..127.
			if (this.idleTicks > 126) {
				this.idleTicks = 0;
				return;
			}
			this.idleTicks++;
			return;
		case 1:
			switch (this.direction) {
			case 0:
				this.x += moveSteps[this.state][0];
				return;
			case 1:
				this.x -= moveSteps[this.state][0];
				return;
			case 2:
				// Vertical steps are one pixel shorter: a step of 4 moves 4 on x but 3 on y.
				this.y -= moveSteps[this.state][0] - 1;
				return;
			case 3:
				this.y += moveSteps[this.state][0] - 1;
				return;
			}
			return;
		default:
			int length = moveSteps[this.state].length;
			// facing picks +1 or -1, so it must be 0 or 1. Past the end of the step row the actor
			// stands still.
			this.x += facingSigns[this.facing] * (
					this.animTick >= length ? 0 : moveSteps[this.state][this.animTick])
			;
			return;
		}
	}

	public final void refill() {
		this.life = this.maxLife;
		this.mana = this.maxMana;
	}

	public final void restorePosition() {
		this.x = this.savedX;
		this.y = this.savedY;
	}

	private void changeState(int newState) {
		if (newState != 0 && newState != 7) {
			this.resting = false;
			this.idleTicks = 0;
		}
		this.prevState = this.state;
		this.state = newState;
		if (this.prevState == this.state) {
			this.frameIndex++;
		} else {
			this.frameIndex = 0;
		}
		// A state's frames run from stateStarts[level][state] up to, not including, the next
		// entry, so each row needs one more entry than there are states.
		this.frameIndex = GameData.stateStarts[this.animRow][this.state];
		this.frameLimit = GameData.stateStarts[this.animRow][this.state + 1];
		this.frameTimer = GameData.actorFrames[this.animRow][(this.frameIndex << 1) + 1];
		this.partRange = GameData.actorFrames[this.animRow][this.frameIndex << 1];
		this.partStart = GameData.actorPartRanges[this.animRow][this.partRange];
		this.partEnd = GameData.actorPartRanges[this.animRow][this.partRange + 1];
		this.animTick = 0;
	}
}
