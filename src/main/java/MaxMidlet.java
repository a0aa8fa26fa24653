/*
 * MIDlet lifecycle. The constructor resets invalid settings, installs the event sink and the
 * sprite factory, and sets the language from the platform locale. The first startApp builds the
 * GameLoop on a chosen canvas and shows it; a later startApp restores the current screen and
 * resumes the game only if its canvas is that screen. pauseApp and destroyApp pause the game.
 */
import javax.microedition.lcdui.Canvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class MaxMidlet extends MIDlet {

	protected GameLoop game = null;

	public MaxMidlet() {
		SettingsStore.resetIfInvalid();
		EventSink.instance = createSession();
		Sprite.setFactory( createFactory() );
		// A failure to set up the language is swallowed so the MIDlet still starts.
		try {
			StringTable.initLanguage( System.getProperty( "microedition.locale" ), System.getProperty( "microedition.encoding" ) );
		} catch( Exception e ) {
		}
	}

	public final void startApp() {
		Displayable current = Display.getDisplay( this ).getCurrent();
		if( current == null ) {
			game = new GameLoop(this, createCanvas());
			Display.getDisplay( this ).setCurrent( game.canvas );
			game.resume();
		} else {
			Display.getDisplay( this ).setCurrent( current );
			if ( null != game && current == game.canvas )
				game.resumeGame();
		} 
	}
   
	public final void pauseApp() {
		if( game != null ) {
			game.pause();
		}
  
		EventSink.instance.onPause();
	}
	
	public final void destroyApp( boolean unconditional ) { 
		if( game != null ) {	
			game.pause();
		}
	}
	
	/**
	 * Calls destroyApp first so the game is paused before the platform is told the MIDlet is done.
	 */
	void exit() {
		destroyApp( false );
		notifyDestroyed();
	}

	
	public void displayChanged(Displayable displayable) {

	}

	private static EventSink createSession() {
		return new EventSink();
	}
	
	private static Sprite createFactory() {
		try {
			// The sprite factory class is found by name, and the resulting instance serves as the
			// prototype for every Sprite.load.
			return (Sprite) Class.forName( "SpriteSheet" ).newInstance();
		} catch( Exception e ) { 
			return null; 
		}
	}
	


	// uses the Nokia full-screen canvas when that API is present, otherwise the fallback canvas
	private Canvas createCanvas() {
		// Because NokiaCanvas is loaded by name only after FullCanvas is found, this class holds
		// no direct reference to the Nokia API.
		try {
			Class.forName( "com.nokia.mid.ui.FullCanvas" );
			return (Canvas) Class.forName( "NokiaCanvas" ).newInstance();
		} catch( Exception e1 ) {
			FallbackCanvas f = new FallbackCanvas();
			displayChanged( f );
			return f;
		}
	}

}
