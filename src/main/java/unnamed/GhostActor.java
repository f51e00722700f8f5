package unnamed;

public final class GhostActor extends Actor
{
  public int ghostId = -1;
  public int exitPhase = 0;
  public boolean active = false;
  public int releaseDelay = 0;
  public int speed = 0;
  public int direction = 0;

  public boolean released = false;
  private byte[] speedTable = { 1, -1 };

  public final void launch(int level, int startState, int ghostId, int startX, int startY, int exitPhase, int variant, int releaseDelay, int speed, int direction, int extraArg) {
    this.x = startX;
    this.y = startY;
    this.state = startState;
    this.level = level;
    this.variant = variant;
    this.active = true;
    this.exitPhase = exitPhase;
    this.frameIndex = 0;
    this.animTick = 0;
    this.running = true;
    this.releaseDelay = releaseDelay;
    this.ghostId = ghostId;
    this.direction = direction;
    this.speed = speed;
    this.extraArg = extraArg;
    setMode(this.state);
    this.phase = 1;
  }

  public final void update() {
    if (!this.running) {
      return;
    }

    stepAlongPath();
  }

  public final void setMode(int newMode) {
    this.prevState = this.state;
    this.state = (byte)newMode;
    if (this.prevState == this.state) {
      this.frameIndex += 1;
    } else {
      this.frameIndex = 0;
    }

    // A mode's frames span ghostStarts[level][mode] up to, not including, the next entry.
    // ghostDurations holds (position offset, ticks) pairs.
    this.frameIndex = GameData.ghostStarts[this.level][this.state];
    this.frameLimit = GameData.ghostStarts[this.level][(this.state + 1)];

    this.frameTimer = GameData.ghostDurations[this.level][((this.frameIndex << 1) + 1)];
    this.frameStart = GameData.ghostDurations[this.level][(this.frameIndex << 1)];
    this.sourceX = GameData.ghostPositions[this.level][this.frameStart];
    this.sourceY = GameData.ghostPositions[this.level][(this.frameStart + 1)];
    this.animTick = 0;
  }

  private void stepAlongPath() {
    if (this.frameTimer <= 0) {
      this.frameIndex += 1;
      if (this.frameIndex >= this.frameLimit)
      {
        // exitPhase counts the remaining plays of the current mode, and only exactly 0
        // deactivates. A start of 3 plays it 3 times; 0 or below never reaches 0.
        this.exitPhase -= 1;
        if (this.ghostId == 3) {
          setMode(1);
          // With -1, this countdown can never reach 0 for these ids. ghostId 4 chains modes 0 to
          // 1, 2 to 3 and 4 to 5.
          this.exitPhase = -1;
        } else if (this.ghostId == 4) {
          if (this.state == 0) {
            setMode(1);
            this.exitPhase = -1;
          } else if (this.state == 2) {
            setMode(3);
            this.exitPhase = -1;
          } else if (this.state == 4) {
            setMode(5);
            this.exitPhase = -1;
          }
        }

        if (this.exitPhase == 0) {
          this.active = false;
          this.frameIndex = 0;
          this.animTick = 0;
          this.exitPhase = 0;
        } else {
          this.frameIndex = 0;
          this.frameIndex = GameData.ghostStarts[this.level][this.state];

          this.frameTimer = GameData.ghostDurations[this.level][((this.frameIndex << 1) + 1)];
          this.frameStart = GameData.ghostDurations[this.level][(this.frameIndex << 1)];
          this.sourceX = GameData.ghostPositions[this.level][this.frameStart];
          this.sourceY = GameData.ghostPositions[this.level][(this.frameStart + 1)];

          this.animTick = 0;
        }
        // Re-entered so the restarted frame is handled within this same tick.
        stepAlongPath();
        this.animTick += 1;
        return;
      }

      this.frameTimer = GameData.ghostDurations[this.level][((this.frameIndex << 1) + 1)];

      this.frameStart = GameData.ghostDurations[this.level][(this.frameIndex << 1)];
      this.sourceX = GameData.ghostPositions[this.level][this.frameStart];
      this.sourceY = GameData.ghostPositions[this.level][(this.frameStart + 1)];
    }

    this.frameTimer -= 1;
    this.stepTimer -= 1;
    this.animTick += 1;
    // On level row 0, or while releaseDelay is nonzero, the ghost animates without moving.
    // releaseDelay is not counted down here.
    if (this.level == 0) return;
    if (this.releaseDelay != 0) return;
    // variant must be 0 or 1. With speed 2 and variant 1, x drops by 2 each tick.
    this.x += this.speedTable[this.variant] * this.speed;
  }
}
