/**
 * Lets either canvas class receive the GameLoop it forwards events to.
 */
interface GameBound {
	
	void setGame( GameLoop game_ );

}
