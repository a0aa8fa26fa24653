/*
 * Abstract image strip with a static factory. setFactory installs a prototype whose createSprite
 * builds every sprite that load returns, so load works only after the factory is set. Static
 * helpers draw text from a font strip and fill a vertical gradient.
 */
import javax.microedition.lcdui.Graphics;

abstract class Sprite {

	private static Sprite factory = null;
	public static void setFactory( Sprite factory_ ) { factory = factory_; }
	public static Sprite load( String fileName, int columns, int rows ) { return factory.createSprite( fileName, columns, rows ); }

	public abstract Sprite createSprite( String fileName, int columns, int rows );

	public abstract void paintFrame( Graphics g, int x, int y, int frame, int anchor );
	public abstract void paintFrameAt( Graphics g, int x, int y, int column, int row, int transform );

	public int columns = 1, rows = 1;
	
	public int frameCount;

	public int width, height;
	public int baseline;



	public static void drawText( Graphics g, Sprite fontSprite, String t, int x, int y, int anchor ) {

		// Upper-casing means lower-case letters use the upper-case frames.
		t = t.toUpperCase();
		int len = t.length();

		int w = len * fontSprite.width;

		// Without the VCENTER bit the text is centred on x: five characters 6 px wide shift x left
		// by 15.
		if( ( anchor & Graphics.VCENTER ) == 0 ) {
			x -= w / 2;
		}

		for( int i = 0; i < len; i++ ) {
			fontSprite.paintFrame( g, x + i * fontSprite.width, y, t.charAt( i ) - 1, 0 ); // font frames start at character code 1
		}

	}
	
	public static void fillGradient( Graphics g, int x, int y, int width, int height, int c0r, int c0g, int c0b, int c1r, int c1g, int c1b ) {
		// Fills in 8 px bands, each coloured by its top edge; for height 20 the bands start at 0,
		// 8 and 16, and the last is clipped to 4 px. A height of 0 draws nothing.
		for( int bandTop = 0; bandTop < height; bandTop += 8 ) {
			g.setColor( c0r + ( c1r - c0r ) * bandTop / height, c0g + ( c1g - c0g ) * bandTop / height, c0b + ( c1b - c0b ) * bandTop / height );
			g.fillRect( x, y + bandTop, width, 8 > height - bandTop ? height - bandTop : 8 );
		}
	}

}
