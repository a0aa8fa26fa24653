/*
 * Drives the running MaxMidlet game through Host, one job per test. Each test sets a screen with
 * show or play and feeds keys through the Nokia canvas with press, hold and release. It then
 * advances the GameLoop a fixed number of updates with step and checks screen fields or pixels
 * sampled from paint. The running MIDlet is reused between tests, so static state in SettingsStore
 * and StringTable carries from one test to the next, and the tests that change it set it back
 * where later ones depend on it.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job, through MaxMidlet as MicroEmulator starts it.
 */
public class GameJobsTest extends Host {

	/**
	 * start() launches MaxMidlet again only when an earlier test has ended it, as the main-menu
	 * exit test does.
	 */
	@Before
	public void startMidlet() throws Exception {
		start();
	}

	/**
	 * Samples column 88, row 110 of the 176 x 220 paint, the middle of the screen, so a
	 * full-screen image can be compared with its colourOf colour.
	 */
	static int centre() {
		return paint()[ 110 * 176 + 88 ];
	}

	static int count( java.util.Vector actors, int kind ) {
		int n = 0;
		// The Vector must hold only Actors; any other element would make the cast throw
		// ClassCastException.
		for( int i = 0; i < actors.size(); i++ ) if( ( (Actor) actors.elementAt( i ) ).kind == kind ) n++;
		return n;
	}

	/** Puts an actor of the kind on the player and runs one update. */
	static void meet( GameplayScreen play, int kind ) {
		// Clearing the list first means the single update sees only the new actor on the player,
		// so the effect checked comes from that kind alone.
		play.enemies.removeAllElements();
		play.enemies.addElement( new Actor( kind, play.player.x, play.player.y ) );
		step( 1 );
	}

	@Test
	public void splashShowsItsImagesInTurnThenTheMenu() throws Exception {
		show( new SplashScreen() );
		assertEquals( colourOf( "/B.png" ), centre() );
		step( 33 );
		assertEquals( colourOf( "/B.png" ), centre() );
		step( 1 );
		assertEquals( colourOf( "/Bitween.png" ), centre() );
		step( 1 );
		// One update after the second image, a key shows the menu background, but the screen is
		// still a SplashScreen.
		press( '5' );
		assertEquals( colourOf( "/m_bg.png" ), centre() );
		// no update has run since the last image loaded, so this key is ignored
		press( '5' );
		// Forty updates pass without the screen changing by itself; only the key pressed after
		// them leaves for the menu.
		step( 40 );
		assertTrue( game.screen instanceof SplashScreen );
		press( '5' );
		assertTrue( game.screen instanceof MainMenuScreen );
	}

	@Test
	public void mainMenuCursorStopsAtTheEndsAndExitEndsTheMidlet() throws Exception {
		MainMenuScreen menu = (MainMenuScreen) show( new MainMenuScreen() );
		// The cursor clamps at both ends: UP at 0 stays at 0, and four DOWNs from 2 stop at 5, the
		// last entry.
		press( UP );
		assertEquals( 0, menu.selected );
		press( DOWN, DOWN );
		assertEquals( 2, menu.selected );
		press( DOWN, DOWN, DOWN, DOWN );
		assertEquals( 5, menu.selected );
		// resume clears the pause that stopFrames set, so FIRE on the last entry is handled;
		// afterwards another MIDlet is current and the loop reads as paused.
		game.resume();
		press( FIRE );
		assertNotSame( midlet, MIDletBridge.getCurrentMIDlet() );
		assertTrue( game.paused );
	}

	@Test
	public void playShowsLoadingThenStageOneRuns() throws Exception {
		MainMenuScreen menu = (MainMenuScreen) show( new MainMenuScreen() );
		// FIRE on entry 0 paints the loading screen at once, in the font colour at the centre.
		press( FIRE );
		assertEquals( colourOf( "/fonts.png" ), centre() );
		step( 4 );
		assertSame( menu, game.screen );
		// The menu stays current through 4 updates and the fifth installs a GameplayScreen, whose
		// move then rises by one each update, reaching 10 after 10.
		step( 1 );
		GameplayScreen play = (GameplayScreen) game.screen;
		assertTrue( play.level instanceof WaterLevel );
		step( 10 );
		assertEquals( 10, play.move );
	}

	@Test
	public void keysMoveThePlayerWithinBoundsAndShotsHitEnemies() throws Exception {
		// Autofire is off so that no shots appear until FIRE is held further down.
		SettingsStore.setAutoFire( false );
		GameplayScreen play = play( 3 );
		hold( RIGHT );
		step( 60 );
		// Sixty updates on RIGHT stop the player at move + 20 + 44 (176 / 4); LEFT brings it back
		// to move + 20, so x is held relative to the scroll position.
		assertEquals( play.move + 20 + 176 / 4, play.player.x );
		release( RIGHT );
		hold( LEFT );
		step( 60 );
		assertEquals( play.move + 20, play.player.x );
		release( LEFT );
		hold( UP );
		step( 100 );
		// The vertical limits sit 16 inside topBound and bottomBound; key '8' moves the player
		// down just as DOWN does.
		assertEquals( play.topBound + 16, play.player.y );
		release( UP );
		hold( '8' );
		step( 100 );
		assertEquals( play.bottomBound - 16, play.player.y );
		release( '8' );

		// a turret on the stage 2 ground stands still and has strength 10, a shot takes 3
		play = play( 2 );
		Actor enemy = new Actor( 16, play.player.x + 100, ( (BossLevel) play.level ).groundY );
		play.enemies.addElement( enemy );
		int score = play.currentScore;
		hold( FIRE );
		step( 1 );
		assertEquals( 1, count( play.playerShots, 46 ) );
		// The loops give the shot up to 40 and then 60 updates to arrive; no points are scored
		// until the enemy leaves the list, and then 20 are added.
		for( int i = 0; i < 40 && enemy.health == 10; i++ ) step( 1 );
		assertEquals( 7, enemy.health );
		assertEquals( score, play.currentScore );
		for( int i = 0; i < 60 && play.enemies.contains( enemy ); i++ ) step( 1 );
		assertFalse( play.enemies.contains( enemy ) );
		assertEquals( score + 20, play.currentScore );

		// an enemy that runs into a kind 10 one earlier in the list: each loses the other's strength
		release( FIRE );
		play = play( 1 );
		Actor rock = new Actor( 10, play.player.x + 60, play.player.y ), fish = new Actor( 11, rock.x, rock.y );
		play.enemies.addElement( rock );
		play.enemies.addElement( fish );
		step( 1 );
		assertFalse( play.enemies.contains( fish ) );
		assertEquals( 1, rock.health );
	}

	@Test
	public void eachPickupAppliesItsEffectAndMessage() throws Exception {
		GameplayScreen play = play( 1 );
		// With 5 bombs, a kind 0 pickup gives 8 and a second one stops at 9, so the pickup adds 3
		// up to a cap of 9.
		play.bomb = 5;
		meet( play, 0 );
		assertEquals( 8, play.bomb );
		meet( play, 0 );
		assertEquals( 9, play.bomb );

		// Strength goes 50 to 90 and then stops at 99; messageTimer is zeroed first because a
		// message still showing drops a new one.
		play.str = 50;
		play.messageTimer = 0;
		meet( play, 1 );
		assertEquals( 90, play.str );
		assertEquals( StringTable.get( 22 ), play.messageText );
		meet( play, 1 );
		assertEquals( 99, play.str );

		play.messageTimer = 0;
		// Lives reach 3 and a second kind 2 pickup keeps them at 3; kind 3 adds 200 points and
		// kind 4 sets invincible to 200.
		meet( play, 2 );
		assertEquals( 3, play.lives );
		assertEquals( StringTable.get( 23 ), play.messageText );
		meet( play, 2 );
		assertEquals( 3, play.lives );

		int score = play.currentScore;
		meet( play, 3 );
		assertEquals( score + 200, play.currentScore );

		play.messageTimer = 0;
		meet( play, 4 );
		assertEquals( 200, play.invincible );
		assertEquals( StringTable.get( 24 ), play.messageText );
	}

	@Test
	public void bombIsAHomingShotInStagesOneAndThreeAndABurstInStageTwo() throws Exception {
		// Stages 1 and 3 only: '0' lowers the bomb count to 2 and adds a kind 45 shot. With an
		// enemy above it, the shot climbs one pixel per update, 5 pixels over 5 updates.
		for( int stage = 1; stage <= 3; stage += 2 ) {
			GameplayScreen play = play( stage );
			press( '0' );
			assertEquals( 2, play.bomb );
			Actor shot = (Actor) play.playerShots.lastElement();
			assertEquals( 45, shot.kind );
			play.enemies.removeAllElements();
			// an enemy that has a sprite in this stage, above and ahead of the shot
			play.enemies.addElement( new Actor( stage == 1 ? 10 : 17, shot.x + 40, shot.y - 30 ) );
			int y = shot.y;
			step( 5 );
			assertEquals( y - 5, shot.y );
		}
		GameplayScreen play = play( 2 );
		// In stage 2, '0' adds no kind 45 shot. The next update releases 5 kind 50 shots and sets
		// burstTimer to 9, which counts down to 0 over 9 updates.
		press( '0' );
		assertEquals( 2, play.bomb );
		assertEquals( 0, count( play.playerShots, 45 ) );
		step( 1 );
		assertEquals( 5, count( play.playerShots, 50 ) );
		assertEquals( 9, play.burstTimer );
		step( 9 );
		assertEquals( 0, play.burstTimer );
	}

	@Test
	public void pauseStopsPlayDrawsItsLabelsTakesTheCheatAndQuits() throws Exception {
		GameplayScreen play = play( 1 );
		step( 5 );
		int font = colourOf( "/fonts.png" );
		// Before the pause this pixel is not in the font colour, so the later match shows that the
		// pause labels are drawn.
		assertFalse( font == paint()[ 213 * 176 + 44 ] );
		press( '1' );
		int move = play.move, x = play.player.x;
		step( 20 );
		// While paused, 20 updates change neither move nor x; a second '1' resumes, and one update
		// then adds 1 to move.
		assertEquals( move, play.move );
		assertEquals( x, play.player.x );
		int[] rgb = paint();
		// Continue at a quarter of the width, Exit at three quarters, 10 above the bottom
		assertEquals( font, rgb[ 213 * 176 + 44 ] );
		assertEquals( font, rgb[ 213 * 176 + 132 ] );
		press( '1' );
		step( 1 );
		assertEquals( move + 1, play.move );

		// The first '1' pauses and the last '1' resumes, as the update after it changes str. With
		// cheat set, that update raises a strength of 5 to maxstr - 1.
		press( '1', '4', '6', '6', '6', '7', '8', '2', '5', '1' );
		assertTrue( play.cheat );
		play.str = 5;
		step( 1 );
		assertEquals( play.maxstr - 1, play.str );

		// '3' translates to the right soft key's action, under the Exit label, and leads to the
		// high score screen.
		press( '1', '3' );
		assertTrue( game.screen instanceof HighScoreScreen );
	}

	@Test
	public void eachBossComesFiresFallsAndLeadsToTheNextStageThenTheWin() throws Exception {
		GameplayScreen play = play( 1 );
		for( int stage = 1; stage <= 3; stage++ ) {
			assertEquals( stage, play.currentStage );
			// Long invincibility keeps the player alive through each boss fight, and a zero
			// messageTimer lets the boss message (string 18) show.
			play.invincible = 5000;
			play.messageTimer = 0;
			play.move = play.bossTriggerX - 1;
			for( int i = 0; i < 3 && play.targetBoss == null; i++ ) step( 1 );
			assertNotNull( play.targetBoss );
			assertEquals( StringTable.get( 18 ), play.messageText );
			play.enemies.removeAllElements();
			play.enemyShots.removeAllElements();
			int bossShots = 0;
			// Enemies and their shots are cleared first, so any shot of kinds 42 to 47 that
			// appears within 40 updates is the boss's.
			for( int i = 0; i < 40 && bossShots == 0; i++ ) {
				step( 1 );
				for( int kind = 42; kind <= 47; kind++ ) bossShots += count( play.enemyShots, kind );
			}
			assertTrue( bossShots > 0 );

			play.bossEnergy = 3;
			play.enemies.removeAllElements();
			// A kind 46 shot placed on bossHitbox brings bossEnergy from 3 to 0 in one update.
			play.playerShots.addElement( new Actor( 46, play.bossHitbox.x, play.bossHitbox.y ) );
			step( 1 );
			assertEquals( 0, play.bossEnergy );
			// The same screen is still current 500 updates after the boss falls. Score, lives and
			// strength are then set away from their current values, so the next stage's fresh
			// screen shows they are carried over rather than reset.
			step( 500 );
			assertSame( play, game.screen );
			int score = play.currentScore + 100, lives = 1, strength = play.str - 7;
			play.currentScore = score;
			play.lives = lives;
			play.str = strength;
			step( 1 );
			if( stage < 3 ) {
				play = (GameplayScreen) game.screen;
				assertEquals( score, play.currentScore );
				assertEquals( lives, play.lives );
				assertEquals( strength, play.str );
			}
		}
		// After stage 3 the next screen is a HighScoreScreen marked as won, and FIRE clears that
		// flag.
		HighScoreScreen scores = (HighScoreScreen) game.screen;
		assertTrue( scores.won );
		press( FIRE );
		assertFalse( scores.won );
	}

	@Test
	public void upMakesTheRunnerJumpAndTheNextJumpWaitsAfterLanding() throws Exception {
		GameplayScreen play = play( 2 );
		int ground = ( (BossLevel) play.level ).groundY;
		// After 30 updates the runner rests at groundY. The three loops count updates on the
		// ground before take-off, updates in the air, and updates on the ground again with UP
		// still held.
		step( 30 );
		assertEquals( ground, play.player.y );
		hold( UP );
		int waited = 0, flight = 0, again = 0;
		for( ; play.player.y == ground && waited < 100; waited++ ) step( 1 );
		assertTrue( play.player.y < ground );
		for( ; play.player.y != ground && flight < 100; flight++ ) step( 1 );
		assertEquals( ground, play.player.y );
		for( ; play.player.y == ground && again < 100; again++ ) step( 1 );
		// the landing update, 20 updates on the ground, then the update that starts the jump
		assertEquals( 22, again );
	}

	@Test
	public void noStrengthCostsALifeThenTheGame() throws Exception {
		GameplayScreen play = play( 1 );
		// With str at 0, the life is lost on the 101st update and not the 100th. That update also
		// moves move back from 1000 to 800 and refills str to maxstr - 1.
		play.move = 1000;
		play.str = 0;
		step( 100 );
		assertEquals( 2, play.lives );
		step( 1 );
		assertEquals( 1, play.lives );
		assertEquals( 800, play.move );
		assertEquals( play.maxstr - 1, play.str );

		// With no lives left, the same 101 updates end the game on a HighScoreScreen that holds
		// the current score and is not marked as won.
		play.lives = 0;
		play.str = 0;
		step( 101 );
		HighScoreScreen scores = (HighScoreScreen) game.screen;
		assertEquals( play.currentScore, scores.newScore );
		assertFalse( scores.won );
	}

	@Test
	public void aNewHighScoreIsRankedNamedSavedAndReadBack() throws Exception {
		// Against 500 to 100, a score of 300 goes into row 3 under CCC's equal score; DDD moves
		// down to row 4 and EEE drops off.
		SettingsStore.saveEntries( new String[] { "AAA", "BBB", "CCC", "DDD", "EEE" }, new int[] { 500, 400, 300, 200, 100 } );
		HighScoreScreen scores = (HighScoreScreen) show( new HighScoreScreen( 300, false ) );
		// a tie keeps the older score above
		assertEquals( 3, scores.highlightRow );
		assertEquals( "CCC", scores.playerNames[ 2 ] );
		assertEquals( 200, scores.highScores[ 4 ] );
		press( RIGHT, RIGHT, LEFT, UP, UP, DOWN );
		assertEquals( "AZ", scores.playerNames[ 3 ] );
		// FIRE saves the name; the screen stays for 2 updates and the third returns to the main
		// menu, whose third entry reopens the table as read back from storage.
		press( FIRE );
		step( 2 );
		assertSame( scores, game.screen );
		step( 1 );
		assertTrue( game.screen instanceof MainMenuScreen );
		press( DOWN, DOWN, FIRE );
		scores = (HighScoreScreen) game.screen;
		assertEquals( "AZ", scores.playerNames[ 3 ] );
		assertEquals( 300, scores.highScores[ 3 ] );
		assertEquals( "DDD", scores.playerNames[ 4 ] );
	}

	@Test
	public void optionsToggleAutofireAndChooseTheLanguage() throws Exception {
		SettingsStore.setAutoFire( true );
		MainMenuScreen menu = (MainMenuScreen) show( new MainMenuScreen() );
		// DOWN, FIRE opens options with the cursor on entry 2. FIRE there turns autofire off and
		// relabels the entry with string 15.
		press( DOWN, FIRE );
		assertSame( menu.optionsMenu, menu.currentMenu );
		// sound and music are hidden: EventSink toggles neither
		assertEquals( 2, menu.selected );
		press( FIRE );
		assertFalse( SettingsStore.isAutoFireSet() );
		assertEquals( 15, menu.optionsMenu[ 2 ] );
		GameplayScreen play = play( 1 );
		step( 50 );
		// With autofire off, 50 updates make no kind 46 shot; after turning it back on, 2 updates
		// make one.
		assertEquals( 0, count( play.playerShots, 46 ) );
		menu = (MainMenuScreen) show( new MainMenuScreen() );
		press( DOWN, FIRE, FIRE );
		assertTrue( SettingsStore.isAutoFireSet() );
		play = play( 1 );
		step( 2 );
		assertEquals( 1, count( play.playerShots, 46 ) );

		menu = (MainMenuScreen) show( new MainMenuScreen() );
		press( DOWN, FIRE, DOWN, FIRE, DOWN, FIRE );
		String[] lines = stringsTxt();
		assertEquals( lines[ 42 + 5 ], StringTable.get( 5 ) );
		assertEquals( 2, SettingsStore.readLanguage() );
		assertSame( menu.mainMenu, menu.currentMenu );
		// The stored language wins over the fr-FR locale, so string 5 does not change; writing 0
		// and loading language 1 puts back the state the other tests expect.
		StringTable.initLanguage( "fr-FR", null );
		assertEquals( lines[ 42 + 5 ], StringTable.get( 5 ) );
		SettingsStore.writeLanguage( 0 );
		StringTable.loadStrings( 1 );
	}

	@Test
	public void creditsAndHelpScrollAndFireReturnsToTheMenu() throws Exception {
		MainMenuScreen menu = (MainMenuScreen) show( new MainMenuScreen() );
		// Entry 3 opens credits and entry 4 opens help; after 20 updates the picture has changed,
		// and FIRE returns to the main menu.
		for( int entry = 3; entry <= 4; entry++ ) {
			for( int i = 0; i < entry; i++ ) press( DOWN );
			press( FIRE );
			assertSame( entry == 3 ? menu.creditsMenu : menu.helpMenu, menu.currentMenu );
			int[] before = paint();
			step( 20 );
			assertFalse( Arrays.equals( before, paint() ) );
			press( FIRE );
			assertSame( menu.mainMenu, menu.currentMenu );
		}
	}

	@Test
	public void settingsWithoutTheLayoutMarkerAreRebuilt() throws Exception {
		SettingsStore.writeLanguage( 3 );
		SettingsStore.writeInt( 6, -2 );
		// resetIfInvalid keeps the store while int 16 is untouched, so language 3 and the -2 at
		// index 6 survive.
		SettingsStore.resetIfInvalid();
		assertEquals( 3, SettingsStore.readLanguage() );
		assertEquals( -2, SettingsStore.readInt( 6 ) );
		// Once int 16 is 7, the store is rebuilt: int 16 becomes 65545, language 0, string 5
		// "empty", and autofire is on.
		SettingsStore.writeInt( 16, 7 );
		SettingsStore.resetIfInvalid();
		assertEquals( 65545, SettingsStore.readInt( 16 ) );
		assertEquals( 0, SettingsStore.readLanguage() );
		assertEquals( "empty", SettingsStore.readString( 5 ) );
		assertTrue( SettingsStore.isAutoFireSet() );
	}

	@Test
	public void aMessageShowsForItsTimeAndDropsAnotherMeanwhile() throws Exception {
		GameplayScreen play = play( 1 );
		play.str = 50;
		play.messageTimer = 0;
		meet( play, 1 );
		String energy = StringTable.get( 22 );
		assertEquals( energy, play.messageText );
		// Message 22 draws font-coloured pixels between rows 29 and 200, and the second pickup
		// leaves the message text unchanged.
		assertTrue( textPixels( paint(), 29, 200 ) > 0 );
		meet( play, 2 );
		assertEquals( energy, play.messageText );
		// The message lasts 8 updates per character, counting from the update that set it: it
		// still shows after length * 8 - 1 updates in all, and the next update zeroes the timer
		// and clears the text.
		step( energy.length() * 8 - 3 );
		assertTrue( textPixels( paint(), 29, 200 ) > 0 );
		step( 1 );
		assertEquals( 0, play.messageTimer );
		assertEquals( 0, textPixels( paint(), 29, 200 ) );
	}

	@Test
	public void hostPauseAndStartPauseAndResumeTheGame() throws Exception {
		GameplayScreen play = play( 1 );
		// Showing the canvas and waiting until it is shown lets pauseApp and startApp reach a
		// running loop. stopFrames at the end hides the canvas again for the tests that follow.
		Display.getDisplay( midlet ).setCurrent( game.canvas );
		while( !game.canvas.isShown() ) Thread.sleep( 10 );
		midlet.pauseApp();
		assertTrue( game.paused );
		assertTrue( play.isPaused );
		midlet.startApp();
		assertFalse( game.paused );
		stopFrames();
	}
}
