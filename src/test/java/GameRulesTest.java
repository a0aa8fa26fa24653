/*
 * Checks the lower-level rules that the job tests rely on: GameLoop key translation and frame
 * timing, SpriteSheet cells, TileLayer drawing, Sprite.fillGradient, StringTable's choice of
 * language, and the length limits of a high-score name. Most tests draw into small Images and
 * compare the pixels read back with Host.pixels.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on: key mapping, sprite sheets, tile layers, gradients and languages.
 */
public class GameRulesTest extends Host {

	@Before
	public void startMidlet() throws Exception {
		start();
	}

	/**
	 * Paints one frame at the origin of a new 4 x 2 mutable image, which starts white. Index 0 is
	 * then the frame's top-left pixel, and index 2 is the first pixel right of a 2-wide cell.
	 */
	static int[] drawn( Sprite sheet, int frame ) {
		Image cell = Image.createImage( 4, 2 );
		sheet.paintFrame( cell.getGraphics(), 0, 0, frame, 0 );
		return pixels( cell );
	}

	@Test
	public void keysMapSoftKeysThenGameActionsThenDigits() {
		// Soft key codes -6, -7, 21 and 22 come first, then the arrow and fire codes, then digits.
		// 48 ('0') maps to 8, while '7', '9' and '*' map to -1.
		int[][] keyToAction = {
			{ -6, 5 }, { -7, 6 }, { 21, 5 }, { 22, 6 }, { 48, 8 },
			{ UP, 3 }, { LEFT, 1 }, { RIGHT, 2 }, { DOWN, 4 }, { FIRE, 7 },
			{ '1', 5 }, { '2', 3 }, { '3', 6 }, { '4', 1 }, { '5', 7 }, { '6', 2 }, { '8', 4 },
			{ '7', -1 }, { '9', -1 }, { '*', -1 } };
		for( int i = 0; i < keyToAction.length; i++ )
			assertEquals( "key " + keyToAction[ i ][ 0 ], keyToAction[ i ][ 1 ], game.translateKey( keyToAction[ i ][ 0 ] ) );
	}

	@Test
	public void aFrameWaitsOutTheFrameDelay() {
		show( new MainMenuScreen() );
		long start = System.currentTimeMillis();
		// With the menu showing, a single run() lasts at least 45 ms.
		game.run();
		assertTrue( System.currentTimeMillis() - start >= 45 );
	}

	@Test
	public void twoPaintsInAFrameQueueOneRun() throws Exception {
		show( new MainMenuScreen() );
		final int[] runs = { 0 };
		EventSink sink = EventSink.instance;
		// with the canvas hidden, each run pauses the loop, which tells EventSink
		EventSink.instance = new EventSink() {
			void onPause() {
				runs[ 0 ]++;
			}
		};
		// both paints on the host's event thread, before the run they queue can start
		Display.getDisplay( midlet ).callSerially( () -> {
			game.paint( image.getGraphics() );
			game.paint( image.getGraphics() );
		} );
		Thread.sleep( 300 );
		EventSink.instance = sink;
		assertEquals( 1, runs[ 0 ] );
	}

	@Test
	public void spriteSheetCellsAndFramesPastTheEnd() throws Exception {
		// cells.png: four 2 x 2 cells side by side
		SpriteSheet counted = new SpriteSheet( "/cells.png", 4, 1 );
		assertEquals( 2, counted.width );
		assertEquals( 2, counted.baseline );
		SpriteSheet sized = new SpriteSheet( "/cells.png", -2, -1 );
		assertEquals( 4, sized.frameCount );
		assertEquals( 1, sized.baseline );
		assertEquals( 2, sized.height );
		SpriteSheet missing = new SpriteSheet( "/none.png", 4, 1 );
		assertEquals( 0, missing.width );

		int[] cell = new int[ 4 ];
		for( int i = 0; i < 4; i++ ) cell[ i ] = drawn( counted, i )[ 0 ];
		// past the end the frames run back: 4 shows cell 2, 5 cell 1, 6 cell 0, later ones cell 0
		int[] frameToCell = { 4, 2, 5, 1, 6, 0, 7, 0, 50, 0, -3, 0 };
		for( int i = 0; i < frameToCell.length; i += 2 )
			assertEquals( "frame " + frameToCell[ i ], cell[ frameToCell[ i + 1 ] ], drawn( counted, frameToCell[ i ] )[ 0 ] );
		// only the chosen cell is drawn
		assertEquals( 0xffffffff, drawn( counted, 1 )[ 2 ] );
	}

	@Test
	public void tileLayerDrawsItsCellsAndSkipsPastItsLastColumn() throws Exception {
		SpriteSheet sheet = new SpriteSheet( "/cells.png", 4, 1 );
		// 176 / 2 + 2 = 90 columns are drawn from the first visible one
		TileLayer layer = new TileLayer( sheet, 176, 220, 100, 0, 1, 0 );
		// Cells are 2 pixels wide, so tile 5 starts at x 10 and shows cell 3.
		layer.tiles[ 5 ] = 3;
		Image view = Image.createImage( 176, 2 );
		int[] rgb;
		layer.paint( view.getGraphics(), 0, 0 );
		rgb = pixels( view );
		assertEquals( drawn( sheet, 0 )[ 0 ], rgb[ 0 ] );
		assertEquals( drawn( sheet, 3 )[ 0 ], rgb[ 10 ] );

		view = Image.createImage( 176, 2 );
		// At offset 20 the rightmost pixel still shows cell 0; at offset 22 pixel 0 stays white.
		layer.paint( view.getGraphics(), 20, 0 );
		assertEquals( drawn( sheet, 0 )[ 0 ], pixels( view )[ 175 ] );
		view = Image.createImage( 176, 2 );
		layer.paint( view.getGraphics(), 22, 0 );
		assertEquals( 0xffffffff, pixels( view )[ 0 ] );
	}

	@Test
	public void gradientBandsAreEightPixelsColouredAtTheirTop() {
		Image view = Image.createImage( 1, 24 );
		Graphics g = view.getGraphics();
		// Black to (200, 100, 40) over 20 rows: each 8-row band takes the colour at its top row.
		// Rows 8-15 get 8/20 of the way, (80, 40, 16); rows 16-19 get 16/20, (160, 80, 32); row 20
		// stays white.
		Sprite.fillGradient( g, 0, 0, 1, 20, 0, 0, 0, 200, 100, 40 );
		int[] rgb = pixels( view );
		assertEquals( 0xff000000, rgb[ 7 ] );
		assertEquals( 0xff502810, rgb[ 8 ] );
		assertEquals( 0xff502810, rgb[ 15 ] );
		assertEquals( 0xffa05020, rgb[ 19 ] );
		assertEquals( 0xffffffff, rgb[ 20 ] );
		// A height of 0 draws nothing, so pixel 0 keeps the black drawn before.
		Sprite.fillGradient( g, 0, 0, 1, 0, 9, 9, 9, 9, 9, 9 );
		assertEquals( 0xff000000, pixels( view )[ 0 ] );
	}

	@Test
	public void localePicksTheLanguageOnlyWithoutAStoredChoice() throws Exception {
		// Stored language 0 means no choice has been made, so each locale decides: it, fr, de and
		// es give 2 to 5, while en-US and null give 1. String 41 then comes from that language's
		// 42-line block.
		SettingsStore.writeLanguage( 0 );
		String[] locales = { "it-IT", "fr-FR", "de-DE", "es-ES", "en-US", null };
		int[] languages = { 2, 3, 4, 5, 1, 1 };
		String[] lines = stringsTxt();
		for( int i = 0; i < locales.length; i++ ) {
			StringTable.initLanguage( locales[ i ], null );
			assertEquals( languages[ i ], StringTable.language );
			assertEquals( lines[ ( languages[ i ] - 1 ) * 42 + 41 ], StringTable.get( 41 ) );
		}
		// the end of the stream ends a last line that has no line break
		assertEquals( "Ok", StringTable.readLine( new java.io.ByteArrayInputStream( "\nOk".getBytes() ) ) );
	}

	@Test
	public void highScoreNameKeepsOneToFiveLetters() throws Exception {
		HighScoreScreen scores = (HighScoreScreen) show( new HighScoreScreen( 1, false ) );
		// The name never goes below one letter, since LEFT on "A" leaves "A", and six RIGHTs stop
		// at five letters.
		press( LEFT );
		assertEquals( "A", scores.nameBuilder.toString() );
		press( RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT );
		assertEquals( "AAAAA", scores.nameBuilder.toString() );
	}
}
