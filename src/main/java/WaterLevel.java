/*
 * Underwater level scene. init loads enemy and level images, eight boss part images, up to three
 * background layers and the player sprite. update spawns enemies while there is no boss and fewer
 * than two enemies, spawns kind 54 effects every time, and creates the boss at the trigger scroll.
 * It then steers the boss's hitbox actor toward the player and fires shots by boss state. render
 * paints the background, a chain of segments from the boss body to the hitbox, and the player
 * frame chosen by tilt.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class WaterLevel implements Scene {

	private int w, h;

	TileLayer layer0; Sprite bgLayer0;
	TileLayer layer1; Sprite bgLayer1;
	
	TileLayer layer2; Sprite bgLayer2;

	Sprite[] bossParts = new Sprite[8];
	/**
	 * For each segment, the fraction of the body-to-hitbox distance: y is measured over 35 and x
	 * over 80, so segment 3 sits 20/35 of the way down and 32/80 of the way across.
	 */
	int[] wavePhase = new int[] { 0, 5, 12, 20, 27, 35, 40, 35 }, waveSpacing = new int[] { 0, 15, 25, 32, 40, 50, 63, 78 };

	Random random = new Random();

	Sprite phoenix;

	/**
	 * Inclusive random value from min to max; masking the sign bit keeps the modulus non-negative.
	 */
	int randomInt( int min, int max ) { return min + ( random.nextInt() & 0x7fffffff ) % ( max - min + 1 ); }

	String[] enemyImageNames = new String[] { "/mina.png", "/medusa.png", "/pirana.png", "/enemy3.png", null, null, null, null, null, null };
	String[] levelImageNames = new String[] { "/expl.png", "/bubbles_0.png", "/lv1_shark.png", "/lv1_shark_flip.png", "/lv1_shell.png", "/lv1_plant0.png", "/lv1_plant1.png", "/lv1_plant2.png", "/lv1_fishes.png", null, null, null, null, null, null, null, null };

	public void init( final GameplayScreen game, int w_, int h_ ) {

		w = w_;	h = h_;

		game.loadSprites( enemyImageNames, levelImageNames );

		for( int i = 0; i < 8; ++i )
			bossParts[ i ] = Sprite.load( "/en_boss1_" + i + ".png", 1, 1 );

		// Each layer is built only when its image has a width, and render checks the same widths
		// before painting.
		bgLayer0 = Sprite.load("/lv1_bg0.png", 1, 1 ); if( bgLayer0.width > 0 ) layer0 = new TileLayer( bgLayer0, w_, h_, 100, 0, 1, 0 );
		bgLayer1 = Sprite.load("/lv1_bg1.png", 1, 1 ); if( bgLayer1.width > 0 ) layer1 = new TileLayer( bgLayer1, w_, h_, 100, 0, 1, 0 );
		bgLayer2 = Sprite.load("/lv1_bg2.png", 1, 1 ); if( bgLayer2.width > 0 ) layer2 = new TileLayer( bgLayer2, w_, h_, 100, 0, 1, 0 );

		phoenix = Sprite.load( "/phoenix.png", 5, 1 );

	}

	public void update( final GameplayScreen game ) {

		int scrollX = game.move;

		// spawn enemies
		if( game.targetBoss == null && game.enemies.size() < 2 ) {
			// The ramp grows by 1 for every 50 px scrolled and is capped at 100; at scroll 2500 it
			// is 50, which gives odds arguments of 173, 100 and 200 for kinds 11, 12 and 13.
			int spawnIncrement = scrollX / 50 > 100 ? 100 : scrollX / 50;

			game.maybeSpawn( 247, game.enemies, randomInt( 0, 3 ), scrollX + w + 20, randomInt( 20, h - 20 ) );
			game.maybeSpawn( 123, game.enemies, 10, scrollX + w + 20, randomInt( 20, h - 20 ) );
			game.maybeSpawn( 123 + spawnIncrement, game.enemies, 11, scrollX + w + 20, randomInt( 20, h - 20 ) );
			game.maybeSpawn( 150 - spawnIncrement, game.enemies, 12, scrollX + w + 20, randomInt( 20, h - 20 ) );
			game.maybeSpawn( 300 - spawnIncrement * 2, game.enemies, 13, scrollX + w + 20, randomInt( 20, h - 20 ) );
		}

		// These effects keep spawning during the boss fight, 5 to 15 px above the bottom edge.
		game.maybeSpawn( 123, game.specialEffects, 54, scrollX + w + 20, h - 5 - randomInt( 0, 10 ) );

		Actor player = game.player;

		int bossTriggerX = game.bossTriggerX;

		if( scrollX == bossTriggerX ) {
			game.showMessage( 18 );
			// The boss appears 110 px past the right edge at two thirds of the screen height, and
			// its hitbox starts 50 px left of it and 50 px above it.
			game.targetBoss = new Actor( 70, bossTriggerX + 110 + w, h * 2/3 );
			game.bossHitbox = new Actor( 71, game.targetBoss.x - 50, game.targetBoss.y - 50 );
		}

		Actor boss = game.targetBoss;
		Actor bossTarget = game.bossHitbox;

		if( boss != null )
			if( game.bossEnergy > 0 ) {
				// When the low two bits of state are 1, the hitbox moves 2 px toward the player's
				// y and the body moves 1 px; the hitbox is then held from 50 px above to 10 px
				// below the body.
				if( ( boss.state & 3 ) == 1 ) {
					if( bossTarget.y > player.y ) { bossTarget.y -= 2; boss.y -= 1; }
					if( bossTarget.y < player.y ) { bossTarget.y += 2; boss.y += 1; }
	
					if( bossTarget.y < boss.y - 50 ) bossTarget.y = boss.y - 50;
					if( bossTarget.y > boss.y + 10 ) bossTarget.y = boss.y + 10;
				}

				// At state 11 the shot kind depends on the player's side: 42 above the body, 44
				// below it, and no shot when the y values are equal. State 17 always fires kind
				// 43.
				if( ( boss.state & 31 ) == 11 && player.y < boss.y )
					game.spawnShot( 1, 42, bossTarget.x - 20, bossTarget.y );

				if( ( boss.state & 31 ) == 17 )
					game.spawnShot( 1, 43, bossTarget.x - 20, bossTarget.y );

				if( ( boss.state & 31 ) == 11 && player.y > boss.y )
					game.spawnShot( 1, 44, bossTarget.x - 20, bossTarget.y );

				if( ( boss.state & 3 ) == 1 ) {
					// The x goal lies 70 px ahead of the player plus a third of the player's
					// distance from mid-height; for h = 208 and a player at (30, 40) that is 30 +
					// 70 + 64 / 3 = 121.
					int playerOffsetY = player.y - h / 2; if( playerOffsetY < 0 ) playerOffsetY = -playerOffsetY; 
					int newTargetX = player.x + 70 + playerOffsetY / 3;

					int oldTargetX = bossTarget.x;

					if( bossTarget.x > newTargetX ) --bossTarget.x;
					if( bossTarget.x < newTargetX ) ++bossTarget.x;

					// The hitbox is held between 60 and 30 px left of the body; on a random half
					// of these updates the body then follows by the same clamped step.
					if( bossTarget.x < boss.x - 60 ) bossTarget.x = boss.x - 60;
					if( bossTarget.x > boss.x - 30 ) bossTarget.x = boss.x - 30;

					if( 1 == ( random.nextInt() & 1 ) )
						boss.x += bossTarget.x - oldTargetX;
				}
			}

	}

	public void render( Graphics g, GameplayScreen game ) {

		final int scrollX = game.move;

		if( bgLayer0.width > 0 ) bgLayer0.paintFrame( g, 0, 0, 0, 0 ); 
		else Sprite.fillGradient( g, 0, 0, w, h, 0x04, 0x89, 0xef, 0x00, 0x33, 0x64 );

		if( bgLayer1.width > 0 )	layer1.paint( g, scrollX * 3/4, h - bgLayer1.baseline - 20 );
		if( bgLayer2.width > 0 )	layer2.paint( g, scrollX, h - bgLayer2.baseline );

		Actor boss = game.targetBoss;
		Actor bossTarget = game.bossHitbox;

		if( boss != null ) {
			int bossX = boss.x, bossY = boss.y;
			int targetX = bossTarget.x, targetY = bossTarget.y;

			// Segments start just above the body's centre, half the body baseline up plus 3 px.
			int startY = bossY - bossParts[ 0 ].baseline / 2 + 3;

			for( int p = 0; p < wavePhase.length; ++p ) {
				// Segment 0 sits at the body, and the y fraction reaches 35/35 at segment 5 and
				// again at segment 7, while x reaches 78/80 of the way.
				int blockY = startY + ( targetY - startY ) * wavePhase[ p ] / 35;
				int blockX = bossX + ( targetX - bossX ) * waveSpacing[ p ] / 80;
				bossParts[ 6 ].paintFrame( g, blockX - scrollX, blockY, 0, Graphics.VCENTER | Graphics.HCENTER );
			}

			// Part 7 is drawn with its right edge at the hitbox x, lifted a third of its baseline.
			bossParts[ 7 ].paintFrame( g, targetX - scrollX -  bossParts[ 7 ].width, targetY - bossParts[ 7 ].baseline / 3, 0, 0 );

			// Parts 4 and 5 sit side by side under the body, to the left and right of boss.x.
			bossParts[ 4 ].paintFrame( g, boss.x - bossParts[ 4 ].width - scrollX, boss.y + bossParts[ 0 ].baseline / 2, 0, 0 );
			bossParts[ 5 ].paintFrame( g, boss.x - scrollX, boss.y + bossParts[ 0 ].baseline / 2, 0, 0 );

			// The body is drawn last so it covers the ends of the segments and parts.
			bossParts[ 0 ].paintFrame( g, boss.x - scrollX, boss.y, 0, Graphics.VCENTER | Graphics.HCENTER );
		}

		// The tilt, 0 to 19, picks the frame: five steps a frame.
		phoenix.paintFrame( g, game.player.x - scrollX, game.player.y, ( game.tilt / 5 ), Graphics.VCENTER | Graphics.HCENTER );

	}

}
