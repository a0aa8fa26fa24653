/*
 * Runs the game one frame at a time on the display's serial-call queue. run updates the current
 * screen unless paused, repaints the canvas synchronously and sleeps out the rest of a 50 ms
 * frame. paint draws the screen and queues the next run, so paint and run keep each other going.
 * Screens hand back their successor from update and keyPressed, and setScreen swaps it in and
 * sizes it to the canvas, or exits the midlet on null. Raw key codes are turned into action
 * numbers 1 to 8 before they reach the screen.
 */
import javax.microedition.lcdui.Canvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameLoop implements Runnable {
   /**
    * Target frame length in milliseconds.
    */
   final int frameDelay;
   final MaxMidlet midlet;
   /**
    * Time the last run took in ms, covering update plus repaint; updateMillis covers the update
    * alone, and lastIdle is the sleep that was left.
    */
   private int frameMillis;
   private int lastIdle;
   private int updateMillis;
   private int pauseCount;
   Canvas canvas;
   Screen screen;
   boolean paused;
   private boolean frameQueued;

   public GameLoop(MaxMidlet midlet, Canvas canvas) {
      this.frameDelay = 50;
      this.frameMillis = 0;
      this.lastIdle = 0;
      this.updateMillis = 0;
      this.pauseCount = 0;
      this.screen = null;
      this.paused = false;
      this.midlet = midlet;
      this.canvas = canvas;
      ((GameBound) canvas).setGame(this);

      try {
         // If the first screen fails to build, screen stays null and the exception is only
         // printed.
         this.screen = new SplashScreen();
         this.screen.setSize(canvas.getWidth(), canvas.getHeight());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void resume() {
      this.paused = false;
   }

   public void onShow() {
   }

   public void pause() {
      this.paused = true;
      if (this.screen != null) {
         this.screen.pause();
      }

      EventSink.instance.onPause();
   }

   public void resumeGame() {
      this.paused = false;
      EventSink.instance.onResume();
   }

   public void run() {
      // Cleared before the repaint below, so that the paint it triggers may queue the next run.
      this.frameQueued = false;
      try {
         long start = System.currentTimeMillis();
         if (!this.paused) {
            this.advance();
         }

         this.updateMillis = (int) (System.currentTimeMillis() - start);
         // When the canvas is hidden no repaint happens, so this run queues no further frame,
         // since only paint calls callSerially.
         if (this.canvas.isShown()) {
            this.canvas.repaint(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
            this.canvas.serviceRepaints();
         } else {
            this.pause();
         }

         this.frameMillis = (int) (System.currentTimeMillis() - start);
         // Waits out what is left of frameDelay, so updates run about every 50 ms.
         this.lastIdle = this.frameDelay - this.frameMillis;
         // Example: a 30 ms frame leaves 20 ms of sleep, while a 60 ms frame gives -10 and no
         // sleep.
         if (this.lastIdle > 0) {
            Thread.sleep(this.lastIdle);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void setScreen(Screen next) {
      if (next == null) {
         this.midlet.exit();
      } else {
         // Handing back the current screen is the normal result for staying put, and it changes
         // nothing.
         if (next != this.screen) {
            this.screen = next;
            // gc runs after the old screen is dropped here and before setSize, where screens load
            // their images.
            Runtime.getRuntime().gc();
            next.setSize(this.canvas.getWidth(), this.canvas.getHeight());
         }

      }
   }

   public final void advance() {
      try {
         // An exception from update leaves the current screen in place for this frame.
         this.setScreen(this.screen.update());
      } catch (Exception e) {
      }

   }

   public final void paint(Graphics gfx) {
      try {
         gfx.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
         this.screen.paint(gfx);
      } catch (Exception e) {
      }

      // schedules the next frame, unless one is queued already: a host that paints more than
      // once per frame would otherwise start a second chain of runs.
      if (!this.frameQueued) {
         this.frameQueued = true;
         Display.getDisplay(this.midlet).callSerially(this);
      }
   }

   // maps a raw key code to a game action: soft keys first, then game actions, then the digit keys
   int translateKey(int keyCode) {
      int action = -1;
      // -6 and -7 give 5 and 6, and so do 21 and 22; KEY_NUM0 is tested before getGameAction, so
      // it always gives 8.
      switch (keyCode) {
         case -7:
            action = 6;
            break;
         case -6:
            action = 5;
            break;
         case 21:
            action = 5;
            break;
         case 22:
            action = 6;
            break;
         case Canvas.KEY_NUM0:
            action = 8;
            break;
         default:
            switch (this.canvas.getGameAction(keyCode)) {
               case Canvas.UP:
                  action = 3;
                  break;
               case Canvas.LEFT:
                  action = 1;
                  break;
               case Canvas.RIGHT:
                  action = 2;
                  break;
               case Canvas.DOWN:
                  action = 4;
                  break;
               case Canvas.FIRE:
                  action = 7;
                  break;
               default:
                  // Digits the device maps to no game action still reach movement and fire here:
                  // 2, 8, 4 and 6 act as up, down, left and right, 5 as fire, and 1 and 3 as 5 and
                  // 6. Any other key returns -1.
                  switch (keyCode) {
                     case Canvas.KEY_NUM1:
                        action = 5;
                        break;
                     case Canvas.KEY_NUM2:
                        action = 3;
                        break;
                     case Canvas.KEY_NUM3:
                        action = 6;
                        break;
                     case Canvas.KEY_NUM4:
                        action = 1;
                        break;
                     case Canvas.KEY_NUM5:
                        action = 7;
                        break;
                     case Canvas.KEY_NUM6:
                        action = 2;
                        break;
                     case Canvas.KEY_NUM8:
                        action = 4;
                        break;
                  }
            }
      }

      return action;
   }

   protected final void keyPressed(int keyCode) {
      // Any key press clears the paused flag.
      this.paused = false;

      try {
         // The raw code is also passed as a char, and negative codes wrap, so -6 becomes 65530.
         this.setScreen(this.screen.keyPressed(this.translateKey(keyCode), (char) keyCode));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   protected void keyReleased(int keyCode) {
      try {
         this.screen.keyReleased(this.translateKey(keyCode), (char) keyCode);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   void handlePointer(int x, int y, int type) {
      try {
         // Types 1 and 2 both count as a drag and 3 as a release; any other type is ignored, and
         // coordinates pass through unchanged.
         switch (type) {
            case 1:
            case 2:
               this.screen.pointerDragged(x, y);
               break;
            case 3:
               this.screen.pointerReleased();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
