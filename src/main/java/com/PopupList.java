/*
 * Keeps a queue of floating number popups and draws them offset by the scroll position. Each entry
 * is an int array of type, value, start x and y, end x and y, and direction. addPopup either
 * queues an entry or, for several negative types, writes a one-off line to the HUD instead.
 * drawPopups renders only entries whose type is zero or more.
 */
package com;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PopupList implements GameConstants, GameData {
   Vector popups;
   private Gfx helper;
   int scrollOffset = 0;

   public PopupList() {
      this.popups = new Vector();
      this.helper = new Gfx();
   }

   final void drawPopups(Graphics g, Image[][] images, int scrollX, int scrollY) {
      for (int i = 0; i < this.popups.size(); ++i) {
         int[] pt;
         if ((pt = (int[])this.popups.elementAt(i))[0] >= 0) {
            // When an image set exists for the type, the value is drawn with it; otherwise type 2
            // uses red outlined text and other types yellow.
            if (images != null && pt[0] < images.length && images[pt[0]] != null) {
               this.helper.drawImageText(g, images[pt[0]], (new StringBuffer()).append("").append(pt[1]).toString(), pt[2] + scrollX, pt[3] + scrollY, -2);
            } else if (pt[0] == 2) {
               Gfx.drawOutlinedFontString(g, FontHolder.font, (new StringBuffer()).append("").append(pt[1]).toString(), 16711680, pt[2] + scrollX, pt[3] + scrollY, 20, 0);
            } else {
               Gfx.drawOutlinedFontString(g, FontHolder.font, (new StringBuffer()).append("").append(pt[1]).toString(), 16776960, pt[2] + scrollX, pt[3] + scrollY, 20, 0);
            }
         }
      }

   }

   final void addPopup(int type, int value, BattleCharacter target) {
      Font font = FontHolder.font;
      int startX;
      // Start sits at the top of the target body; the end point drifts up to 50 pixels sideways
      // and 50 to 100 upward.
      int startY = target.baseY - target.bodyHeight;
      int endX = target.baseX + Gfx.randomInRange(-50, 50);
      int endY = target.baseY - Gfx.randomInRange(50, 100);
      // Direction compares the random end with the target's base x, before any hit offset, so an
      // end of 80 against a base of 100 gives -1.
      int direction = endX < (startX = target.baseX) ? -1 : 1;
      boolean shown = false;
      // Non-negative types rise straight up 50 pixels from the hit point but keep the direction
      // already chosen.
      if (type >= 0) {
         startX -= target.hitOffsetX;
         startY -= target.hitOffsetY;
         endX = startX;
         endY = startY - 50;
      } else if (type == -2) {
         GameCanvas.instance.hud.addLine(font, "等级提升", 16776960, 16711680, false);
         shown = true;
      } else if (type == -3) {
         GameCanvas.instance.hud.addLine(font, (new StringBuffer()).append("获得").append(value).append("经验").toString(), 16711680, 0, false);
         shown = true;
      } else if (type == -4) {
         GameCanvas.instance.hud.addLine(font, (new StringBuffer()).append("获得").append(value).append("金币").toString(), 16776960, 0, false);
         shown = true;
      } else if (type == -5) {
         // Shows the HUD line only when no entry of this type is queued; either way nothing is
         // added to the list, and types -6 and -8 below follow the same check.
         for (int i = 0; i < this.popups.size(); ++i) {
            int[] pt;
            if ((pt = (int[])this.popups.elementAt(i))[0] == -5) {
               shown = true;
               break;
            }
         }

         if (!shown) {
            GameCanvas.instance.hud.addLine(font, "包裹已满！", 65280, 0, false);
         }

         shown = true;
      } else if (type == -6) {
         for (int i = 0; i < this.popups.size(); ++i) {
            int[] pt;
            if ((pt = (int[])this.popups.elementAt(i))[0] == -6) {
               shown = true;
               break;
            }
         }

         if (!shown) {
            GameCanvas.instance.hud.addLine(font, "内力值不足！", 16777215, 255, false);
         }

         shown = true;
      } else if (type == -8) {
         for (int i = 0; i < this.popups.size(); ++i) {
            int[] pt;
            if ((pt = (int[])this.popups.elementAt(i))[0] == -8) {
               shown = true;
               break;
            }
         }

         if (!shown) {
            GameCanvas.instance.hud.addLine(font, "技能冷却中！", 16777215, 255, false);
         }

         shown = true;
      } else if (type == -9) {
         // Maps the value to an item table row, whose columns 2 and 1 pick the name shown.
         int index = GameCanvas.findDataIndex(value);
         int row = GameData.itemTable[index][2];
         int col = GameData.itemTable[index][1];
         GameCanvas.instance.hud.addLine(font, (new StringBuffer()).append("得到").append(GameData.itemNames[row][col][0]).toString(), 16776960, 0, false);
         shown = true;
      }

      // Types not handled above, including every non-negative type, are queued with the points
      // worked out earlier.
      if (!shown) {
         int[] point = new int[]{type, value, startX, startY, endX, endY, direction};
         this.popups.addElement(point);
      }
   }
}
