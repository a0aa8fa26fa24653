/*
 * Defines the contract game screens meet; update and keyPressed return the screen to show next.
 */
import javax.microedition.lcdui.Graphics;

interface Screen {
    void setSize(int w, int h);
    Screen update();
    void paint(Graphics g);
    Screen keyPressed(int keyCode, char letter);
    void keyReleased(int keyCode, char letter);
    void pointerDragged(int x, int y);
    void pointerReleased();
    void pause();
}
