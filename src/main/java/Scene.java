/*
 * Level contract: init with the screen size, then update and render.
 */
import javax.microedition.lcdui.Graphics;

interface Scene {

	void init( GameplayScreen game_, int w, int h );

	void update( GameplayScreen game_ );

	void render( Graphics g, GameplayScreen game_ );

}
