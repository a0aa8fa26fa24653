/*
 * Draws a horizontally scrolling tile map from one sprite sheet; tiles holds one byte per cell in
 * row order, and paint draws rows firstRow to rows-1 across the columns under the view.
 */
import javax.microedition.lcdui.Graphics;

class TileLayer 
 {
	private int viewWidth;
	private int viewHeight;
	Sprite sprite;
	byte[] tiles;
	int columns;
	int firstRow;
	int rows;
	int columnWidth;
	int tileWidth;
	int tileHeight;
	int visibleHeight;
	
	TileLayer(Sprite sprite, int viewWidth, int viewHeight, int columns, int firstRow, int rows, int reserved) 
	 {
		this.viewWidth=viewWidth;
		this.viewHeight = viewHeight;
		this.columns=columns;
		this.firstRow=firstRow;
		this.rows=rows;
		this.sprite=sprite;
		tiles=new byte[rows*columns];
		if (sprite==null||sprite.width<1) 
		 {return;};
		tileWidth=sprite.width;
		tileHeight=sprite.baseline;
		columnWidth=tileWidth;
		visibleHeight=(rows-firstRow)*tileHeight;
	 }

	int paintCount = 0;

	public void paint(Graphics g, int scrollX, int top) {
		int w, z, pz;
		paintCount++;
		// E.g. scrollX 50 with 16-pixel columns starts at column 3, shifted 2 pixels left.
		int firstColumn = scrollX/columnWidth;
		int x = scrollX-firstColumn*columnWidth;
		int visibleColumns=viewWidth/columnWidth+2;
		// Nothing is drawn once the needed columns would run past the map's last column.
		if (firstColumn+visibleColumns>columns) return;
		for (int row = firstRow; row < rows; row++) {
			pz = row*columns;
			w = top+(row-firstRow)*tileHeight;
			for (int u = 0; u < visibleColumns; u++) {
				z = tiles[u+firstColumn + pz];
				// Bytes are signed, so adding 256 maps -128..-1 to 128..255; the value is split
				// into z%10 and z/10 for paintFrameAt.
				if (z<0) z=256+z;
				// 255 marks an empty cell
				if (z==255) continue;
				sprite.paintFrameAt(g, u*tileWidth-x, w, z%10,z/10, 0);
			}
		}
	}
}
