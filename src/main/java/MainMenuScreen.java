/*
 * Runs the main menu and its submenus. Each menu is an array of StringTable indices, and
 * currentMenu points at one of them. keyPressed tells menus apart by reference, moves the cursor
 * with up and down, and on fire swaps currentMenu, changes a setting or returns another screen.
 * The credits and help menus are empty arrays, so paint draws their scrolling text instead of
 * bars, and fire there goes back to the main menu. Starting a game sets exitChoice and a delay;
 * update counts the delay down and then returns a GameplayScreen, while paint shows a waiting
 * text.
 */
import javax.microedition.lcdui.Graphics;

class MainMenuScreen implements Screen {
   private int screenWidth, screenHeight;
   Sprite background = null;
   Sprite barSprite = null;
   Sprite barSelSprite = null;
   int selected = 0;
   /**
    * Fire on row 0 starts a game, 1 opens options, 2 the high scores, 3 the credits and 4 help,
    * and 5 exits.
    */
   int[] mainMenu = {5, 6, 20, 8, 28, 9};
   /**
    * Row i loads language i + 1, whatever string the row shows.
    */
   int[] languageMenu = {0, 2, 1, 4, 3};
   /**
    * The first three rows are toggles whose labels refreshToggles rewrites; the last two open the
    * language menu and go back.
    */
   int[] optionsMenu = {10, 12, 14, 7, 16};
   int[] levelMenu = {25, 26, 27};
   int[] helpMenu = new int[0];
   int[] creditsMenu = new int[0];
   int[] currentMenu;
   /**
    * Lowest row that can be selected and is drawn; in the options menu, rows above it are hidden
    * when a toggle is unavailable.
    */
   int minCursor = 0;
   /**
    * 0 while in the menu; 1 to 3 picks the first GameplayScreen argument once exitDelay reaches 0.
    */
   int exitChoice = 0;
   int exitDelay = 0;
   /**
    * Grows by 2 per update and is halved in paint, so the scrolling text moves one pixel per
    * frame.
    */
   int scrollTick = 0;
   Sprite fontSprite;
   Sprite iconSprite;
   String[] helpLines;
   String[] creditLines = {
      "The service",
      "marks",
      "Battle of the",
      "Planets",
      "is used",
      "with permission",
      "of Acme",
      "Pictures,",
      "Ltd",
      "",
      "Published by:",
      "Orbit",
      "Games",
      "Ltd.",
      "",
      "Developed by:",
      "Starfield Studio"
   };

   int itemCount() {
      return this.currentMenu.length;
   }

   /**
    * Images load here rather than in the constructor, so GameLoop.setScreen can run gc before they
    * come in.
    */
   public void setSize(int width, int height) {
      this.buildHelpLines();
      this.refreshToggles();
      this.currentMenu = this.mainMenu;
      this.background = Sprite.load("/m_bg.png", 1, 1);
      this.barSprite = Sprite.load("/m_bar.png", 1, 1);
      this.barSelSprite = Sprite.load("/m_bar_sel.png", 1, 1);
      this.fontSprite = Sprite.load("/fonts.png", 40, 3);
      this.iconSprite = Sprite.load("/bonus.png", 5, 1);
      this.screenWidth = width;
      this.screenHeight = height;
      EventSink.instance.onEnterScreen();
   }

   public Screen update() {
      this.scrollTick += 2;
      // Trace after fire on Start: exitDelay drops from 4 to 0 over four updates, and the fifth
      // update returns the game screen.
      if(this.exitDelay == 0) {
         if(this.exitChoice == 1) {
            EventSink.instance.onLeaveScreen();
            return new GameplayScreen(1, 99, 2, 0);
         }

         if(this.exitChoice == 2) {
            EventSink.instance.onLeaveScreen();
            return new GameplayScreen(2, 99, 2, 0);
         }

         if(this.exitChoice == 3) {
            EventSink.instance.onLeaveScreen();
            return new GameplayScreen(3, 99, 2, 0);
         }
      } else {
         --this.exitDelay;
      }

      return this;
   }

   public void paint(Graphics g) {
      if(this.exitChoice > 0) {
         Sprite.fillGradient(g, 0, 0, this.screenWidth, this.screenHeight, 0, 0, 0, 0, 0, 0);
         Sprite.drawText(g, this.fontSprite, StringTable.get(29), this.screenWidth / 2, this.screenHeight / 2, 0);
      } else {
         int barX = (this.screenWidth - this.barSprite.width) / 2;
         // The menu top scales with width, e.g. 83 px on a 176 px wide screen, and is clamped so
         // six rows plus 4 px fit. Rows are spaced at 15/19 of the bar height, so a 19 px bar
         // gives 15 px rows.
         int top = 85 * this.screenWidth / 180;
         int rowHeight = this.barSprite.baseline * 15 / 19;
         int maxTop = this.screenHeight - rowHeight * 6 - 4;
         if(top > maxTop) {
            top = maxTop;
         }

         // On screens wider than 100 px the label sits 16 px right of the bar's centre.
         int textOffset = this.screenWidth > 100?16:0;
         if(this.currentMenu == this.creditsMenu) {
            int scroll = this.scrollTick >> 1;
            // restart the scroll from below the screen once all lines have passed
            if(scroll > this.creditLines.length * rowHeight) {
               // -2 × height makes scroll equal -height, so the first line starts again at the
               // bottom edge and rolls upward.
               this.scrollTick = -this.screenHeight * 2;
            }

            Sprite.fillGradient(g, 0, 0, this.screenWidth, this.screenHeight, 4, 137, 239, 0, 51, 91);

            for(int i = 0; i < this.creditLines.length; ++i) {
               Sprite.drawText(g, this.fontSprite, this.creditLines[i], this.screenWidth / 2, rowHeight * i - scroll, 0);
            }
         } else if(this.currentMenu == this.helpMenu) {
            // Help rows are spaced by the icon height, with text drawn from x 0 and icons centred
            // 10 px in.
            rowHeight = this.iconSprite.baseline;
            barX = 10;
            int scroll = this.scrollTick >> 1;
            if(scroll > this.helpLines.length * rowHeight) {
               this.scrollTick = -this.screenHeight * 2;
            }

            Sprite.fillGradient(g, 0, 0, this.screenWidth, this.screenHeight, 4, 137, 239, 0, 51, 91);

            for(int i = 0; i < this.helpLines.length; ++i) {
               Sprite.drawText(g, this.fontSprite, this.helpLines[i], barX - 10, rowHeight * i - scroll, 2);
               // the bonus lines get their icon
               if(i >= 7) {
                  this.iconSprite.paintFrame(g, barX, rowHeight * i - scroll + 4, i - 7, Graphics.VCENTER | Graphics.HCENTER);
               }
            }
         } else {
            if(this.background.baseline < this.screenHeight || this.background.width < this.screenWidth) {
               Sprite.fillGradient(g, 0, 0, this.screenWidth, this.screenHeight, 4, 137, 239, 0, 51, 91);
            }

            this.background.paintFrame(g, this.screenWidth / 2, 0, 0, Graphics.HCENTER);
         }

         // Credits and help have no items, so no bars are drawn for them.
         for(int item = this.minCursor; item < this.itemCount(); ++item) {
            // The selected bar is drawn one pixel up and left of the others, using the highlighted
            // image.
            int itemY = top + item * rowHeight + (item == this.selected?-1:0);
            int itemX = barX + (item == this.selected?-1:0);
            if(item != this.selected) {
               this.barSprite.paintFrame(g, itemX, itemY, 0, 0);
            } else {
               this.barSelSprite.paintFrame(g, itemX, itemY, 0, 0);
            }

            Sprite.drawText(g, this.fontSprite, StringTable.get(this.currentMenu[item]), textOffset + itemX + this.barSprite.width / 2, itemY + 6, 0);
         }

      }
   }

   public Screen keyPressed(int key, char keyChar) {
      if(this.exitChoice != 0) {
         return this;
      } else {
         switch(key) {
         case 3:
            --this.selected;
            if(this.selected < 0) {
               this.selected = 0;
            }
            break;
         case 4:
            ++this.selected;
            // On the empty credits and help menus this yields -1, which the minCursor clamp below
            // sets back to 0.
            if(this.selected >= this.itemCount()) {
               this.selected = this.itemCount() - 1;
            }
            break;
         case 7:
            if(this.currentMenu == this.mainMenu) {
               if(this.selected == 0) {
                  this.exitChoice = 1;
                  this.exitDelay = 4;
               } else if(this.selected == 1) {
                  this.currentMenu = this.optionsMenu;
                  this.selected = 0;
               } else if(this.selected == 2) {
                  return new HighScoreScreen();
               } else if(this.selected == 3) {
                  // -30 halves to a scroll of -15, so the first line starts 15 px below the top.
                  this.scrollTick = -30;
                  this.currentMenu = this.creditsMenu;
                  this.selected = 0;
               } else if(this.selected == 4) {
                  this.scrollTick = -30;
                  this.currentMenu = this.helpMenu;
                  this.selected = 0;
               } else if(this.selected == 5) {
                  EventSink.instance.onLeaveScreen();
                  // Returning null makes GameLoop exit the midlet.
                  return null;
               }
            } else if(this.currentMenu == this.levelMenu) {
               if(this.selected == 0) {
                  this.exitChoice = 1;
                  this.exitDelay = 4;
               } else if(this.selected == 1) {
                  this.exitChoice = 2;
                  this.exitDelay = 4;
               } else if(this.selected == 2) {
                  this.exitChoice = 3;
                  this.exitDelay = 4;
               }
            } else if(this.currentMenu == this.optionsMenu) {
               // With five rows, row 3 opens the language menu and row 4 returns to the main menu;
               // rows 0 to 2 toggle a setting and then relabel.
               if(this.selected == this.itemCount() - 2) {
                  this.currentMenu = this.languageMenu;
                  this.selected = 0;
               } else if(this.selected == this.itemCount() - 1) {
                  this.currentMenu = this.mainMenu;
                  this.selected = 0;
               } else {
                  this.activateOption(this.selected);
                  this.refreshToggles();
               }
            } else if(this.currentMenu == this.languageMenu) {
               // Reloads the strings, stores the choice and rebuilds the help lines, since they
               // are composed from the table.
               StringTable.loadStrings(this.selected + 1);
               SettingsStore.writeLanguage(this.selected + 1);
               this.currentMenu = this.mainMenu;
               this.buildHelpLines();
               this.selected = 0;
            } else {
               // Fire on the credits or help view returns to the main menu.
               this.currentMenu = this.mainMenu;
               this.selected = 0;
            }
            break;
         default:
            break;
         }

         // options that cannot be toggled are skipped by the cursor
         if(this.currentMenu == this.optionsMenu) {
            this.minCursor = 2;
            // When neither toggle is available the cursor starts at row 2, and with only the
            // second available it starts at row 1; whenever the first is available it starts at
            // row 0.
            if(EventSink.instance.canToggleSecond()) {
               this.minCursor = 1;
            }

            if(EventSink.instance.canToggleFirst()) {
               this.minCursor = 0;
            }
         } else {
            this.minCursor = 0;
         }

         if(this.selected < this.minCursor) {
            this.selected = this.minCursor;
         }

         return this;
      }
   }

   void buildHelpLines() {
      // Twelve lines: the first seven pair a key digit with an action string, and the last five
      // describe bonuses and get icons in paint.
      String prefix = StringTable.get(41);
      this.helpLines = new String[]{
         prefix + " 2 " + StringTable.get(31),
         prefix + " 8 " + StringTable.get(32),
         prefix + " 4 " + StringTable.get(33),
         prefix + " 6 " + StringTable.get(34),
         prefix + " 5 " + StringTable.get(35) + " 1",
         prefix + " 0 " + StringTable.get(35) + " 2",
         prefix + " 1 " + "pause",
         "    +" + StringTable.get(36),
         "    +" + StringTable.get(37),
         "    +" + StringTable.get(38),
         "    +" + StringTable.get(39),
         "    " + StringTable.get(40)
      };
   }

   void refreshToggles() {
      // Labels come in pairs, 10/11, 12/13 and 14/15, picked by the stored flag; an unavailable
      // toggle always shows the second label of its pair.
      if(EventSink.instance.canToggleFirst()) {
         this.optionsMenu[0] = SettingsStore.isFirstFlagSet()?10:11;
      } else {
         this.optionsMenu[0] = 11;
      }

      if(EventSink.instance.canToggleSecond()) {
         this.optionsMenu[1] = SettingsStore.isSecondFlagSet()?12:13;
      } else {
         this.optionsMenu[1] = 13;
      }

      this.optionsMenu[2] = SettingsStore.isAutoFireSet()?14:15;
   }

   void activateOption(int option) {
      switch(option) {
      case 0:
         SettingsStore.setFirstFlag(!SettingsStore.isFirstFlagSet());
         break;
      case 1:
         SettingsStore.setSecondFlag(!SettingsStore.isSecondFlagSet());
         // After the second flag changes, the sink is told the screen was left and entered again.
         EventSink.instance.onLeaveScreen();
         EventSink.instance.onEnterScreen();
         break;
      case 2:
         SettingsStore.setAutoFire(!SettingsStore.isAutoFireSet());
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
