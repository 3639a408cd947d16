/*
 * A sprite whose behaviour is chosen by its kind: setKind adjusts speed, acceleration, range,
 * duration and frames, and setTarget fixes the heading for some kinds. On each update an enemy
 * re-aims toward the ball from PlayerState once per interval if it is within range. While firing,
 * a ghost adds a Rocket to its world at most once per fireInterval. getKind maps the kind field
 * back to a kind number and marks the listed kinds as enemies.
 */
import javax.microedition.lcdui.Image;

public class Ghost extends Sprite {
   public static int tileWidth = 16;
   public static int tileHeight = 16;
   /**
    * Distance within which an enemy steers toward the ball; setKind overrides it per kind.
    */
   private int range = 500;
   public static final int MAX_SPEED =
      NumberParser.parse("22.5");
   public FrameAnimator animator;
   private long elapsed;
   /**
    * Milliseconds between retargeting checks; the elapsed field adds up update times against it.
    */
   private long interval = 200;
   public boolean isEnemy;
   private boolean firing;
   /**
    * Minimum milliseconds between two rockets while firing.
    */
   private int fireInterval = 500;
   private long lastFireTime;
   public boolean armed;
   public int level = 1;
   public int type = 0;
   public boolean paused = false;
   public boolean visible = true;
   public boolean dead = false;
   public int phase = 0;
   public boolean respawn;
   public int kind = -1;
   Ghost ball;

   public int duration = 0;

   Image frames[];

   public Ghost(LevelCanvas world, boolean isEnemy,
         int pixelX, int pixelY, boolean followPlayer) {

      super(world, pixelX, pixelY, 0, 16,
         NumberParser.parse("1.8"),
         NumberParser.parse("0.4"), 0,
         NumberParser.parse("-0.8"), 23, followPlayer);
      this.isEnemy = isEnemy;

      if (this.isEnemy) {
         animator = new FrameAnimator(0, 0);
      } else {
         animator = new FrameAnimator(0, 0);
      }

      init();
   }

   public void update(long elapsed) {
      super.update(elapsed);

      if (isEnemy) {

         active = false;

         // With interval 200 and 50 ms ticks, elapsed goes 50, 100, 150, 200. The fifth call finds
         // 200 not below 200, subtracts back to 0 and retargets, and that tick's time is not
         // added.
         if (this.elapsed < interval) {
            this.elapsed += elapsed;
         } else {
            this.elapsed -= interval;
            ball = PlayerState.getInstance()
               .getBall();

            if (this.distanceTo(ball) < range) {
               // steer toward the target when it is within range
               setTarget(this.angleBetween(getPosX(), getPosY(), ball.getPosX(),
                  ball.getPosY()));
            }
         }
      } else if (LevelCanvas.idleMode) {

      }

      if (firing) {
         if (System.currentTimeMillis() - lastFireTime > fireInterval) {
            // The spawn point comes from offsetPoint, given the sprite's center (half a 16-pixel
            // tile, 8 pixels, in from its position), the current heading and 12; elements 0 and 1
            // are used as x and y.
            int[] newProj = offsetPoint(getPosX()
               + (tileWidth / 2), getPosY() + (tileHeight / 2), this.getCurrentHeading(),
               12);
            this.getWorld().addSprite(
               new Rocket(this.getWorld(), newProj[0], newProj[1],
                  this.getCurrentHeading(), armed));
            // Stamping the time after the spawn limits firing to one rocket per fireInterval.
            lastFireTime = System.currentTimeMillis();
         }
      }

   }

   private void init() {
   }

   public int getRadius() {
      return tileHeight;
   }

   public int getTurnRate() {
      return tileWidth;
   }

   /**
    * Kinds 4 to 9, 21, 22 and 24 to 26 are returned unchanged and set isEnemy; any other value,
    * including the initial -1, yields 23 and sets duration to 5.
    */
   public int getKind() {
      if (this.kind == 4) {
         isEnemy = true;
         String label = "WRAITH";
         return 4;
      }

      if (this.kind == 7) {
         isEnemy = true;
         String label = "CHASE";
         return 7;
      }
      if (this.kind == 6) {
         isEnemy = true;
         String label = "ROLLER";
         return 6;
      }
      if (this.kind == 8) {
         isEnemy = true;
         String label = "RACER";
         return 8;
      }
      if (this.kind == 5) {
         isEnemy = true;
         String label = "SPEED";
         return 5;
      }
      if (this.kind == 9) {
         isEnemy = true;
         String label = "DISEASE";
         return 9;
      }

      if (this.kind == 21) {
         isEnemy = true;
         String label = "CURE";
         return 21;
      }
      if (this.kind == 22) {
         isEnemy = true;
         String label = "LIFE";
         return 22;
      }

      if (this.kind == 24) {
         isEnemy = true;
         String label = "WALK";
         return 24;
      }

      if (this.kind == 25) {
         isEnemy = true;
         String label = "BOSS";
         return 25;
      }
      if (this.kind == 26) {
         isEnemy = true;
         String label = "BULLET";
         return 26;
      }

      String label = "SENTINALBALL";
      duration = 5;
      return 23;

   }

   /**
    * Most adjustments are relative (maxSpeed is added to or multiplied), so calling this twice
    * compounds them; kinds without a branch, such as 23 and 26, keep the constructor's settings.
    * Frames come from world arrays indexed by GameScreen.difficultyIndex for kinds 4, 5 and 7, and
    * from world.loadFrames for the others.
    */
   public void setKind(int kind) {
      this.kind = kind;

      if (this.kind == 4) {
         // Kinds 4, 5, 6, 8 and 25 share this pattern: raise maxSpeed, pass twice velX to
         // setVelocityForHeading and set acceleration from 1.2.
         maxSpeed += 5000;
         this.setVelocityForHeading(velX * 2);
         duration = 5;
         this.setAccel(NumberParser.parse("1.2"));
         range = 500;
         this.setFrames(world.wraithFrames[GameScreen.difficultyIndex]);
      }

      if (this.kind == 7) {

         // Kind 7 sets maxSpeed outright to 4000 rather than adjusting it.
         maxSpeed = 4000;
         duration = 30;
         this.setAccel(NumberParser.parse("0.9"));
         range = 5000;
         this.setFrames(world.chaseFrames[GameScreen.difficultyIndex]);
      }

      if (this.kind == 8) {
         maxSpeed += 3000;
         this.setVelocityForHeading(velX * 2);
         duration = 0;
         this.setAccel(NumberParser.parse("1.2"));
         range = 5000;
         this.setFrames(world.loadFrames(1));
      }

      if (this.kind == 6) {
         maxSpeed += 5000;
         this.setVelocityForHeading(velX * 2);
         duration = 10;
         this.setAccel(NumberParser.parse("1.2"));
         range = 500;
         this.setFrames(world.loadFrames(6));
      }

      if (this.kind == 5) {

         maxSpeed += 5000;
         this.setVelocityForHeading(velX * 2);
         duration = 2;
         this.setAccel(NumberParser.parse("1.2"));
         range = 500;
         this.setFrames(world.speedFrames[GameScreen.difficultyIndex]);

      }

      if (this.kind == 9) {
         // Kinds 9, 21 and 22 multiply maxSpeed (by 3, 3 and 7) and otherwise differ mainly in
         // range and duration.
         maxSpeed *= 3;
         duration = 0;
         this.setAccel(NumberParser.parse("2.9"));
         range = 2000;
         this.setFrames(world.loadFrames(4));
      }

      if (this.kind == 21) {
         maxSpeed *= 3;
         duration = 0;
         this.setAccel(NumberParser.parse("2.9"));
         range = 150;
         this.setFrames(world.loadFrames(4));
      }

      if (this.kind == 22) {
         maxSpeed *= 7;
         duration = -1;
         this.setAccel(NumberParser.parse("2.9"));
         range = 150;
         this.setFrames(world.loadFrames(4));
      }

      if (this.kind == 24) {
         maxSpeed += 500;
         this.setVelocityForHeading(velX / 2);// ensure we walk horizontally
         velY = 0;
         duration = 0;

         this.setAccel(NumberParser.parse("0.5"));
         range = 1500;
         this.setFrames(world.loadFrames(-99));
      }

      if (this.kind == 25) {
         maxSpeed += 5000;
         this.setVelocityForHeading(velX * 2);
         duration = 10;
         this.setAccel(NumberParser.parse("1.2"));
         range = 500;
         this.setFrames(world.loadFrames(-98));
      }

   }

   public int getLevel() {
      return duration;
   }

   public boolean isMoving() {
      return isEnemy;
   }

   /**
    * Kinds 6 and 24 always aim at 270 and kind 8 always ends at 290, whatever targetDir is;
    * turning is cleared for every kind except 6 and 24. Example: kind 8 given 45 ends with
    * targetHeading 290 and turning false.
    */
   public void setTarget(int targetDir) {

      if ((kind == 6) || (kind == 24)) {
         this.targetHeading = 270; // straight down

      } else {
         this.targetHeading = targetDir;
         turning = false;
      }

      if (kind == 8) {
         this.targetHeading = 290;
      }
   }

   public Image[] getFrames() {
      return frames;
   }

   /**
    * Ghost keeps its own frames array, and setKind fills it through this method.
    */
   public void setFrames(Image[] frames) {
      this.frames = frames;
   }

   public void setPhase(int phase) {
      this.phase = phase;
   }

}
