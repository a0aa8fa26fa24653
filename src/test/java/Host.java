import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MaxMidlet in MicroEmulator as the host does, then hides its canvas so that the host's own
 * frames stop and a test steps the GameLoop alone.
 */
class Host {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static MaxMidlet midlet;
	static GameLoop game;
	static Image image;

	/** Starts the MIDlet once, and again after a test ended it. */
	static GameLoop start() throws Exception {
		if( midlet == null || MIDletBridge.getCurrentMIDlet() != midlet ) {
			Headless.main( new String[] { "--appclassloader", "system", "MaxMidlet" } );
			midlet = (MaxMidlet) MIDletBridge.getCurrentMIDlet();
			game = midlet.game;
			image = Image.createImage( 176, 220 );
			stopFrames();
		}
		return game;
	}

	/** Shows another displayable: the canvas is hidden, the loop pauses and its frames stop. */
	static void stopFrames() throws Exception {
		Display.getDisplay( midlet ).setCurrent( new Form( "" ) );
		while( !game.paused ) Thread.sleep( 10 );
		Thread.sleep( 100 );
	}

	static Screen show( Screen screen ) {
		game.setScreen( screen );
		return game.screen;
	}

	/** A new game at the given stage, as the menu starts it, with a seeded spawn chance. */
	static GameplayScreen play( int stage ) {
		GameplayScreen play = (GameplayScreen) show( new GameplayScreen( stage, 99, 2, 0 ) );
		play.random = new Random( stage );
		return play;
	}

	/** Keys reach the game through its canvas, as the phone delivers them. */
	static void hold( int key ) {
		( (NokiaCanvas) game.canvas ).keyPressed( key );
	}

	static void release( int key ) {
		( (NokiaCanvas) game.canvas ).keyReleased( key );
	}

	static void press( int... keys ) {
		for( int i = 0; i < keys.length; i++ ) {
			hold( keys[ i ] );
			release( keys[ i ] );
		}
	}

	static void step( int updates ) {
		for( int i = 0; i < updates; i++ ) game.advance();
	}

	static int[] paint() {
		game.screen.paint( image.getGraphics() );
		return pixels( image );
	}

	static int[] pixels( Image from ) {
		int[] rgb = new int[ from.getWidth() * from.getHeight() ];
		from.getRGB( rgb, 0, from.getWidth(), 0, 0, from.getWidth(), from.getHeight() );
		return rgb;
	}

	/** The flat colour of a placeholder image. */
	static int colourOf( String path ) throws Exception {
		return pixels( Image.createImage( path ) )[ 0 ];
	}

	/** How many pixels between rows top and bottom have the font's colour. */
	static int textPixels( int[] rgb, int top, int bottom ) throws Exception {
		int font = colourOf( "/fonts.png" ), n = 0;
		for( int i = top * 176; i < bottom * 176; i++ ) if( rgb[ i ] == font ) n++;
		return n;
	}

	static String[] stringsTxt() throws Exception {
		InputStream in = Host.class.getResourceAsStream( "/strings.txt" );
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for( int b; ( b = in.read() ) != -1; ) all.write( b );
		return all.toString( "US-ASCII" ).split( "\n" );
	}
}
