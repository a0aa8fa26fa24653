/*
 * Nokia FullCanvas version of the event forwarder, created by name in MaxMidlet when that API
 * exists. It passes paint, key and pointer events to the GameLoop set by setGame, uses pointer
 * codes 1, 2 and 3 for drag, press and release, and pauses the game when hidden.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class NokiaCanvas extends FullCanvas implements GameBound {
	
	
	private GameLoop game = null;

	NokiaCanvas() {}

	public void setGame( GameLoop game_ ) { game = game_; }
	
	public void hideNotify() {
		game.pause();
	}
	
	public void keyPressed( int keyCode ) {
		game.keyPressed( keyCode );
	}
	
	public void keyReleased( int keyCode ) {
		game.keyReleased( keyCode );
	}
	
	public void paint( Graphics g ) {
		game.paint( g );
	}
	
	public void pointerDragged( int x, int y ) {
		game.handlePointer(x, y, 1);
	}

	public void pointerPressed( int x, int y ) {
		game.handlePointer( x, y, 2 );
	}

	public void pointerReleased( int x, int y) {
		game.handlePointer(x, y, 3);
	}
}
