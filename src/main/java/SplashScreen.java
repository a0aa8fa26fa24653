/*
 * Shows three splash images in order and then hands over to the main menu. setSize loads the first
 * image. update moves offset down by 3 and advances automatically on every image but the last. A
 * key press advances at once, and past the last image it returns a MainMenuScreen created by name.
 */
import javax.microedition.lcdui.Graphics;

class SplashScreen implements Screen {

    private int width, height;

    String[] framePaths = {"/B.png", "/Bitween.png", "/m_bg.png"};
    int frameIndex, offset;
    Sprite image = null;

    public void loadFrame(int index) {
        this.offset = 0;
        // Reaching the third image starts the EventSink session, whether by key or by timeout.
        if (index == 2) {
            EventSink.instance.startSession();
        }

        this.frameIndex = index;
        this.image = Sprite.load(this.framePaths[index], 1, -1);
    }

    @Override
    public void setSize(int w, int h) {
        this.loadFrame(0);

        this.width = w;
        this.height = h;
    }

    @Override
    public Screen update() {

        // Offset falls from 0 by 3 per update and first drops below -100 at -102, after 34
        // updates, so each earlier image shows for 34 updates.
        offset -= 3;

        // The last image never advances here; only a key press leaves it.
        if (offset < -100 && frameIndex != framePaths.length - 1) {
            if (++frameIndex == framePaths.length) {
                try {
                    return (Screen) Class.forName("MainMenuScreen").newInstance();
                } catch (Exception e) {
                }
            }
            this.loadFrame(this.frameIndex);
        }

        return this;
    }

    @Override
    public void paint(Graphics g) {

        int tmpOffset = offset < 0 ? 0 : offset;
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        // Paints the image one row at a time, using row i as frame i, centred on the screen; even
        // rows shift left and odd rows right by tmpOffset, and when the image is taller than the
        // screen, drawing starts at the top.
        for (int i = 0, x0 = (width - image.width) / 2, y0 = (height - image.height) / 2; i < image.height; ++i) {
            image.paintFrame(g, x0 + ((i & 1) == 0 ? -tmpOffset : tmpOffset), i + ((y0 < 0) ? 0 : y0), i, 0);
        }
    }

    @Override
    public Screen keyPressed(int code, char c) {


        // A key advances only once offset is negative, which needs at least one update after the
        // image loaded.
        if (offset < 0) {
            if (++frameIndex == framePaths.length) {
                try {
                    return (Screen) Class.forName("MainMenuScreen").newInstance();
                } catch (Exception e) {
                }
            }
            this.loadFrame(this.frameIndex);
        }

        return (this);
    }

    public void keyReleased(int code, char c) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased() {
    }

    @Override
    public void pause() {
    }
}
