/*
 * Shows the five-entry high-score table and lets the player type a name for a new score. setSize
 * loads names and scores from SettingsStore and, when a nonzero score was given, inserts it at its
 * rank under a one-letter name that the arrow actions then edit in place. Fire saves the table and
 * starts a short countdown while a message is shown, after which update returns the main menu.
 * With won set, a congratulation text replaces the table until fire is pressed.
 */
import javax.microedition.lcdui.Graphics;

class HighScoreScreen implements Screen {
   private int screenWidth, screenHeight;
   Sprite background = Sprite.load("/m_bg.png", 1, 1);
   Sprite fontSprite = Sprite.load("/fonts.png", 40, 3);
   String[] playerNames = new String[5];
   int[] highScores = new int[5];
   int newScore = 0;
   /**
    * Row of the new entry, or -1 when no score was inserted; name edits reach the table only
    * through this row.
    */
   int highlightRow = -1;
   int tick = 0;
   /**
    * -1 while idle; fire sets it to 4 and update counts it down.
    */
   int exitTimer = -1;
   StringBuffer nameBuilder = new StringBuffer();
   boolean won = false;

   HighScoreScreen() {
   }

   HighScoreScreen(int score, boolean won) {
      this.won = won;
      this.newScore = score;
   }

   public void setSize(int width, int height) {
      this.screenWidth = width;
      this.screenHeight = height;
      SettingsStore.loadEntries(this.playerNames, this.highScores);
      this.nameBuilder.append("A");
      if(this.newScore != 0) {
         int row;
         // Finds the first row whose score is below the new one, so equal scores stay above it.
         // Example: scores 500, 400, 300, 200, 100 and a new 350 give row 2.
         for(row = 0; row < 5 && this.highScores[row] >= this.newScore; ++row) {
         }

         if(row < 5) {
            // Shifts the lower rows down by one and drops the last entry; in the example 300 and
            // 200 move to rows 3 and 4 and 100 falls off.
            for(int i = 4; i > row; --i) {
               this.highScores[i] = this.highScores[i - 1];
               this.playerNames[i] = this.playerNames[i - 1];
            }

            this.playerNames[row] = this.nameBuilder.toString();
            this.highScores[row] = this.newScore;
            this.highlightRow = row;
         }
      }

   }

   public Screen update() {
      ++this.tick;
      // After fire sets 4, two updates bring it to 2 and the third returns the main menu, so the
      // countdown message is painted in between.
      if(this.exitTimer == 2) {
         return new MainMenuScreen();
      } else {
         if(this.exitTimer > 0) {
            --this.exitTimer;
         }

         return this;
      }
   }

   public void paint(Graphics g) {
      if(this.exitTimer > 0) {
         Sprite.fillGradient(g, 0, 0, this.screenWidth, this.screenHeight, 0, 0, 0, 0, 0, 0);
         Sprite.drawText(g, this.fontSprite, StringTable.get(29), this.screenWidth / 2, this.screenHeight / 2, 0);
      } else {
         if(this.background.baseline < this.screenHeight || this.background.width < this.screenWidth) {
            Sprite.fillGradient(g, 0, 0, this.screenWidth, this.screenHeight, 4, 137, 239, 0, 51, 91);
         }

         this.background.paintFrame(g, this.screenWidth / 2, 0, 0, Graphics.HCENTER);
         int centerX = this.screenWidth / 2;
         int top = this.screenHeight / 2;
         int rowHeight = 12;
         // Five 12 px rows plus a 4 px margin must fit: on a 120 px screen top would be 60 but is
         // clamped to 56.
         int maxTop = this.screenHeight - rowHeight * 5 - 4;
         if(top > maxTop) {
            top = maxTop;
         }

         if(this.won) {
            Sprite.drawText(g, this.fontSprite, "Congratulations!", this.screenWidth / 2, top, 0);
            Sprite.drawText(g, this.fontSprite, "You win!", this.screenWidth / 2, top + 20, 0);
         } else {
            for(int i = 0; i < 5; ++i) {
               // The blink has a 16-frame period, and the row is shown while tick & 15 is 0 to 7.
               int rowY = top + i * rowHeight;
               // the freshly entered row blinks
               if(i != this.highlightRow || (this.tick & 15) < 8) {
                  Sprite.drawText(g, this.fontSprite, this.playerNames[i], 20, rowY, 2);
                  Sprite.drawText(g, this.fontSprite, "" + this.highScores[i], this.screenWidth - 25, rowY, 0);
               }
            }

         }
      }
   }

   public Screen keyPressed(int key, char keyChar) {
      int lastChar;
      if(this.won) {
         if(key == 7) {
            this.won = false;
         }

         return this;
      } else {
         int length = this.nameBuilder.length();
         // The name always keeps at least one character, so length - 1 is a valid index.
         lastChar = this.nameBuilder.charAt(length - 1);
         switch(key) {
         case 1:
            // Left removes the last letter but never the only one; right appends an 'A' up to five
            // letters.
            if(length > 1) {
               this.nameBuilder.deleteCharAt(length - 1);
            }
            break;
         case 2:
            if(length < 5) {
               this.nameBuilder.append('A');
            }
            break;
         case 3:
            // 65 and 90 are 'A' and 'Z': up steps the last letter back and wraps A to Z, and down
            // steps it forward and wraps Z to A.
            if(lastChar > 65) {
               --lastChar;
            } else {
               lastChar = 90;
            }

            this.nameBuilder.setCharAt(length - 1, (char)lastChar);
            break;
         case 4:
            if(lastChar < 90) {
               ++lastChar;
            } else {
               lastChar = 65;
            }

            this.nameBuilder.setCharAt(length - 1, (char)lastChar);
            break;
         case 7:
            try {
               // If saving throws, exitTimer stays unset and the screen remains.
               SettingsStore.saveEntries(this.playerNames, this.highScores);
               this.exitTimer = 4;
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         default:
            break;
         }

         // Copies the edited name into the table after every key, fire included.
         if(this.highlightRow >= 0) {
            this.playerNames[this.highlightRow] = this.nameBuilder.toString();
         }

         return this;
      }
   }

   public void keyReleased(int key, char keyChar) {
   }

   public void pointerDragged(int x, int y) {
   }

   public void pointerReleased() {
   }

   public void pause() {
   }
}
