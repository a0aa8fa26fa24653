import javax.microedition.lcdui.Canvas;

import javax.microedition.lcdui.Graphics;

/**
 * A plain full-screen-less Canvas that forwards paint, key and pointer events to the GameLoop
 * given by setGame, with handlePointer codes 1 for drag, 2 for press and 3 for release; hiding the
 * canvas pauses the game, and setGame must run before any event arrives.
 */
class FallbackCanvas extends Canvas implements GameBound {
	
	
	private GameLoop game = null;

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
