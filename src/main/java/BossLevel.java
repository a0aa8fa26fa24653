/*
 * Scene for a ground level with a boss. init loads the sprites and parallax layers. update moves
 * the player through a jump curve, spawns enemies and effects until the boss exists, creates the
 * boss on the exact scroll position game.bossTriggerX, and fires boss shots by state. render
 * paints the layers, the boss and the player. render reads jumpTimer and bossPhase, which only
 * update sets, and it needs the sprites that init loads.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class BossLevel implements Scene {

	private int w, h;

	TileLayer sky, hills, clouds, trees, ground;

	Random random = new Random();

	Sprite bgLayer0, bgLayer1, bgLayer2, bgLayer3, bgLayer4;

	/**
	 * Returns a value from min to max inclusive; masking the sign bit keeps the modulus
	 * non-negative, so randomInt(-5, 5) takes 11 values from -5 to 5.
	 */
	int randomInt( int min, int max ) { return min + ( random.nextInt() & 0x7fffffff ) % ( max - min + 1 ); }

	Sprite bossBody, bossFire;

	/**
	 * Jump curve in steps of height; each entry lasts three updates, so a full jump plays out over
	 * about 45 updates.
	 */
	int[] jumpHeights = { 4, 8, 11, 14, 16, 18, 19, 20, 19, 18, 16, 14, 11, 8, 4 };
	int groundY;
	int bossPhase = 0;
	int jumpTimer;
	int fireTimer = 0;

	Sprite jason, jasonJump;

	/**
	 * Image slot tables handed to game.loadSprites in init; this level fills only a few slots and
	 * leaves the rest null.
	 */
	String[] enemyImageNames = new String[] { null, null, null, null, "/elic.png", "/soldier.png", "/turret.png", null, null, null };
	String[] levelImageNames = new String[] { "/expl.png", null, null, null, null, null, null, null, null, "/lv2_cactus.png", "/lv2_ob.png", "/lv2_rock.png", null, null, null, null,null };

	public void init( final GameplayScreen game, int w_, int h_ ) {

		w = w_; h = h_;

		game.loadSprites( enemyImageNames, levelImageNames );

		// The ground line sits 20 px above the bottom on screens taller than 100 px, otherwise 12
		// px; for h = 208 that gives 188.
		groundY = h - ( h > 100 ? 20 : 12 );

		// The first two layers are built only when their image has a width; render checks the same
		// widths before painting them.
		bgLayer0 = Sprite.load( "/lv2_bg0.png", 1, 1 ); if( bgLayer0.width > 0 ) sky = new TileLayer( bgLayer0, w_, h_, 100, 0, 1, 0 );
		bgLayer1 = Sprite.load( "/lv2_bg1.png", 1, 1 ); if( bgLayer1.width > 0 ) hills = new TileLayer( bgLayer1, w_, h_, 100, 0, 1, 0 );
		// The last three layers are built without a width check, and render paints them every
		// time.
		bgLayer2 = Sprite.load( "/lv2_bg2.png", 1, 1 ); clouds = new TileLayer( bgLayer2, w_, h_, 100, 0, 1, 0 );
		bgLayer3 = Sprite.load( "/lv2_bg3.png", 1, 1 ); trees = new TileLayer( bgLayer3, w_, h_, 100, 0, 1, 0 );
		bgLayer4 = Sprite.load( "/lv2_bg4.png", 1, 1 ); ground = new TileLayer( bgLayer4, w_, h_, 100, 0, 1, 0 );

		bossBody = Sprite.load( "/en_boss2_0.png", 1, 1 );
		bossFire = Sprite.load( "/en_boss2_0_fire.png", 3, 1 );

		jason = Sprite.load( "/jason.png", 2, 1 );
		jasonJump = Sprite.load( "/jason_jump.png", 4, 1 );

	}

	public void update( final GameplayScreen game ) {

		Actor player = game.player;
		int scrollX = game.move;

		// The timer keeps counting below zero after landing, so its negative value measures time
		// on the ground for the restart check below.
		--jumpTimer;

		// Trace: a jump sets 45, and the next update decrements it to 44, giving index 44 / 3 - 1
		// = 13, height 8, and an offset of 24 px on a tall screen (scale 3) or 16 px otherwise.
		if( jumpTimer >= 3 )
			player.y = groundY - jumpHeights[ jumpTimer / 3 - 1 ] * ( h > 100 ? 3 : 2 );

		// At timer values 1 and 2 neither branch changes y, so the player stays at the last jump
		// height until the timer reaches 0.
		if( jumpTimer <= 0 )
			player.y = groundY;

		// A new jump starts only when ySpeed is negative (up is held) and more than
		// 20 updates have passed since the timer reached 0.
		if( game.ySpeed < 0 && jumpTimer < -20 )
			jumpTimer = jumpHeights.length * 3;

		// Regular spawns stop once the boss exists; each one appears 20 px past the right screen
		// edge in world coordinates.
		if( game.targetBoss == null ) {
			game.maybeSpawn( 123, game.enemies, randomInt( 15, 16 ), scrollX + w + 20, groundY - randomInt( -5, 5 ) );
			game.maybeSpawn( 251, game.enemies, 14, scrollX + w + 20, randomInt( 30, groundY - 30 ) );
			game.maybeSpawn( 123, game.effects, randomInt( 59, 61 ), scrollX + w + 20, groundY - 5 );
			game.maybeSpawn( 247, game.enemies, randomInt( 0, 3 ), scrollX + w + 20, randomInt( h - 60, h - 20 ) );
		}

		int bossTriggerX = game.bossTriggerX;

		// On the update where the scroll equals the trigger, the boss is placed 70 px past the
		// right edge, with its hitbox actor 3 px left of it and 27 px above it.
		if( scrollX == bossTriggerX ) {
			game.showMessage( 18 );
			game.targetBoss = new Actor( 70, bossTriggerX + 70 + w, h - 20 );
			game.bossHitbox = new Actor( 71, game.targetBoss.x - 3, game.targetBoss.y - 27 );
		}

		Actor boss = game.targetBoss;
		Actor bossTarget = game.bossHitbox;

		if( boss != null ) {
			// The player's screen x picks the phase: above 40 gives 0, 21 to 40 gives 1, anything
			// lower gives 2; render also uses the phase as the fire frame.
			if( player.x - scrollX > 40 ) bossPhase = 0;
			else if( player.x - scrollX > 20 ) bossPhase = 1;
			else bossPhase = 2;

			if( game.bossEnergy > 0 )
				switch( boss.state & 31 ) {
					case 11:
						fireTimer = 10;
						game.spawnShot( 1, 47, bossTarget.x - 20 + bossPhase * 5, bossTarget.y - bossPhase * 10, 60 - bossPhase * 10 + randomInt( -5, 5 ) );
						break;
					default: break;
				}

			--fireTimer;
		}

	}

	public void render( Graphics g, GameplayScreen game ) {

		final int scrollX = game.move;

		// When the sky image has no width, a vertical orange-to-yellow gradient replaces it.
		if( bgLayer0.width > 0 ) bgLayer0.paintFrame( g, 0, 0, 0, 0 ); 
		else Sprite.fillGradient( g, 0, 0, w, h, 252, 121, 24, 251, 206, 05 );

		// Parallax: hills move at 3/4, clouds at 5/6 and trees at 7/8 of the scroll, and the
		// ground at full speed; a scroll of 240 gives 180, 200, 210 and 240.
		if( bgLayer1.width > 0 ) hills.paint( g, scrollX * 3/4, h - bgLayer1.baseline - 20 );
		clouds.paint( g, scrollX * 5/6, h - bgLayer2.baseline - 18 );
		trees.paint( g, scrollX * 7/8, h - bgLayer3.baseline - 5 );
		ground.paint( g, scrollX, h - bgLayer4.baseline );

		Actor boss = game.targetBoss;
		Actor bossTarget = game.bossHitbox;

		if( boss != null ) {
			// Actors hold world x, so subtracting the scroll gives screen x.
			bossBody.paintFrame( g, boss.x - scrollX, boss.y, 0, Graphics.VCENTER|Graphics.HCENTER );
			bossFire.paintFrame( g, bossTarget.x - scrollX, bossTarget.y, bossPhase, Graphics.VCENTER|Graphics.HCENTER );
		}

		Actor player = game.player;

		// At jumpTimer 30 the jump frame is 4 * (15 - 10) / 15 = 1.
		if( jumpTimer <= 0 ) jason.paintFrame( g, player.x - scrollX, player.y, ( player.state / 3 ) % jason.frameCount, Graphics.VCENTER|Graphics.HCENTER );
		else jasonJump.paintFrame( g, player.x - scrollX, player.y, 4 * ( jumpHeights.length - jumpTimer / 3 ) / jumpHeights.length, Graphics.VCENTER|Graphics.HCENTER );

	}

}
