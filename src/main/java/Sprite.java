/**
 * Abstract moving body whose position, velocity and angles are NumberParser fixed-point values.
 * update turns elapsed time into whole 100-unit blocks, rotates the heading toward target, adds
 * thrust to velocity and clamps each axis to maxSpeed. It then moves along X and then Y, asking
 * world.checkSpriteCollision after each step; on a hit it scales that axis by bounce, steps back
 * from the saved position and plays world.collisionSound. heading holds the wrapped value and
 * currentHeading its snapped form, which drives motion. Static helpers convert between degrees and
 * the angle units of cos, sin and atan, and compute offsets and distances.
 */
public abstract class Sprite {
  /**
   * NumberParser.PI times two; DEGREE_SCALE divides 360 by it to give the factor normalizeAngle
   * multiplies by and toUnitAngle divides by.
   */
  public static final int HALF_PI = NumberParser.multiply(NumberParser.PI, NumberParser.toFixed(2));
  public static final int DEGREE_SCALE = NumberParser.divide(NumberParser.toFixed(360), HALF_PI);
  public static final int UNIT = NumberParser.toFixed(1);
  protected LevelCanvas world;
  public int posX;
  public int posY;
  /**
   * Position before the latest move; a colliding move falls back to it plus one velocity step.
   */
  private int lastX;
  private int lastY;
  /**
   * Wrapped 0..359 value; currentHeading is its snapped form when snapEnabled and is what
   * velocity, thrust and the turn-stop check read.
   */
  protected int heading;
  private int currentHeading;
  /**
   * Snap step in fixed-point degrees; steering 8, for example, gives 45.
   */
  private int snapStep;
  private boolean snapEnabled;

  /**
   * Fixed-point degrees turned per 100-unit block; turnStep is the magnitude chosen when a turn
   * toward target starts.
   */
  private int turnSpeed;
  private int turnStep;

  public int velX;
  public int velY;
  public int targetVelX;
  public int targetVelY;
  public int maxSpeed;
  private int accel;
  private int bounce;

  protected boolean turning;
  /**
   * Heading to turn toward; 0 means none, so heading 0 itself cannot be a target.
   */
  protected int target;

  /**
   * Leftover time below one 100-unit block, carried into the next update.
   */
  private long timeRemainder = 0;

  protected boolean alignToTarget = true;

  protected int lockedTarget = -1;

  public boolean enabled = true;

  protected boolean active = false;

  int tickCount = 0;

  PlayerState engine;

  public int defaultMaxSpeed = 15000;
  int targetHeading = 270;

  public Sprite(LevelCanvas canvas, int x, int y, int heading, int steering, int maxSpeed, int acceleration, int velocity, int elasticity, int turnRate, boolean active) {
    this.active = active;
    this.engine = PlayerState.getInstance();
    this.world = canvas;
    this.posX = NumberParser.toFixed(x);
    this.posY = NumberParser.toFixed(y);
    this.maxSpeed = defaultMaxSpeed;
    this.accel = acceleration;
    // Runs before snapEnabled is set, so the starting currentHeading is never snapped; the initial
    // velocity below is aimed along it.
    setHeading(heading);
    this.snapEnabled = false;
    if (steering > 0) {
      this.snapStep = NumberParser.divide(360, steering);
      this.snapEnabled = true;
    }
    this.turnStep = turnRate;
    this.bounce = elasticity;
    setVelocityForHeading(velocity);
  }

  public void setTargetHeading(int heading) {
    this.targetHeading = heading;
  }

  /**
   * Splits velocity along currentHeading, negating sine so heading 90 gives negative velY, then
   * clamps each axis separately to plus or minus maxSpeed.
   */
  public final void setVelocityForHeading(int velocity) {
    this.velX = NumberParser.multiply(NumberParser.toFixed(velocity), NumberParser.cos(toUnitAngle(this.currentHeading)));
    this.velY = NumberParser.multiply(NumberParser.toFixed(velocity), (-NumberParser.sin(toUnitAngle(this.currentHeading))));
    if (this.velX > maxSpeed) {
      this.velX = maxSpeed;
    } else if (this.velX < -maxSpeed) {
      this.velX = -maxSpeed;
    }
    if (this.velY > maxSpeed) {
      this.velY = maxSpeed;
    } else if (this.velY < -maxSpeed) {
      this.velY = -maxSpeed;
    }
  }

  public LevelCanvas getWorld() {
    return this.world;
  }

  public void setTurnSpeed(int speed) {
    this.turnSpeed = NumberParser.toFixed(speed);
  }

  public void setTarget(int heading) {
    this.target = heading;
    this.turning = false;
  }

  public void update(long delta) {
    // Delta 250 with no carry gives 2 blocks and carries 50; a later delta 60 makes 110, giving 1
    // block and leaving 10.
    int elapsedBlocks = (int) (delta + this.timeRemainder) / 100;
    this.timeRemainder = this.timeRemainder + (delta - elapsedBlocks * 100);
    if (elapsedBlocks > 0) {
      int elapsed = NumberParser.toFixed(elapsedBlocks);
      if (this.target != 0) {
        // Direction is chosen when a turn starts: from 10 toward 350 isShorterClockwise is true,
        // so turnSpeed is negative and the heading drops through 0 and wraps to 359.
        if (!turning) {
          setTurnSpeed(isShorterClockwise(getCurrentHeading(), this.target) ? -turnStep : turnStep);
        }
        if (snapHeading(this.target) == this.getCurrentHeading()) {
          setTurnSpeed(0);
          setTarget(0);
          this.turning = false;
        }
      }
      if (this.turnSpeed != 0) {
        // Both factors are fixed-point, so this adds blocks times degrees per block to the
        // unsnapped heading.
        setHeading(getHeading() + NumberParser.toInt(NumberParser.multiply(elapsed, turnSpeed)));
      }
      if (this.accel != 0) {
        // Thrust is added once per call, not per block. Here X points along 0 or 180 degrees,
        // flipping to 180 when exactly one of mirrorMode and reverseLogic is set, and only Y
        // follows targetHeading.
        if (alignToTarget) {
          if (PlayerState.mirrorMode) {
            if (world.reverseLogic) {
              this.targetVelX = NumberParser.multiply(this.accel, NumberParser.cos(toUnitAngle(0)));
            } else {
              this.targetVelX = NumberParser.multiply(this.accel, NumberParser.cos(toUnitAngle(180)));
            }
          } else {
            if (world.reverseLogic) {
              this.targetVelX = NumberParser.multiply(this.accel, NumberParser.cos(toUnitAngle(180)));
            } else {
              this.targetVelX = NumberParser.multiply(this.accel, NumberParser.cos(toUnitAngle(360)));
            }
          }
          this.targetVelY = NumberParser.multiply(this.accel, (-NumberParser.sin(toUnitAngle(targetHeading))));
        } else {
          this.targetVelX = NumberParser.multiply(this.accel, NumberParser.cos(toUnitAngle(currentHeading)));
          this.targetVelY = NumberParser.multiply(this.accel, (-NumberParser.sin(toUnitAngle(currentHeading))));
        }
        this.velX = NumberParser.add(velX, this.targetVelX);
        this.velY = NumberParser.add(velY, this.targetVelY);
      }
      // Clamping runs even when accel is zero.
      if (this.velX > maxSpeed) {
        this.velX = maxSpeed;
      } else if (this.velX < -maxSpeed) {
        this.velX = -maxSpeed;
      }
      if (this.velY > maxSpeed) {
        this.velY = maxSpeed;
      } else if (this.velY < -maxSpeed) {
        this.velY = -maxSpeed;
      }
      this.lastX = posX;
      this.lastY = posY;
      // X is moved and tested alone; on a hit the position becomes lastX plus one step of the
      // scaled velocity, not an elapsed-scaled step.
      this.posX = NumberParser.add(posX, NumberParser.multiply(velX, elapsed));
      if (world.checkSpriteCollision(this)) {
        this.velX = NumberParser.multiply(velX, bounce);
        this.posX = NumberParser.add(lastX, velX);
        engine.playSound(world.collisionSound);
      }
      // Y then moves from its saved position with the same collision handling.
      if (this.lastY == this.posY) {
        this.posY = NumberParser.add(posY, NumberParser.multiply(velY, elapsed));
        if (world.checkSpriteCollision(this)) {
          this.velY = NumberParser.multiply(velY, bounce);
          this.posY = NumberParser.add(lastY, velY);
          engine.playSound(world.collisionSound);
        }
      }
    }
  }

  /**
   * Drops the fraction of the fixed-point position.
   */
  public int getPosX() {
    return NumberParser.toInt(this.posX);
  }

  public int getPosY() {
    return NumberParser.toInt(this.posY);
  }

  public void setPosX(int posX) {
    this.posX = NumberParser.toFixed(posX);
  }

  public void setPosY(int posY) {
    this.posY = NumberParser.toFixed(posY);
  }

  /**
   * A single wrap, so inputs from -360 to 719 end in 0..359.
   */
  public void setHeading(int heading) {
    this.heading = heading;
    if (this.heading < 0) {
      this.heading = 360 + this.heading;
    }
    if (this.heading > 359) {
      this.heading = heading - 360;
    }
    if (this.snapEnabled) {
      this.currentHeading = snapHeading(this.heading);
    } else {
      this.currentHeading = this.heading;
    }
  }

  /**
   * Truncates to whole steps: with a 45-degree step, 100 becomes 2 steps and snaps to 90; a result
   * of 360 or more wraps to 0.
   */
  public final int snapHeading(int heading) {
    int snappedHeading = NumberParser.toInt(NumberParser.multiply(NumberParser.toFixed(NumberParser.toInt(NumberParser.divide(NumberParser.toFixed(heading), snapStep))), snapStep));
    if (snappedHeading < 0) {
      snappedHeading = 0;
    }
    if (snappedHeading > 359) {
      snappedHeading = 0;
    }
    return snappedHeading;
  }

  public final int getCurrentHeading() {
    return this.currentHeading;
  }

  public final int getHeading() {
    return this.heading;
  }

  public int distanceTo(Sprite moveable) {
    return distance(getPosX(), getPosY(), moveable.getPosX(), moveable.getPosY());
  }

  public void setAccel(int accel) {
    this.accel = accel;
  }

  public abstract int getTurnRate();

  public abstract int getRadius();

  public abstract boolean isMoving();

  public abstract int getLevel();

  public abstract int getKind();

  /**
   * True when going down from fromHeading to toHeading, through 0 if needed, is strictly shorter;
   * equal distances give false.
   */
  public static final boolean isShorterClockwise(int fromHeading, int toHeading) {
    if (fromHeading > toHeading) {
      return (Math.abs(fromHeading - toHeading)) < toHeading + (360 - fromHeading);
    }
    return (fromHeading + (360 - toHeading)) < Math.abs(toHeading - fromHeading);
  }

  public static final int angleBetween(int x1, int y1, int x2, int y2) {
    // Absolute offsets keep atan in the first quadrant and zero offsets become UNIT so the
    // division never divides by zero; the raw signs pick the quadrant. From (0,0) to (10,-10),
    // atan of 1 is 45 and the result is 45.
    int rise = NumberParser.toFixed(Math.abs(x2 - x1));
    int run = NumberParser.toFixed(Math.abs(y2 - y1));
    if (rise == 0) rise = UNIT;
    if (run == 0) run = UNIT;
    int angle = normalizeAngle(NumberParser.atan(NumberParser.divide(run, rise)));
    if (x2 < x1) {
      if (y2 < y1) {
        return 180 - angle;
      }
      return angle + 180;
    }
    if (y2 < y1) {
      return angle;
    }
    return 360 - angle;
  }

  public static final int normalizeAngle(int angle) {
    return NumberParser.toInt(NumberParser.multiply(angle, DEGREE_SCALE));
  }

  public static final int toUnitAngle(int angle) {
    return NumberParser.divide(NumberParser.toFixed(angle), DEGREE_SCALE);
  }

  /**
   * Moves speed units along heading, converting it as toUnitAngle does and negating sine as
   * setVelocityForHeading does; results are truncated to ints.
   */
  public static final int[] offsetPoint(int x, int y, int heading, int speed) {
    int head = NumberParser.divide(NumberParser.toFixed(heading), Sprite.DEGREE_SCALE);
    int rise = NumberParser.cos(head);
    int run = -NumberParser.sin(head);
    x = NumberParser.toFixed(x);
    y = NumberParser.toFixed(y);
    speed = NumberParser.toFixed(speed);
    x = NumberParser.add(x, NumberParser.multiply(rise, speed));
    y = NumberParser.add(y, NumberParser.multiply(run, speed));
    return new int[]{NumberParser.toInt(x), NumberParser.toInt(y)};
  }

  /**
   * Squares are plain ints and only their sum becomes fixed-point: (0,0) to (3,4) gives 25, then
   * 5. Equal points skip sqrt, and an ArithmeticException from it leaves 0.
   */
  public static final int distance(int x1, int y1, int x2, int y2) {
    int xd = ((x2 - x1) * (x2 - x1));
    int yd = ((y2 - y1) * (y2 - y1));
    int distance = 0;
    if (xd != 0 || yd != 0) {
      try {
        distance = NumberParser.toInt(NumberParser.sqrt(NumberParser.toFixed(xd + yd)));
      } catch (ArithmeticException e) {}
    }
    return distance;
  }
}
