package com;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Fonts, GameConstants, Updatable, GameData, Runnable {
   AppMIDlet midlet;
   public static GameCanvas instance;
   int screenWidth;
   int screenHeight;
   int achievementPoints;
   TileMap camera;
   TextPanel textPanel;
   private RainEmitter flightEffect;
   Gfx spriteLoader;
   private Sprite[] effects;
   private MovingSprite[] bounceSprites;
   private PopupList combatLog;
   private MessageBubble[] messageBubbles;
   private boolean cutsceneActive;
   private int saveTimer = 0;
   private DustEffect damageNumber;
   private FloatingItemEffects menu;
   private StatusPanel bottomPanel;
   private boolean cancelPressed;
   private boolean canResume;
   private boolean dirty;
   private boolean autoAttack;
   private boolean actionPendingC;
   private boolean finished;
   int level;
   private int blinkTimer;
   private Image imgBackground;
   private Image boxImage;
   private Image[] numberImages;
   private Image imgFooter;
   private Image[] imgBanners;
   private Image backImage3;
   private Image alphaImage;
   private Image backImage;
   private Image[][] tileImages;
   private Image[] hpBarImages;
   private Image bottomUiImage;
   private Image[] iconImages;
   Image[] tileImages2;
   private Image imgSkillOverlay;
   Image[] itemImages;
   String message;
   private boolean inCombat;
   private int fadeStep;
   private boolean fadingOut;
   private boolean fadingIn;
   private boolean dirty2;
   private int dialogIndex;
   private int phase;
   private Vector messages;
   int[][] inventory;
   int[][] collisionMap;
   int itemIndex2;
   private int enemyCount;
   private int killCount;
   private boolean flightActive;
   BattleCharacter[] actors;
   private int[] activeIndices;
   private int activeCount;
   private BattleCharacter[] npcs;
   private BoardScreen[] items;
   int playerIndex;
   private boolean cursorHidden;
   private int halfHeight;
   private int introTimer;
   private int bonusX;
   private int blinkPos;
   private Image girlImage;
   private Image[] creditImages;
   private int creditSpeed;
   private int creditX;
   private int creditGap;
   private int[] barHeights;
   private int barSpeed;
   private int barTimer;
   private boolean barsDone;
   private int waitTicks;
   private boolean hasLevelUp;
   private int hudMode;
   private Sprite bossSprite;
   private int bannerX;
   private int bannerAlpha;
   private String bannerText;
   private int bannerY;
   private int bannerSize;
   private Sprite[] hammerSprites;
   private int hammerOffset;
   private int fadeBars;
   private boolean quaking;
   private String[] textLines;
   private int keyIndex;

   private int getMapHeaderValue() {
      return this.inventory == null ? 0 : this.inventory[0][1];
   }

   private void drawTextLines(Graphics g) {
      this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
      if (this.textLines != null) {
         for (int i = 0; i < this.textLines.length; i++) {
            Gfx.drawOutlinedFontString(g, FontHolder.font, this.textLines[i], 16711680, this.screenWidth >> 1, this.halfHeight + i * 22, 17, 10066329);
         }
      }
   }

   private void drawMenuScreen(Graphics g) {
      this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
      if (this.cutsceneImage != null) {
         int w = this.cutsceneImage.getWidth();
         int x = this.cutsceneOffset;
         int y = this.screenHeight - this.cutsceneImage.getHeight() >> 1;

         while (x + w < 0) {
            x += w;
         }

         Image imgToDraw = this.cutsceneImage;
         if (this.flashAlpha > 5 || this.flashAlpha < 250) {
            imgToDraw = Gfx.tintImage(this.cutsceneImage, this.flashAlpha);
         }

         g.drawImage(imgToDraw, x, y, 20);
         g.drawImage(imgToDraw, x + w, y, 20);
      }

      if (this.bannerText != null && this.bannerText.length() > 0) {
         int fontH = 0;
         int drawX = this.cutsceneTextY;
         Gfx.drawFontString(g, FontHolder.font, this.bannerText, this.cutsceneTextColor, 20, drawX, 20);
      }

      if (this.hammerSprites != null) {
         for (int i = 0; i < this.hammerSprites.length; i++) {
            this.hammerSprites[i].setAnimation(i, true);
            this.hammerSprites[i].setVisible(true);
            this.hammerSprites[i].nextFrame();
            int sx = this.hammerOffset;
            int sy = this.screenHeight >> 1;
            if (i == 1) {
               sx -= 25;
               sy -= 30;
            }

            if (i == 2) {
               sx -= 40;
               sy += 45;
            }

            this.hammerSprites[i].paint(g, sx, sy);
         }
      }

      if (this.fadeBars > 0) {
         this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.fadeBars);
         this.loader.fillRect(g, 0, 0, this.screenHeight - this.fadeBars, this.screenWidth, this.fadeBars);
      }
   }

   private void drawVolumeBar(Graphics g) {
      this.paintSprites(g);
      if (this.messageBubbles != null && this.messageBubbles[0] != null && this.messageBubbles[0].atTarget()) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         String label = "\u97f3\u91cf";
         int labelW = FontHolder.font.stringWidth(label);
         int gapLeft = 10;
         int gapRight = 30;
         int totalW = labelW + gapLeft + gapRight;
         int labelX = this.screenWidth - totalW >> 1;
         int labelY = this.screenHeight - 22 >> 1;
         Gfx.drawOutlinedFontString(g, FontHolder.font, "\u97f3\u91cf", 16777215, labelX, this.screenHeight - 22 >> 1, 68, 255);
         int px = labelX + (labelW + gapLeft);
         int py = labelY - 22;
         int v = this.volume / 20;
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         g.setColor(16777215);

         // five rising bars, filled up to the current volume level
         for (int i = 0; i < 5; i++) {
            int xx = px + i * 6;
            int yy = py + (5 - i << 2);
            int hh = i + 1 << 2;
            g.drawRect(xx, yy, 4, hh);
            if (i < v) {
               g.fillRect(xx, yy, 4, hh);
            }
         }
      }
   }

   private void drawIntroBanner(Graphics g) {
      if (this.creditX == -1) {
         this.creditX = this.screenWidth + 5;
      }

      int girlW = this.girlImage.getWidth();
      if (this.creditSpeed < 127) {
         this.creditSpeed += 30;
         this.creditSpeed = this.creditSpeed > 127 ? 127 : this.creditSpeed;
      } else if (this.creditX > this.screenWidth - girlW) {
         this.creditX -= 5;
         this.creditX = this.creditX <= this.screenWidth - girlW ? this.screenWidth - girlW : this.creditX;
      }

      this.drawGameWorld(g);
      if (this.creditSpeed < 127) {
         this.drawTiledImage(g, Gfx.tintImage(this.alphaImage, this.creditSpeed));
      } else {
         this.drawTiledImage(g, this.alphaImage);
         if (this.creditGap < 10) {
            this.creditGap++;
         } else {
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            if (this.creditX > this.screenWidth - girlW) {
               g.drawImage(this.girlImage, this.creditX, this.screenHeight >> 3, 20);
            } else {
               g.drawImage(this.girlImage, this.creditX, this.screenHeight >> 3, 20);

               // reveal the credit images one at a time, from the last to the first
               for (int i = this.creditImages.length - 1; i >= 0; i--) {
                  int h = this.creditImages[i].getHeight();
                  if (this.barHeights[i] == h) {
                     g.drawImage(this.creditImages[i], 10 + i * 30, 125, 20);
                  } else {
                     if (this.barTimer < 10) {
                        this.barTimer++;
                        break;
                     }

                     Gfx.drawTiled(g, this.creditImages[i], 0, 0, girlW, this.barHeights[i], 0, 10 + i * 30, 125, 20);
                     this.barHeights[i] += this.barSpeed;
                     if (this.barHeights[i] >= h) {
                        this.barHeights[i] = h;
                        this.barTimer = 0;
                        if (i == 0) {
                           this.barsDone = true;
                        }
                     }

                     break;
                  }
               }
            }
         }
      }

      g.setClip(0, 0, this.screenWidth, this.screenHeight);
   }

   private void drawStageIntro(Graphics g) {
      this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
      if (this.cgImages != null) {
         int t0 = 0;
         int t1 = 0;
         int t2 = 0;
         int t3 = 0;
         int t4 = 0;
         int t5 = 0;
         if (this.introTimer >= 0 && this.introTimer < 20) {
            t1 = 0 - this.cgImages[0].getWidth();
            t0 = Gfx.mulDiv(this.screenHeight, 30, 240);
            if (this.introTimer == 0) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[0], (byte)1, t1, t0, 255);
               this.bounceSprites[0].setTarget(0, t0, 250, 20);
            }
         }

         if (this.introTimer >= 20 && this.introTimer < 60) {
            t1 = t0 = Gfx.mulDiv(this.screenHeight, 30, 240);
            if (this.introTimer == 20) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[0], (byte)0, 0, t0, 255);
               this.bounceSprites[0].setTarget(20, t1, 250, 40);
            }
         }

         if (this.introTimer >= 60 && this.introTimer < 80) {
            t0 = Gfx.mulDiv(this.screenHeight, 30, 240);
            t2 = this.screenWidth + 50;
            t1 = t0;
            if (this.introTimer == 60) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[0], (byte)1, 10, t0, 255);
               this.bounceSprites[0].setTarget(t2, t1, 5, 20);
            }
         }

         if (this.introTimer >= 80 && this.introTimer < 100) {
            int w = this.cgImages[1].getWidth();
            t2 = this.screenWidth + 10;
            t0 = Gfx.mulDiv(this.screenHeight, 180, 240);
            t3 = this.screenWidth - w;
            t1 = t0;
            if (this.introTimer == 80) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[1], (byte)1, t2, t0, 255);
               this.bounceSprites[0].setTarget(t3, t1, 250, 20);
            }
         }

         if (this.introTimer >= 100 && this.introTimer < 140) {
            int w = this.cgImages[1].getWidth();
            t2 = this.screenWidth - w;
            t0 = Gfx.mulDiv(this.screenHeight, 180, 240);
            t3 = t2 - 20;
            t1 = t0;
            if (this.introTimer == 100) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[1], (byte)0, t2, t0, 255);
               this.bounceSprites[0].setTarget(t3, t1, 250, 40);
            }
         }

         if (this.introTimer >= 140 && this.introTimer < 160) {
            int w = this.cgImages[1].getWidth();
            t2 = this.screenWidth - w - 20;
            t0 = Gfx.mulDiv(this.screenHeight, 180, 240);
            t3 = -w - 10;
            t1 = t0;
            if (this.introTimer == 140) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[1], (byte)1, t2, t0, 255);
               this.bounceSprites[0].setTarget(t3, t1, 5, 20);
            }
         }

         if (this.introTimer >= 160 && this.introTimer < 180) {
            int w = this.cgImages[2].getWidth();
            int h = this.cgImages[2].getHeight();
            int numW = 0;
            if (this.numberImages != null && this.numberImages[0] != null) {
               numW = 0 * this.numberImages[0].getHeight();
            }

            t2 = this.screenWidth - w >> 1;
            t0 = this.screenHeight + 10;
            t3 = t2;
            t1 = (this.screenHeight >> 1) - 20;
            if (this.introTimer == 160) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[1] = new MovingSprite(this.cgImages[2], (byte)1, t2, t0, 255);
               this.bounceSprites[1].setTarget(t3, t1, 250, 20);
            }
         }

         if (this.introTimer >= 180 && this.introTimer < 220) {
            int w = this.cgImages[2].getWidth();
            int h = this.cgImages[2].getHeight();
            int numW = 0;
            if (this.numberImages != null && this.numberImages[0] != null) {
               numW = 0 * this.numberImages[0].getHeight();
            }

            t2 = this.screenWidth - w >> 1;
            t0 = (this.screenHeight >> 1) - 20;
            t3 = t2;
            t1 = (this.screenHeight >> 1) - 20 - 20;
            if (this.introTimer == 180) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[1] = new MovingSprite(this.cgImages[2], (byte)0, t2, t0, 255);
               this.bounceSprites[1].setTarget(t3, t1, 250, 40);
            }
         }

         if (this.introTimer >= 220 && this.introTimer < 240) {
            int w = this.cgImages[2].getWidth();
            int h = this.cgImages[2].getHeight();
            int numW = 0;
            if (this.numberImages != null && this.numberImages[0] != null) {
               numW = 0 * this.numberImages[0].getHeight();
            }

            t2 = this.screenWidth - w >> 1;
            t0 = (this.screenHeight >> 1) - 20 - 20;
            t3 = t2;
            t1 = -h - 10;
            if (this.introTimer == 220) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[1] = new MovingSprite(this.cgImages[2], (byte)1, t2, t0, 255);
               this.bounceSprites[1].setTarget(t3, t1, 5, 20);
            }
         }

         if (this.bounceSprites != null) {
            for (int i = 0; i < this.bounceSprites.length; i++) {
               if (this.bounceSprites[i] != null) {
                  this.bounceSprites[i].update();
                  this.bounceSprites[i].paint(g);
               }
            }
         }

         if (this.introTimer > 240) {
            this.enterMap(4, 2, 0);
         }

         this.introTimer++;
      } else {
         this.enterMap(4, 2, 0);
      }
   }

   private void drawGameWorld(Graphics g) {
      if (this.actorShaking || this.quaking) {
         g.translate(0, this.shakeOffsetY);
      }

      this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.flightActive) {
         this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
         int i = 0;

         while (i < this.messages.size()) {
            EmptyHolder p = (EmptyHolder)this.messages.elementAt(i);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            int camX = this.camera.offsetX;
            int camY = this.camera.offsetY + this.shakeOffsetY;
            i++;
         }

         if ((this.phase == 0 || this.phase == 1) && this.backImage != null) {
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            int bannerX = this.bonusX + this.camera.offsetX * 10 * 10 / 1000;
            int bannerY = this.blinkPos + this.camera.offsetY + this.camera.pixelHeight - this.screenHeight;
            if (this.phase == 1) {
               bannerY -= 170;
            }

            g.drawImage(this.backImage, bannerX, bannerY, 20);
         }
      }

      this.camera.paint(g, 0, 0);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.boards != null) {
         for (int i = 0; i < this.boards.length; i++) {
            if (this.boards[i].board.getRight() >= 0
               && this.boards[i].board.getLeft() <= this.screenWidth
               && this.boards[i].board.getBottom() >= 0
               && this.boards[i].board.getTop() <= this.screenHeight
               && (this.boards[i].level != 0 || this.doorVisible)) {
               this.boards[i].board.paint(g);
               if (this.phase >= 3 && this.boards[i].level == 0) {
                  int sx = this.boards[i].cursorX;
                  int sy = this.boards[i].cursorY - 5;
                  Gfx.drawOutlinedString(g, String.valueOf(this.killCount) + "/" + this.enemyCount, 16711680, sx, sy - 22, 17, 0);
                  int nextPhaseDisplay = this.phase + 1;
                  boolean isBossStage = nextPhaseDisplay == 4 || nextPhaseDisplay == 8 || nextPhaseDisplay == 12 || nextPhaseDisplay == 16;
                  if (isBossStage) {
                     this.bossSprite.nextFrame();
                     this.bossSprite.paint(g, sx, sy - 22);
                  }
               }
            }
         }
      }

      if (this.fadingOut || this.fadingIn) {
         this.drawTiledImage(g, this.alphaImage);
      }

      if (this.dirty2) {
         this.loader.fillRect(g, this.dialogIndex, 0, 0, this.screenWidth, this.screenHeight);
      }

      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.npcs != null) {
         for (int i = 0; i < this.npcs.length; i++) {
            this.npcs[i].paint(g);
         }
      }

      g.setClip(0, 0, this.screenWidth, this.screenHeight);

      for (int i = 0; i < this.activeCount; i++) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.actors[this.activeIndices[i]].paint(g);
      }

      if (this.dustEffect != null && this.dustEffect.active) {
         this.dustEffect.sprite.paint(g);
      }

      if (this.flightEffect != null) {
         this.flightEffect.draw(g, this.camera.offsetX, this.camera.offsetY);
      }

      if (this.floatingEffects != null) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.floatingEffects.draw(g);
      }

      if (this.actorShaking || this.quaking) {
         g.translate(0, -this.shakeOffsetY);
      }

      if (this.combatLog != null) {
         this.combatLog.drawPopups(g, this.tileImages, this.camera.offsetX, this.camera.offsetY);
      }

      if (this.boxImage != null && !this.fadingOut) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         int footerX = 0 + this.camera.offsetX * 120 * 10 / 1000 + this.waitTicks;
         int footerY = 0 + this.camera.offsetY + this.camera.pixelHeight - 120;
         int footerW = this.boxImage.getWidth();

         while (footerX + footerW < 0) {
            footerX += footerW + this.screenWidth;
         }

         if (this.phase == 1) {
            footerY -= 260;
         }

         g.drawImage(this.boxImage, footerX, footerY, 20);
      }

      if (this.hasLevelUp && this.hpBarImages != null) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         int hpBarX = 0;
         int hpBarY = 0;
         g.drawImage(this.hpBarImages[0], 0, 0, 20);
         int barStartX = 0;
         int barY = 0;
         int barW = 94;
         int barH = 4;
         if (this.hpBarImages[1] != null) {
            int w = this.hpBarImages[1].getWidth();
            int hb = this.hpBarImages[1].getHeight();
            int wLen = w * this.actors[this.playerIndex].hp / this.actors[this.playerIndex].maxHp;
            Gfx.drawTiled(g, this.hpBarImages[1], 0, 0, wLen, hb, 0, barStartX + 48, barY + 12, 20);
         } else {
            int wLen = barW * this.actors[this.playerIndex].hp / this.actors[this.playerIndex].maxHp;
            g.setColor(16711680);
            g.fillRect(barStartX + 48, barY + 12, wLen, barH);
         }

         if (this.hpBarImages[2] != null) {
            int w = this.hpBarImages[2].getWidth();
            int hb = this.hpBarImages[2].getHeight();
            int itemsToConsume = w * this.actors[this.playerIndex].sp / this.actors[this.playerIndex].maxSp;
            Gfx.drawTiled(g, this.hpBarImages[2], 0, 0, itemsToConsume, hb, 0, barStartX + 48, barY + 20, 20);
         } else {
            int wLen = barW * this.actors[this.playerIndex].sp / this.actors[this.playerIndex].maxSp;
            g.setColor(255);
            g.fillRect(barStartX + 48, barY + 20, wLen, barH);
         }

         if (this.hpBarImages[3] != null) {
            int w = this.hpBarImages[3].getWidth();
            int hb = this.hpBarImages[3].getHeight();
            int wLen = w * this.actors[this.playerIndex].expCarry / this.actors[this.playerIndex].expToNextLevel;
            Gfx.drawTiled(g, this.hpBarImages[3], 0, 0, wLen, hb, 0, barStartX + 49, barY + 28, 20);
         } else {
            int wLen = 83 * this.actors[this.playerIndex].expCarry / this.actors[this.playerIndex].expToNextLevel;
            g.setColor(16776960);
            g.fillRect(barStartX + 49, barY + 28, wLen, barH);
         }

         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         if (this.actors[this.playerIndex].buffs != null && this.tileImages2 != null) {
            for (int i = 0; i < this.actors[this.playerIndex].buffs.length; i++) {
               if (this.actors[this.playerIndex].buffs[i] > 0 && i < this.tileImages2.length && this.tileImages2[i] != null) {
                  g.drawImage(this.tileImages2[i], barStartX + 48 + i * 17, barY + 27 + 12, 20);
               }
            }
         }
      }

      if (this.statusPanel != null) {
         StatusPanel p = this.statusPanel;
         if (!p.hidden) {
            if (p.icons != null) {
               p.util.drawMixedText(g, p.icons, p.label, FontHolder.font, p.iconIndex, p.barWidth, 16777215, p.level, 0);
            } else {
               g.setClip(0, 0, p.lastX, p.lastY);
               Gfx.drawOutlinedFontString(g, FontHolder.font, p.label, 16777215, p.iconIndex, p.barWidth, 20, p.level);
            }

            int prev = (p.colors.length + p.quotient - 1) % p.colors.length;
            int cur = p.quotient % p.colors.length;
            int bgColor = p.colors[prev];
            if (p.quotient == 0) {
               bgColor = 0;
            }

            int h = p.barHeight;
            if (p.special) {
               h <<= 1;
            }

            g.setClip(0, 0, p.lastX, p.lastY);
            g.setColor(bgColor);
            g.fillRect(p.iconIndex, p.barWidth + p.barMax, p.barStep, h);
            g.setColor(p.colors[cur]);
            g.fillRect(p.iconIndex, p.barWidth + p.barMax, p.barStep * p.remainder / p.divisor, h);
            if (p.quotient > 0 && p.special) {
               Gfx.drawOutlinedFontString(g, FontHolder.font, "x" + p.quotient, 16777215, p.iconIndex + p.barStep - 40, p.barWidth + p.barMax, 20, 0);
            }
         }
      }

      if (this.hasLevelUp && this.bottomUiImage != null) {
         int imgW = this.bottomUiImage.getWidth();
         int imgH = this.bottomUiImage.getHeight();
         int drawX = this.screenWidth - imgW;
         int drawY = this.screenHeight - imgH;
         Gfx.drawTiled(g, this.bottomUiImage, 0, 0, imgW, imgH, 0, drawX, drawY, 20);
         if (this.actors != null && this.playerIndex >= 0 && this.playerIndex < this.actors.length && this.actors[this.playerIndex] != null) {
            int gx = drawX + (imgW == 127 ? 3 : 7);
            int gy = drawY + (imgW == 127 ? 11 : 8);
            int cellW = imgW == 127 ? 21 : 25;
            g.setClip(0, 0, this.screenWidth, this.screenHeight);

            int i = 0;

            while (true) {
               if (i < GameConstants.SKILL_SLOTS.length) {
                  byte actionId = GameConstants.SKILL_SLOTS[i];
                  if (actionId < 0 || actionId >= this.iconImages.length) {
                     i++;
                     continue;
                  }

                  if (this.hudMode != 0) {
                     // HUD mode 1 leaves out the slots of actions 4 and 5
                     if (this.hudMode != 1 || actionId != 4 && actionId != 5) {
                        g.setClip(gx + i * cellW, gy, 16, 16);
                        g.drawImage(this.iconImages[actionId], gx + i * cellW, gy, 20);
                        if (actionId < this.actors[this.playerIndex].cooldowns.length
                           && this.actors[this.playerIndex].cooldowns[actionId] > 0
                           && this.imgSkillOverlay != null) {
                           int maxCd = GameConstants.SKILL_MAX_COOLDOWNS[actionId];
                           int h = maxCd == 0 ? 0 : this.actors[this.playerIndex].cooldowns[actionId] * 16 / maxCd;
                           g.setClip(gx + i * cellW, gy, 16, h);
                           g.drawImage(this.imgSkillOverlay, gx + i * cellW, gy, 20);
                        }
                     }

                     i++;
                     continue;
                  }
               }

               // reached after the last slot, or at the first valid slot in HUD mode 0
               if (this.keyIndex == 0) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(55);
                  break;
               }

               if (this.keyIndex == 1) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(56);
                  break;
               }

               if (this.keyIndex == 2) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(57);
                  break;
               }

               if (this.keyIndex == 3) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(48);
                  break;
               }

               if (this.keyIndex == 4) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(42);
                  break;
               }

               if (this.keyIndex == 5) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(35);
               }

               break;
            }
         }
      }

      if (this.imgFooter != null) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         g.drawImage(this.imgFooter, 0, this.screenHeight, 36);
      }

      if (this.phase >= 3 && this.hud != null) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.hud.draw(g, 2, this.screenHeight - this.hud.maxHeight - 20);
      }

      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.effects != null) {
         for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i].visible) {
               this.effects[i].paint(g);
            }
         }
      }
   }

   private void drawTiledImage(Graphics g, Image img) {
      if (img != null) {
         int tileH = img.getHeight();

         for (int y = 0; y < this.screenHeight; y += tileH) {
            g.drawImage(img, 0, y, 20);
         }
      }
   }
}
