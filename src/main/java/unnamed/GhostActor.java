package unnamed;

public final class GhostActor extends Actor
{
  public int repeatKind = -1;
  public int playsLeft = 0;
  public boolean active = false;
  public int stationary = 0;
  public int speed = 0;
  public int direction = 0;

  public boolean released = false;
  private byte[] facingSigns = { 1, -1 };

  public final void launch(int animRow, int startState, int repeatKind, int startX, int startY, int playsLeft, int facing, int stationary, int speed, int direction, int magicRow) {
    this.x = startX;
    this.y = startY;
    this.state = startState;
    this.animRow = animRow;
    this.facing = facing;
    this.active = true;
    this.playsLeft = playsLeft;
    this.frameIndex = 0;
    this.animTick = 0;
    this.running = true;
    this.stationary = stationary;
    this.repeatKind = repeatKind;
    this.direction = direction;
    this.speed = speed;
    this.magicRow = magicRow;
    setMode(this.state);
    this.phase = 1;
  }

  public final void update() {
    if (!this.running) {
      return;
    }

    advance();
  }

  public final void setMode(int newMode) {
    this.prevState = this.state;
    this.state = newMode;
    if (this.prevState == this.state) {
      this.frameIndex += 1;
    } else {
      this.frameIndex = 0;
    }

    // A mode's frames span effectModeStarts[level][mode] up to, not including, the next entry.
    // effectFrames holds (part range offset, ticks) pairs.
    this.frameIndex = GameData.effectModeStarts[this.animRow][this.state];
    this.frameLimit = GameData.effectModeStarts[this.animRow][(this.state + 1)];

    this.frameTimer = GameData.effectFrames[this.animRow][((this.frameIndex << 1) + 1)];
    this.partRange = GameData.effectFrames[this.animRow][(this.frameIndex << 1)];
    this.partStart = GameData.effectPartRanges[this.animRow][this.partRange];
    this.partEnd = GameData.effectPartRanges[this.animRow][(this.partRange + 1)];
    this.animTick = 0;
  }

  private void advance() {
    if (this.frameTimer <= 0) {
      this.frameIndex += 1;
      if (this.frameIndex >= this.frameLimit)
      {
        // playsLeft counts the remaining plays of the current mode, and only exactly 0
        // deactivates. A start of 3 plays it 3 times; 0 or below never reaches 0.
        this.playsLeft -= 1;
        if (this.repeatKind == 3) {
          setMode(1);
          // With -1, this countdown can never reach 0 for these kinds. repeatKind 4 chains modes 0 to
          // 1, 2 to 3 and 4 to 5.
          this.playsLeft = -1;
        } else if (this.repeatKind == 4) {
          if (this.state == 0) {
            setMode(1);
            this.playsLeft = -1;
          } else if (this.state == 2) {
            setMode(3);
            this.playsLeft = -1;
          } else if (this.state == 4) {
            setMode(5);
            this.playsLeft = -1;
          }
        }

        if (this.playsLeft == 0) {
          this.active = false;
          this.frameIndex = 0;
          this.animTick = 0;
          this.playsLeft = 0;
        } else {
          this.frameIndex = 0;
          this.frameIndex = GameData.effectModeStarts[this.animRow][this.state];

          this.frameTimer = GameData.effectFrames[this.animRow][((this.frameIndex << 1) + 1)];
          this.partRange = GameData.effectFrames[this.animRow][(this.frameIndex << 1)];
          this.partStart = GameData.effectPartRanges[this.animRow][this.partRange];
          this.partEnd = GameData.effectPartRanges[this.animRow][(this.partRange + 1)];

          this.animTick = 0;
        }
        // Re-entered so the restarted frame is handled within this same tick.
        advance();
        this.animTick += 1;
        return;
      }

      this.frameTimer = GameData.effectFrames[this.animRow][((this.frameIndex << 1) + 1)];

      this.partRange = GameData.effectFrames[this.animRow][(this.frameIndex << 1)];
      this.partStart = GameData.effectPartRanges[this.animRow][this.partRange];
      this.partEnd = GameData.effectPartRanges[this.animRow][(this.partRange + 1)];
    }

    this.frameTimer -= 1;
    this.attackTimer -= 1;
    this.animTick += 1;
    // On animation row 0, or while stationary is nonzero, the effect animates without moving.
    // stationary is not counted down here.
    if (this.animRow == 0) return;
    if (this.stationary != 0) return;
    // facing must be 0 or 1. With speed 2 and facing 1, x drops by 2 each tick.
    this.x += this.facingSigns[this.facing] * this.speed;
  }
}
