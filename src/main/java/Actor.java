/**
 * Holds one game object's world position, kind code, state counter and health; the constructor
 * starts state at 0 and picks health from a per-kind table, using 10 for any kind not listed.
 */
class Actor {
	int x, y;
	int state;
	int health;
	int kind;

	Actor( int kind_, int x_, int y_ ) {
		x = x_; y = y_;
		kind = kind_;
		state = 0;
		health = 10;
		switch( kind ) {
		case 10: health = 3; break;
		case 12: health = 4; break;
		case 11: health = 2; break;
		case 13: health = 10; break;
		case 40: health = 3; break;
		case 41: health = 5; break;
		case 42: health = 7; break;
		case 43: health = 7; break;
		case 44: health = 7; break;
		case 45: health = 10; break;
		case 46: health = 3; break;
		case 47: health = 20; break;
		case 19: health = 20; break;
		default: break;
		}
	}
	
}
