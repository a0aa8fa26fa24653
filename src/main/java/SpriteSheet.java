/*
 * Draws single frames from a sprite sheet image cut into a grid of equal cells. The constructor
 * loads the image and works out cell sizes and counts. paintFrame turns a frame number into a
 * column and row, and paintFrameAt clips to one cell and shifts the image so only that cell shows.
 * After construction frameCount is the column count, height the row count, width the cell width
 * and baseline the cell height in pixels.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SpriteSheet extends Sprite {
    private Image image;

    /**
     * An instance made with the no-arg constructor can act as a factory for loaded sheets.
     */
    public Sprite createSprite(String path, int frameCount, int height) {
        return new SpriteSheet(path, frameCount, height);
    }

    public SpriteSheet() {
    }

    /**
     * For a 64×32 image, counts 4 and 2 give 16×16 cells, and -16 and -16 give the same cells and
     * set the counts to 4 and 2. A failed load, or a zero count dividing by zero, leaves image
     * null and both sizes 0, so painting does nothing.
     */
    public SpriteSheet(String path, int frameCount, int height) {
        this.frameCount = frameCount;
        this.height = height;

        try {
            this.image = Image.createImage(path);
            // positive counts split the image into that many cells, negative values give the cell size
            if (this.frameCount > 0) {
                this.width = this.image.getWidth() / this.frameCount;
            } else {
                this.width = -this.frameCount;
            }

            if (this.frameCount < 0) {
                this.frameCount = this.image.getWidth() / this.width;
            }

            if (this.height > 0) {
                this.baseline = this.image.getHeight() / this.height;
            } else {
                this.baseline = -this.height;
            }

            if (this.height < 0) {
                this.height = this.image.getHeight() / this.baseline;
            }
        } catch (Exception e) {
            this.image = null;
            this.width = 0;
            this.baseline = 0;
        }

    }

    public void paintFrame(Graphics g, int localX, int localY, int frame, int transform) {
        if (this.image == null) {
            return;
        }

        // frames past the end run backwards through the sheet
        if (frame >= this.frameCount * this.height) {
            // With 4 cells, frame 4 gives 2, 5 gives 1 and 6 gives 0, so the last cell is not shown
            // twice; later frames clamp to 0.
            frame = this.frameCount * this.height * 2 - frame - 2;
        }

        if (frame < 0) {
            frame = 0;
        }

        if (frame >= this.frameCount * this.height) {
            frame = this.frameCount * this.height - 1;
        }

        if (this.columns == 1 && this.rows == 1) {
            // Frames run row by row, so with 4 columns frame 5 is column 1 of row 1.
            this.paintFrameAt(g, localX, localY, frame % this.frameCount, frame / this.frameCount, transform);
        } else {
            // With more than one column or row, the same frame is tiled across a grid, one cell
            // apart.
            for (int columnIndex = 0; columnIndex < this.columns; ++columnIndex) {
                for (int rowIndex = 0; rowIndex < this.rows; ++rowIndex) {
                    this.paintFrameAt(g, localX + columnIndex * this.width, localY + rowIndex * this.baseline, frame % this.frameCount, frame / this.frameCount, transform);
                }
            }
        }

    }

    public void paintFrameAt(Graphics g, int localX, int localY, int column, int row, int transform) {
        try {
            if (this.image == null) {
                return;
            }

            // bit 1 centers horizontally, bit 2 centers vertically
            if ((transform & 1) != 0) {
                // With a 16-pixel cell, x moves 8 pixels left so it marks the cell's center.
                localX -= this.width / 2;
            }

            if ((transform & 2) != 0) {
                localY -= this.baseline / 2;
            }

            if (this.frameCount == 1 && this.height == 1) {
                g.drawImage(this.image, localX, localY, Graphics.LEFT | Graphics.TOP);
            } else {
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();

                // clip to the cell so only the selected frame of the sheet is drawn
                int drawX = Math.max(clipX, localX);
                int drawY = Math.max(clipY, localY);
                int drawWidth = Math.min(localX + this.width - drawX, clipX + clipWidth - drawX);
                int drawHeight = Math.min(localY + this.baseline - drawY, clipY + clipHeight - drawY);
                if (drawWidth > 0 && drawHeight > 0) {
                    g.setClip(drawX, drawY, drawWidth, drawHeight);
                    // Shifting by column·width puts the chosen cell at localX: with 16-pixel
                    // cells, column 2 draws the image at localX - 32.
                    g.drawImage(this.image, localX - column * this.width, localY - row * this.baseline, Graphics.LEFT | Graphics.TOP);
                }

                // The clip is restored even when the cell is off-clip, so later drawing keeps the
                // caller's clip.
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
