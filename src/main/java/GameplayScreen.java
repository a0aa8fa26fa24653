/*
 * Runs one stage of a side-scrolling shooter whose world position is the scroll counter move, with
 * actors drawn at x minus move. The constructor picks the stage's Scene by class name, and setSize
 * must come next, since it initializes that Scene with this screen and loads the sprites paint
 * needs. Each update scrolls, moves the player, lets the Scene act, then updates the enemy,
 * player-shot, enemy-shot and two effect Vectors, dropping actors whose handler returns false. It
 * returns this screen, the next stage or a score screen, and paint repaints the HUD strip only
 * when redraw is set or strength changed.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class GameplayScreen implements Screen {
	private int width;
	private int height;
	/**
	 * Stage must be 1 to 3 with a loadable class; otherwise level stays null and setSize's
	 * level.init call throws.
	 */
	public GameplayScreen(int stage, int strength, int lives, int score) {
		this.str = strength;
		this.lives = lives;
		currentScore=score;
		currentStage = stage;
		try {
			switch (stage) {
				case 1:
					this.level = (Scene) Class.forName("WaterLevel").newInstance();
					break;
				case 2:
					this.level = (Scene) Class.forName("BossLevel").newInstance();
					break;
				case 3:
					this.level = (Scene) Class.forName("PhoenixBossStage").newInstance();
					break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
		// bottomBound keeps the player 26 pixels above the bottom edge once the 16-pixel margin in
		// update is applied.
		bottomBound = h - 10;
		level.init(this, w, h);
		autoFire = SettingsStore.isAutoFireSet();
		EventSink.instance.preload(1);
		EventSink.instance.preload(2);
		EventSink.instance.preload(3);
		lifeSprite = Sprite.load("/i_life_mark.png", 1, 1);
		hud = Sprite.load("/interface.png", 1, 1);
		playerSprite = Sprite.load("/phoe.png", 5, 1);
		ammoSprite = Sprite.load("/i_ammo_mark.png", 1, 1);
		numberSprite = Sprite.load("/numbers.png", 10, 1);
		bonusSprite = Sprite.load("/bonus.png", 5, 1);
		textSprite = Sprite.load("/fonts.png", 40, 3);
		bossEnergySprite = Sprite.load("/i_boss_energy.png", 1, 1);
		fireSprite = Sprite.load("/fire.png", 7, 1);
		laserSprite = Sprite.load("/my_laser.png", 1, 1);
	}

	/**
	 * Enemy sprite i serves kind 10+i and shot sprite i serves kind 50+i; shotImages may hold at
	 * most 17 entries because it also indexes frameCounts.
	 */
	void loadSprites(String[] enemies, String[] shotImages) {
		sprites = new Sprite[enemies.length];
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] == null) continue;
			sprites[i] = Sprite
					.load(enemies[i], 3, 1);
		}
		shotSprites = new Sprite[shotImages.length];
		for (int i = 0; i < shotImages.length; i++) {
			if (shotImages[i] == null) continue;
			shotSprites[i] = Sprite
					.load(shotImages[i], frameCounts[i], 1);
		}
	}

	/**
	 * Spawns with a 1-in-p chance: the draw from 0 to p-1 must equal p/2, so p of 1 gives 0 == 0
	 * and spawns every call.
	 */
	void maybeSpawn(int p, Vector list, int kind, int x, int y) {
		if (randomInRange(0, p - 1) != p / 2) return;
		Actor actor = new Actor(kind, x, y);
		list.addElement(actor);
	}

	void addEffect(int kind, int x, int y) {
		Actor actor = new Actor(kind, x, y);
		effects.addElement(actor);
		EventSink.instance.play(2);
	}

	void spawnShot(int rand, int kind, int x, int y) {
		spawnShot(rand, kind, x, y, 0);
	}

	/**
	 * Fires with a 1-in-rand chance, e.g. rand 16 fires only when the draw from 0..15 is 8; state
	 * seeds the counter kind 47 uses for its vertical path.
	 */
	void spawnShot(int rand, int kind, int x, int y, int state) {
		if (randomInRange(0, rand - 1) != rand / 2) return;
		Actor actor = new Actor(kind, x, y);
		actor.state = state;
		enemyShots.addElement(actor);
		EventSink.instance.play(3);
	}

	/**
	 * Moves the enemy or bonus by kind, lets it shoot, then settles contacts; returns false when
	 * it should leave the enemies Vector.
	 */
	boolean updateEnemy(Actor actor) {
		switch (actor.kind) {
			case 11: 
			case 12: 
			case 13: {
				// Division binds before the mask, so the pattern cycles every 400 scroll units: 0
				// flies level, 1 homes on the player's y, 2 drifts down, 3 drifts up; e.g. move
				// 250 gives phase 2.
				int phase = move / 100 & 3;
				switch (phase) {
					case 1:
						actor.y += actor.y < player.y ? 1 : -1;
						break;
					case 2: {
						actor.y++;
						break;
					}
					case 3: {
						actor.y--;
						break;
					}
				}
				actor.x--;
				// Kinds 11, 12 and 13 fire shot kinds 40, 41 and 42, 20 pixels ahead of the enemy.
				spawnShot(16, 40 + actor.kind - 11, actor.x - 20, actor.y);
				break;
			}
			case 14: {
				// While more than half a screen from the left edge it sways on a 64-tick cycle:
				// state%64 of 0..15 steps left, 33..48 one right, 49..63 two right; past that it
				// flies left.
				if (actor.x - move > width / 2) {
					if (actor.state % 64 < 16) actor.x--;
					if (actor.state % 64 > 32) actor.x++;
					if (actor.state % 64 > 48) actor.x++;
				} else {
					actor.x--;
				}
				spawnShot(64, 47, actor.x - 10, actor.y,
						80 + randomInRange(-5, 5));
				break;
			}
			case 15: {
				actor.x--;
				// With kind 15 this is shot kind 42, which updateEnemyShot moves upward each tick.
				spawnShot(64, 57 - actor.kind, actor.x - 20, actor.y);
				break;
			}
			case 16: {
				spawnShot(64, 41, actor.x - 20, actor.y);
				spawnShot(64, 41, actor.x - 24, actor.y - 3);
				break;
			}
			case 17: 
			case 18: {
				int phase = move / 100 & 3;
				switch (phase) {
					case 1:
						actor.y += actor.y < player.y ? 1 : -1;
						break;
					case 2: {
						actor.y++;
						break;
					}
					case 3: {
						actor.y--;
						break;
					}
				}
				actor.x--;
				spawnShot(46, 40 + actor.kind - 17, actor.x - 20, actor.y);
				break;
			}
			case 19: {
				spawnShot(32, 41, actor.x - 20, actor.y);
				break;
			}
		}
		// Touching the player removes the actor: kinds 10 and up cost 10 strength unless
		// invincible, and kinds 0 to 4 are bonuses applied below.
		if (collides(actor, player)) {
			if (actor.kind >= 10) {
				if ((random.nextInt() & 3) == 1) showMessage(19);
				if (invincible == 0) str-=10;
				addEffect(50, actor.x, actor.y);
			}
			switch (actor.kind) {
				case 0: {
					bomb += 3;
					if (bomb >= maxbomb)
						bomb = maxbomb;
					break;
				}
				case 1: {
					// Strength is capped one below maxstr, at 99, matching the value used on
					// respawn and by the cheat.
					str+=40;
					showMessage(22);
					if (str >= maxstr) {
						str = maxstr-1;
					}
					break;
				}
				case 3: {
					currentScore+=200;
					break;
				}
				case 2: {
					lives++;
					showMessage(23);
					if (lives >= maxLives)
						lives = maxLives;
					break;
				}
				case 4: {
					invincible = 200;
					showMessage(24);
					break;
				}
			}
			redraw = true;
			return false;
		}
		Actor shot = findCollision(actor, playerShots);
		// Only kinds 10 and up are hurt by the player's own shots.
		if (shot != null && actor.kind >= 10) {
			// Damage equals the shot's health, and the shot is consumed even when the enemy
			// survives.
			actor.health-=shot.health;
			playerShots.removeElement(shot);
			addEffect(50, actor.x, actor.y);
			if (actor.kind >= 10 && actor.health<= 0) {
				currentScore+=20;
				redraw = true;
			}
		}
		shot = findCollision(actor, enemyShots);
		// Only kind 10 takes damage from enemy shots.
		if (shot != null && actor.kind==10) {
			actor.health-=shot.health;
			enemyShots.removeElement(shot);
			addEffect(50, actor.x, actor.y);
		}
		Actor enemy = findCollision(actor, enemies);
		// temp keeps the actor's health before the exchange so both sides lose the other's full
		// value, e.g. 5 against 3 leaves 2 and -2.
		if (enemy != null && enemy.kind==10 && actor.kind!=10) {
			int temp=actor.health;
			actor.health-=enemy.health;
			enemy.health-=temp;
			addEffect(50, actor.x, actor.y);
		}
		// Stays alive while no more than 30 pixels left of the screen edge and health is positive.
		return actor.x > move - 30 && actor.health > 0;
	}

	/**
	 * Player shots fly 3 right per tick; kind 45 steers one pixel toward the nearest enemy within
	 * distance 100, and kind 48 nets 2 right and 2 up.
	 */
	boolean updatePlayerShot(Actor actor) {
		actor.x += 3;
		if (actor.kind == 45) {
			Actor target = findNearest(actor, enemies, 100);
			if (target != null) {
				if (target.y < actor.y)
					actor.y--;
				else
					actor.y++;
			}
		}
		if (actor.kind == 48) {
			actor.x--;
			actor.y -= 2;
		}
		if (bossHitbox != null && collides(actor, bossHitbox)) {
			// Kind 45 takes 10 boss energy, other shots 3, and the total is clamped at 0 so the
			// energy bar stays in range.
			bossEnergy-=actor.kind==45?10:3;
			if (bossEnergy<0) {
				bossEnergy=0;
			}
			addEffect(50, actor.x, actor.y);
			return false;
		}
		return actor.x < move + width + 5;
	}

	boolean updateEnemyShot(Actor actor) {
		if (actor.kind == 42) {
			actor.y--;
		}
		if (actor.kind == 44) {
			actor.y++;
		}
		if (actor.kind == 47) {
			// For kind 47 the step interval is 10/(|state-40|+1)+1; a shot seeded with 80 reaches
			// state 81 on its first tick, giving interval 1, so it moves 2 down every tick.
			int offset = actor.state - 40;
			int stateOffset = Math.abs(offset) + 1;
			int ty = 10 / stateOffset + 1;
			int dir = offset > 0 ? 2 : -2;
			if (actor.state % ty == 0) {
				actor.y += dir;
			}
		}
		actor.x -= 2;
		if (collides(actor, player)) {
			// Message 17 shows only on the hit that takes strength from at least half to below
			// half; otherwise message 19 has a 1-in-8 chance.
			int halfStrength = maxstr / 2;
			int wasBelowHalf=0;
			if (str < halfStrength) {
				wasBelowHalf=1;
			}
			if (invincible == 0) {
				str-=actor.health;
			}
			addEffect(50, actor.x, actor.y);
			if (str < halfStrength && wasBelowHalf==0) {
				showMessage(17);
			} else if ((random.nextInt() & 7) == 1) {
				showMessage(19);
			}
			return false;
		}
		return actor.x > move - 30;
	}

	boolean updateEffect(Actor actor) {
		int n = random.nextInt();
		switch (actor.kind) {
			case 52: {
				actor.x -= n & 1;
				break;
			}
			case 53: {
				actor.x += n & 1;
				break;
			}
			case 50: 
			case 51: {
				actor.y -= 3;
				// Kinds 50 and 51 rise 3 pixels a tick and expire once state reaches 18.
				return actor.state < 6 * 3;
			}
			case 58: {
				// Kind 58 drifts left on a 1-in-4 chance per tick.
				actor.x -= (n & 3) == 1 ? 1 : 0;
				break;
			}
		}
		return actor.x > move - 30;
	}

	/**
	 * Advances the actor's tick counter, then picks a handler by the identity of the Vector
	 * holding it; any other Vector returns false, so the actor is dropped.
	 */
	boolean updateActor(Vector vector, Actor actor) {
		actor.state++;
		if (vector == enemies) return updateEnemy(actor);
		if (vector == playerShots) return updatePlayerShot(actor);
		if (vector==enemyShots) return updateEnemyShot(actor);
		if (vector == effects) return updateEffect(actor);
		if (vector == specialEffects) 
			return updateEffect(actor);
		return false;
	}

	@Override
	public Screen update() {
		if (isPaused) return this;
		// m keeps the old scroll so the player is carried along by however far the view moved this
		// tick.
		int m = move;
		if (str > 0)
			move++;
		if (move < 0)
			move = 0;
		player.state++;
		// A burst lasts 10 ticks and maybeSpawn with 1 always succeeds, so it adds 50 kind-50
		// shots at random heights ahead of the player.
		if (burstTimer > 0) {
			burstTimer--;
			for (int i = 0; i < 5; i++) {
				int x1 = randomInRange(0, height / 2);
				// result unused, only advances the random sequence
				randomInRange(height - 2 * x1, height);
				maybeSpawn(1, playerShots, 50, player.x + x1, randomInRange(20, height));
			}
		}

		if (targetBoss!=null) {
			// Once a boss exists, the scroll is held at bossTriggerX+100.
			if (move>bossTriggerX+100) {
				move=bossTriggerX+100;
			}
			targetBoss.state++;
			if (bossEnergy<=0) {
				// Every fourth boss tick while its energy is zero, an explosion lands within
				// -64..63 pixels of the boss on each axis.
				if ((targetBoss.state&3)==1) {
					addEffect(50, targetBoss.x+((random.nextInt()&127)-64), targetBoss.y+((random.nextInt()&127)-64));
				}
				// endTimer is shared with the death timer below; 500 ticks after the boss's energy
				// hits zero the next stage starts, or after stage 3 the game is won.
				endTimer++;
				if (endTimer>500) {
					if (currentStage<3) {
						return new GameplayScreen(currentStage+1, str, lives, currentScore);
					} else {
						return new HighScoreScreen(currentScore, true);
					}
				}
			}			
		}
		
		if (invincible>0) {invincible--;}
		
		player.y += ySpeed;
		// The player moves with the scroll and is then held between 20 pixels and 20 plus a
		// quarter screen width from the left edge.
		player.x += xSpeed + (move - m);
		if (player.x < move + 20)
			player.x = move + 20;
		if (player.x > move + 20 + width/4)
			player.x = move + 20 + width/4;
		level.update(this);

		if (cheat) str = maxstr-1;
		// After endTimer passes 100 with strength at zero, the game ends if no lives remain;
		// otherwise a life is spent and the player respawns at full strength 200 units back.
		if (str <= 0) {
			if ((random.nextInt() & 3) == 1)
				addEffect(50, player.x + randomInRange(0, 20), player.y);
			endTimer++;
			if (endTimer > 100) {
				if (lives == 0) {
					return new HighScoreScreen(currentScore, false);
				} else {
					lives--;
					redraw = true;
				}
				str = maxstr-1;
				endTimer = 0;
				move -= 200;
				if (move < 0)
					move = 0;
				player.x = move + 20;
				player.y = 70;
			}
		}
		// shotTimer runs down from 40 and fires a kind-46 laser whenever its low three bits are
		// all set: 39, 31, 23, 15 and 7, or with auto fire only 39, 31 and 23 before reloading at
		// 0.
		if (shotTimer > 0) {
			shotTimer--;
			if ((shotTimer & 7) == 7 && (!autoFire || shotTimer > 15)) {
				int sy = 0;
				if (currentStage == 2)
					sy = -5;
				playerShots.addElement(new Actor(46, player.x + 20, player.y
						+ sy));
			}
			// Stage 2 adds one kind-48 shot at the start of each firing cycle.
			if (shotTimer == 39 && currentStage == 2)
				playerShots.addElement(new Actor(48, player.x + 10, player.y - 20));
		} else {
			if (autoFire) shotTimer = 40; else shotTimer=0;
		}

		// Vertical movement shifts tilt by 2 per tick while it relaxes 1 toward 12, so holding up
		// nets -1 a tick until it clamps at 0.
		if (ySpeed < 0)
			tilt -= 2;
		if (ySpeed > 0)
			tilt += 2;

		if (tilt < 12)
			tilt++;
		if (tilt > 12)
			tilt--;
		if (tilt < 0)
			tilt = 0;
		if (tilt > 19)
			tilt = 19;

		// Outside stage 2 the player stays between topBound+16 and bottomBound-16.
		if (currentStage != 2) {
			if (player.y < topBound + 16)
				player.y = topBound + 16;
			if (player.y > bottomBound - 16)
				player.y = bottomBound - 16;
		}

		// Enemies update before player shots move, so hits are tested against shot positions from
		// the previous tick.
		updateAll(enemies);
		updateAll(playerShots);
		updateAll(enemyShots);
		updateAll(effects);
		updateAll(specialEffects);

		if (messageTimer > 0) {
			messageTimer--;
			messageOffset++;
		}
		return this;
	}

	@Override
	public void paint(Graphics g) {
		// Without a full redraw the clip excludes the HUD strip at the top, hud.baseline pixels
		// tall, so the level draws only below it.
		if (!redraw)
			g.setClip(0,hud.baseline,width,height-hud.baseline);
		level.render(g, this);

		g.setClip(0,hud.baseline,width,height-hud.baseline);

		drawList(g, specialEffects);

		drawList(g, playerShots);
		drawList(g, enemyShots);

		drawList(g, enemies);
		
		if (targetBoss!=null) {
			int energy;
			g.setColor(0,0,0);
			// energy runs 0..87; e.g. 50 of 100 gives 43 and the black rect covers the other 44.
			// maxBossEnergy must not be 0.
			energy=(bossEnergy*87)/maxBossEnergy;
			bossEnergySprite.paintFrame(g,width-1-bossEnergySprite.width,hud.baseline,0,0);
			// HUD art is laid out in units where the strip is 29 tall, scaled by hud.baseline/29,
			// e.g. a baseline of 58 doubles every offset.
			g.fillRect(width-1-bossEnergySprite.width+(17+energy)*hud.baseline/29,hud.baseline+1,(87-energy)*hud.baseline/29,bossEnergySprite.baseline-2);
		}		
		
		drawList(g, effects);

		g.setClip(0,0,width,height);

		// The HUD is repainted only on request or when strength changed since the last repaint.
		if (redraw || lastStr != str) {
			lastStr = str;
			redraw = false;
			hud.paintFrame(g, 0, 0, 0, 0);
			// Player portrait frame follows strength, e.g. 99 gives 4-4 = frame 0 and 10 gives
			// frame 4.
			playerSprite.paintFrame(g, 5*hud.baseline/29, 5*hud.baseline/29, 4 - str * 5 / maxstr, 0);
			g.setColor(0, 0, 0);
			// The black box covers the empty part of a 35-unit bar, e.g. strength 60 gives n 21
			// and covers 14 units.
			int n = (35 * str) / maxstr;
			g.fillRect((26+n)*hud.baseline/29, 2, (35 - n) *hud.baseline/29, 6*hud.baseline/29);
			for (int i = 0; i < bomb; i++)
				ammoSprite.paintFrame(g, (27 + i * 4)*hud.baseline/29, 12*hud.baseline/29, 1, 0);
			for (int i = 0; i < lives; i++)
				lifeSprite.paintFrame(g, (27 + i * 12)*hud.baseline/29, 17*hud.baseline/29, 1, 0);
			// Draws five digits from ten-thousands down; 1234 shows 0,1,2,3,4, and scores above
			// 99999 show only their low five digits.
			int t = 100000;
			for (int i = 0; i < 5; i++) {
				int left=hud.width-25;
				// Digits sit 25 pixels from the HUD's right edge, or from the screen's when the
				// screen is narrower.
				if (width<hud.width) {
					left=width-25;
				}
				numberSprite.paintFrame(g, left + i * 5, 3, (currentScore % t)/(t/10), 0);
				t/=10;
			}
		}

		// The message starts on one of seven rows from mid-screen down and rises half a pixel an
		// update, so even the longest stays below the HUD, which is not repainted every frame.
		if (messageTimer > 0) {
			Sprite.drawText(g, textSprite, messageText, width / 2, height / 2 + messageRow * 12 - messageOffset / 2, 0);
		}
		if(isPaused){
			Sprite.drawText(g, textSprite, StringTable.get(30), width / 4, height - 10, 0);
			Sprite.drawText(g, textSprite, StringTable.get(9), width * 3 / 4, height - 10, 0);
		}
	}

	@Override
	public Screen keyPressed(int key, char character) {
		// typing the cheatKeyMap sequence while paused turns on the cheat
		if (isPaused && !cheat) {
			if (cheatKeyMap.charAt(cheatStage) == character) {
				cheatStage++;
			} else {
				cheatStage = 0;
			}
			if (cheatStage == cheatKeyMap.length()) {
				cheat = true;
				showMessage(24);
			}
		}
		// While strength is zero or below, key presses only feed the cheat check and do nothing
		// else.
		if (str < 0) str = 0;
		if (str <= 0) return this;
		// Keys 1 to 4 set movement, 5 toggles pause, 6 quits to the score screen while paused, 7
		// starts firing and 8 spends a bomb; movement keys act even while paused.
		switch (key) {
			case 1:
				xSpeed = -2;
				break;
			case 2:
				xSpeed = 2;
				break;
			case 3:
				ySpeed = -2;
				break;
			case 4:
				ySpeed = 2;
				break;
			case 5: {
				isPaused = !isPaused;
				cheatStage = 0;
				EventSink.instance.pauseAll();
				break;
			}
			case 6: {
				if (isPaused)
					return new HighScoreScreen(currentScore, false);
				break;
			}
			case 7: {
				// Starts a firing cycle only when none is running, so holding or repeating the key
				// does not restart it.
				if (shotTimer <= 0)
					shotTimer = 40;
				break;
			}
			case 8: {
				// Stage 2 bombs start a burst; other stages launch a homing kind-45 shot.
				if (bomb > 0) {
					if (currentStage == 2)
						burstTimer = 10;
					else
						playerShots.addElement(new Actor(45, player.x + 20, player.y));
					bomb--;
					if (bomb==0) {
						move0=0;
					}
					redraw = true;
				}
				break;
			}
		}	
		return this;	
	}

	@Override
	public void keyReleased(int key, char ch) {
		switch (key) {
			case 1:
				xSpeed = 0;
				break;
			case 2:
				xSpeed = 0;
				break;
			case 3:
				ySpeed = 0;
				break;
			case 4:
				ySpeed = 0;
				break;
			case 7:
				shotTimer = 10;
				break;
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Dragging steers vertically only, at speed 1 toward the pointer; dragging level with the
		// player keeps the current speed.
		if (y < player.y) ySpeed = -1;
		if (y > player.y) ySpeed = 1;
	}

	@Override
	public void pointerReleased() {
		xSpeed = 0;
		ySpeed = 0;
	}

	/**
	 * Kinds 50 and up use shotSprites, 40 to 49 use the fire sheet or the laser for 46, 10 to 39
	 * use enemy sprites, and lower kinds use the bonus sheet.
	 */
	Sprite spriteFor(Actor actor) {
		if (actor.kind >= 50)
			return shotSprites[actor.kind - 50];
		if (actor.kind >= 40) {
			if (actor.kind == 46) return laserSprite;
			return fireSprite;
		}
		if (actor.kind >= 10)
			return sprites[actor.kind - 10];
		return bonusSprite;
	}

	/**
	 * Animated kinds advance one frame every 3 ticks; fire shots 40 to 45 use frame kind-40, kind
	 * 47 frame 6, and bonuses show frame number kind.
	 */
	int frameFor(Actor actor, int framecount) {
		if (actor.kind >= 50)
			return actor.state / 3 % framecount;
		if (actor.kind == 46)
			return 0;
		if (actor.kind == 48)
			return 0;
		if (actor.kind == 47)
			return 6;
		if (actor.kind >= 40)
			return actor.kind - 40;
		if (actor.kind >= 10)
			return actor.state / 3 % framecount;
		return actor.kind;
	}

	public void drawActor(Graphics g, Actor actor) {
		Sprite s = spriteFor(actor);
		// Kind 19 draws as five segments 7 to 11 pixels apart, each bobbing by frameOffsets one
		// step behind the next, e.g. tick 15 gives fc 5 and offsets 2, 0, 1, -2, -2.
		if (actor.kind == 19) {
			int fc = actor.state / 3;
			s.paintFrame(g, actor.x - move + 32, actor.y
					+ frameOffsets[(fc + 4) % 9], 2, Graphics.VCENTER | Graphics.HCENTER);
			s.paintFrame(g, actor.x - move + 21, actor.y
					+ frameOffsets[(fc + 3) % 9], 1, Graphics.VCENTER | Graphics.HCENTER);
			s.paintFrame(g, actor.x - move + 14, actor.y
					+ frameOffsets[(fc + 2) % 9], 1, Graphics.VCENTER | Graphics.HCENTER);
			s.paintFrame(g, actor.x - move + 7, actor.y
					+ frameOffsets[(fc + 1) % 9], 1, Graphics.VCENTER | Graphics.HCENTER);
			s.paintFrame(g, actor.x - move, actor.y + frameOffsets[fc % 9], 0,
					Graphics.VCENTER | Graphics.HCENTER);
		} else {
			s.paintFrame(g, actor.x - move, actor.y, frameFor(actor,
					s.frameCount), Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	public void drawList(Graphics g, Vector list) {
		// Walking backwards paints the first element last, so earlier-added actors appear on top.
		for (int i = list.size() - 1; i >= 0; i--) {
			drawActor(g, (Actor) list.elementAt(i));
		}
	}

	int radiusOf(Actor actor) {
		if (actor == bossHitbox) return 10;
		if (actor == player) return 7;
		if (actor.kind == 46) return 3;
		if (actor.kind == 45) return 3;
		if (actor.kind == 48) return 3;
		// Other actors use a third of their sprite's baseline as half their box size.
		return spriteFor(actor).baseline / 3;
	}

	public boolean collides(Actor a, Actor b) {
		int ra = radiusOf(a);
		int rb = radiusOf(b);
		// Boxes must overlap strictly, e.g. radii 7 and 3 hit only when both distances are under
		// 10.
		return a.x + ra > b.x - rb && a.x - ra < b.x + rb
				&& a.y + ra > b.y - rb && a.y - ra < b.y + rb;
	}

	/**
	 * Scans from the last element and returns the first overlap found, skipping the actor itself.
	 */
	public Actor findCollision(Actor actor, Vector list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.elementAt(i) != actor && collides(actor, (Actor) list.elementAt(i)))
				return (Actor) list.elementAt(i);
		}
		return null;
	}

	/**
	 * Uses x plus y distance; n is an exclusive limit that shrinks to each better match, so ties
	 * go to the later element in the Vector.
	 */
	public Actor findNearest(Actor actor, Vector vector, int n) {
		Actor nearestActor = null;
		for (int i = vector.size() - 1; i >= 0; i--) {
			Actor a2 = (Actor) vector.elementAt(i);
			int distance = Math.abs(a2.x - actor.x) + Math.abs(a2.y - actor.y);
			if (distance < n) {
				n = distance;
				nearestActor = a2;
			}
		}
		return nearestActor;
	}

	public void updateAll(Vector vector) {
		// Walking backwards lets removeElementAt drop the current actor without skipping the one
		// after it.
		for (int j = vector.size() - 1; j >= 0; j--) {
			if (!updateActor(vector, (Actor) vector.elementAt(j)))
				vector.removeElementAt(j);
		}
	}

	void showMessage(int messageId) {
		String message = StringTable.get(messageId);
		// A new message is dropped while one shows; messageTimer is its length times 8, e.g. 5
		// characters give 40.
		if (messageTimer > 0) return;
		// Picks one of seven rows, 0 to 6.
		messageRow = (random.nextInt() & 255) % 7;
		messageText = message;
		messageTimer = message.length() * 8;
		messageOffset = 0;
	}

	int randomInRange(int low, int high) {
		// Masking the sign bit keeps the remainder non-negative, so both ends are inclusive, e.g.
		// (-5, 5) yields -5 to 5; high must not be below low.
		return low + (random.nextInt() & 0x7fffffff) % (high - low + 1);
	}

	public void pause() {
		isPaused = true;
	}
	Sprite hud;
	Sprite playerSprite;
	Sprite ammoSprite;
	Sprite numberSprite;
	Sprite fireSprite;
	Sprite laserSprite;
	Sprite bonusSprite;
	Sprite textSprite;
	Sprite[] sprites;
	Sprite[] shotSprites;
	Scene level;
	/**
	 * Frame counts for shot sprites, indexed like shotImages in loadSprites.
	 */
	int[] frameCounts = { 6, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1 };
	int[] frameOffsets = { 2, 2, 1, 0, -1, -2, -2, 1, 0 };
	Sprite lifeSprite;
	int notUsed = 0;
	String messageText;
	int messageTimer = 0;
	int endTimer = 0;
	int lastStr = 0;
	Sprite bossEnergySprite;
	/**
	 * Once a boss exists the scroll stops 100 units past this position.
	 */
	int bossTriggerX = 10000;
	int str = 99;
	int lives = 2;
	int maxLives = 3;
	boolean redraw = true;
	int bottomBound;
	int tilt = 12;
	int messageRow;
	int messageOffset = 0;
	int ySpeed = 0;
	/**
	 * Scroll position in world units; it grows one per tick while strength is positive and goes
	 * back 200 on respawn.
	 */
	int move = 0;
	int xSpeed = 1;
	int currentScore = 0;
	boolean isPaused = false;
	int shotTimer = 0;
	int burstTimer = 0;
	int topBound = 16;
	int bomb = 3;
	int maxbomb = 9;
	int maxstr = 100;
	int invincible = 0;
	boolean autoFire;
	Vector enemies = new Vector();
	Vector playerShots = new Vector();
	Vector enemyShots = new Vector();
	Vector effects = new Vector();
	Vector specialEffects = new Vector();
	Actor player = new Actor( 1, 30, 50);
	Random random = new Random();
	/**
	 * When targetBoss is set, the scroll locks, the energy bar shows and bossEnergy reaching zero
	 * ends the stage; bossHitbox is the box player shots hit.
	 */
	Actor targetBoss;
	Actor bossHitbox;
	int currentStage;
	int move0 = 0;
	int img = 0;
	String cheatKeyMap = "46667825";
	boolean cheat = false;
	int cheatStage = 0;
	int bossEnergy = 99;
	int maxBossEnergy = 100;
}
