/*
 * Drives one stage scene for GameplayScreen. init loads the images and scatters three groups of
 * background actors, update moves the boss and spawns actors as the scroll advances, and render
 * draws everything shifted by the scroll. lastTick holds the scroll last seen from game.move, and
 * both the boss trigger and render's horizontal offset read it. The boss appears when that scroll
 * equals game.bossTriggerX; while its energy lasts, it steers a cannon point toward the player and
 * fires from it on set state values. This class moves and culls its own three groups, while spawns
 * sent to game.enemies are left to the game.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class PhoenixBossStage implements Scene {
   private int mapWidth, mapHeight;
   Random random = new Random();
   int frameCount = 0;
   Vector wasps = new Vector();
   Vector drones = new Vector();
   Vector sparks = new Vector();
   int lastTick = 0;
   Sprite phoenixSprite;
   Sprite firePhoenixSprite;
   Sprite bossSprite;
   Sprite bossCannonSprite;
   Sprite tentacleSprite;

   /**
    * The first array is the vertical share of the base-to-cannon gap in 35ths and the second is
    * the horizontal share in 80ths. Both need the same length, because render indexes both by the
    * first array's length.
    */
   int[] tentacleYOffsets = {  0, 5, 12, 20, 27, 35, 40, 35 };
   int[] tentacleXOffsets = {  0, 15, 25, 32, 40, 50, 63, 78 };


  String[] enemyImageNames = {
   null, null, null, null, null, null, null,
      "/scorpion.png",
      "/ufo.png",
      "/snake.png",
   };

  String[] backgroundImageNames = {
   "/expl.png",

   null, null, null, null, null, null,
   null, null, null, null, null,

   "/lv3_galaxy1.png",
   "/lv3_galaxy2.png",
   "/lv3_planet.png",
   "/lv3_star1.png",
   "/lv3_star2.png",
   };


   int randomInRange(int start, int end) {
      // Both ends are inclusive, and masking the sign bit keeps the remainder non-negative, so
      // (62, 63) yields 62 or 63.
      return start + (random.nextInt()&0x7FFFFFFF) % (end - start + 1);
   }

   public void init(GameplayScreen game, int width, int height) {
      this.mapWidth = width;
      this.mapHeight = height;
      game.loadSprites(enemyImageNames, backgroundImageNames);
      int i;
      // Two, ten and three actors start at random points across the map.
      for(i = 0; i < 2; ++i) {
         this.wasps.addElement(new Actor(this.randomInRange(62, 63), this.randomInRange(0, this.mapWidth), this.randomInRange(0, this.mapHeight)));
      }

      for(i = 0; i < 10; ++i) {
         this.drones.addElement(new Actor(this.randomInRange(65, 66), this.randomInRange(0, this.mapWidth), this.randomInRange(0, this.mapHeight)));
      }

      for(i = 0; i < 3; ++i) {
         this.sparks.addElement(new Actor(64, this.randomInRange(0, this.mapWidth), this.randomInRange(0, this.mapHeight)));
      }

      this.bossSprite = Sprite.load("/en_boss3_0.png", 1, 1);
      this.bossCannonSprite = Sprite.load("/en_boss3_2.png", 1, 1);
      this.tentacleSprite = Sprite.load("/en_boss3_3.png", 1, 1);
      this.phoenixSprite = Sprite.load("/phoenix.png", 5, 1);
      this.firePhoenixSprite = Sprite.load("/fire_phoenix.png", 1, 1);
   }

   public void update(GameplayScreen game) {
      ++this.frameCount;
      Actor player = game.player;
      int bossTriggerX = game.bossTriggerX;
      // lastTick still holds the scroll from the previous change here, since it is updated further
      // down.
      if(this.lastTick == bossTriggerX) {
         game.showMessage(18);
         // The boss starts one map width plus 70 past bossTriggerX, a third of the way down, with
         // its cannon target 50 left and 50 lower.
         game.targetBoss = new Actor(70, bossTriggerX + 70 + this.mapWidth, this.mapHeight * 1 / 3);
         game.bossHitbox = new Actor(71, game.targetBoss.x - 50, game.targetBoss.y + 50);
      }

      Actor boss = game.targetBoss;
      Actor target = game.bossHitbox;
      if(boss != null && game.bossEnergy > 0) {
         // Vertical tracking runs on one state value in four: the cannon point moves 2 px toward
         // the player's y and the boss 1 px, and the point is kept 10 to 60 px below the boss.
         if((boss.state & 3) == 1) {
            if(target.y > player.y) {
               target.y -= 2;
               --boss.y;
            }

            if(target.y < player.y) {
               target.y += 2;
               ++boss.y;
            }

            if(target.y > boss.y + 60) {
               target.y = boss.y + 60;
            }

            if(target.y < boss.y + 10) {
               target.y = boss.y + 10;
            }
         }

         // Within each 32-value cycle of the state, value 11 fires kind 42 when the player is
         // above the boss or 44 when below, and value 17 always fires 43; all start 20 px left of
         // the cannon point.
         if((boss.state & 31) == 11 && player.y < boss.y) {
            game.spawnShot(1, 42, target.x - 20, target.y);
         }

         if((boss.state & 31) == 17) {
            game.spawnShot(1, 43, target.x - 20, target.y);
         }

         if((boss.state & 31) == 11 && player.y > boss.y) {
            game.spawnShot(1, 44, target.x - 20, target.y);
         }

         if((boss.state & 3) == 1) {
            int oldTargetX = target.x;
            // The point aims 70 px ahead of the player plus a third of the player's distance from
            // mid-height: with a 200 px map and the player at y 160, that is player.x + 90. It
            // moves 1 px per step toward that and stays 30 to 60 px left of the boss.
            int targetX = player.x + 70 + (player.y - this.mapHeight / 2 >= 0?player.y - this.mapHeight / 2:-(player.y - this.mapHeight / 2)) / 3;
            if(target.x > targetX) {
               --target.x;
            }

            if(target.x < targetX) {
               ++target.x;
            }

            if(target.x < boss.x - 60) {
               target.x = boss.x - 60;
            }

            if(target.x > boss.x - 30) {
               target.x = boss.x - 30;
            }

            // the boss sometimes follows its target's horizontal move
            if(1 == (this.random.nextInt() & 1)) {
               boss.x = target.x - oldTargetX + boss.x;
            }
         }
      }

      // Spawning and group movement run only when game.move changes. lastTick then doubles as the
      // scroll offset subtracted in render.
      if(this.lastTick != game.move) {
         this.lastTick = game.move;
         // A scroll of 1500 gives 18; from 2000 on it stays 19.
         int maxKind = 17 + this.lastTick / 1000;
         if(maxKind > 19) {
            maxKind = 19;
         }

         // The first maybeSpawn argument drops through 317, 251 and 137 per 800 of scroll, then stays
         // 31 from 2400 on.
         int spawnPeriod = 31;
         switch(this.lastTick / 800) {
         case 0:
            spawnPeriod = 317;
            break;
         case 1:
            spawnPeriod = 251;
            break;
         case 2:
            spawnPeriod = 137;
         }

         // New actors enter 20 or 50 px past the right edge of the view, at a random height from
         // 20 down.
         game.maybeSpawn(spawnPeriod, game.enemies, this.randomInRange(17, maxKind), this.lastTick + this.mapWidth + 20, this.randomInRange(20, this.mapHeight));
         game.maybeSpawn(503, game.enemies, this.randomInRange(0, 4), this.lastTick + this.mapWidth + 20, this.randomInRange(20, this.mapHeight));
         game.maybeSpawn(1511, this.wasps, this.randomInRange(62, 63), this.lastTick + this.mapWidth + 50, this.randomInRange(20, this.mapHeight));
         game.maybeSpawn(237, this.drones, this.randomInRange(65, 66), this.lastTick + this.mapWidth + 20, this.randomInRange(20, this.mapHeight));
         game.maybeSpawn(2741, this.sparks, 64, this.lastTick + this.mapWidth + 50, this.randomInRange(20, this.mapHeight));
         // The groups skip every 7th, 6th and 4th update respectively, so they drift at different
         // speeds; frameCount counts all updates, while this block runs only on scroll changes.
         if(this.frameCount % 7 != 0) {
            this.updateEnemies(this.wasps);
         }

         if(this.frameCount % 6 != 0) {
            this.updateEnemies(this.drones);
         }

         if(this.frameCount % 4 != 0) {
            this.updateEnemies(this.sparks);
         }
      }

   }

   public void render(Graphics g, GameplayScreen game) {
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, this.mapWidth, this.mapHeight);
      game.drawList(g, this.wasps);
      game.drawList(g, this.drones);
      game.drawList(g, this.sparks);
      Actor player = game.player;
      // The normal sprite takes its frame from a fifth of game.tilt, while the fire sprite, used
      // when invincible, animates by the player's state.
      Sprite playerSprite = game.invincible == 0?this.phoenixSprite:this.firePhoenixSprite;
      int frames = playerSprite.frameCount;
      playerSprite.paintFrame(g, player.x - this.lastTick, player.y, game.invincible == 0?game.tilt / 5:player.state / 3 % frames, Graphics.VCENTER | Graphics.HCENTER);
      Actor boss = game.targetBoss;
      Actor target = game.bossHitbox;
      if(boss != null) {
         // The tentacle base lies 40% of the boss height below the boss position and 40% of its
         // width to the left.
         int baseY = boss.y + 4 * this.bossSprite.baseline / 10;
         int baseX = boss.x - 4 * this.bossSprite.width / 10;
         int targetY = target.y;
         int targetX = target.x;

         // tentacle segments between the boss and its cannon
         for(int i = 0; i < this.tentacleYOffsets.length; ++i) {
            // Example for segment 3: it sits 20/35 of the vertical gap and 32/80 of the horizontal
            // gap from the base.
            int segmentY = baseY + (targetY - baseY) * this.tentacleYOffsets[i] / 35;
            int segmentX = baseX + (targetX - baseX) * this.tentacleXOffsets[i] / 80;
            this.tentacleSprite.paintFrame(g, segmentX - this.lastTick, segmentY, 0, Graphics.VCENTER | Graphics.HCENTER);
         }

         // The cannon image sits left of the cannon point by its full width and is raised by a
         // third of its height.
         this.bossCannonSprite.paintFrame(g, targetX - this.lastTick - this.bossCannonSprite.width, targetY - this.bossCannonSprite.baseline / 3, 0, 0);
         this.bossSprite.paintFrame(g, boss.x - this.lastTick, boss.y, boss.state / 3 % this.bossSprite.frameCount, Graphics.VCENTER | Graphics.HCENTER);
      }

   }

   boolean moveEnemy(Vector group, Actor actor) {
      // Each step advances the actor's state and moves it 1 px right.
      ++actor.state;
      ++actor.x;
      // Kinds 62 and up stay while within two map widths behind and 60 px ahead of lastTick plus a
      // map width; lower kinds stay only while x is above lastTick - 30.
      return actor.kind >= 62?actor.x > this.lastTick - 2 * this.mapWidth && actor.x < this.lastTick + this.mapWidth + 60:actor.x > this.lastTick - 30;
   }

   public void updateEnemies(Vector group) {
      // Walks backwards so that removing an element does not skip the next one.
      for(int i = group.size() - 1; i >= 0; --i) {
         if(!this.moveEnemy(group, (Actor)group.elementAt(i))) {
            group.removeElementAt(i);
         }
      }

   }
}
