package com;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends Canvas implements FontHolder, GameConstants, Updatable, GameData, Runnable {
   AppMIDlet midlet;
   public static GameCanvas instance;
   int screenWidth;
   int screenHeight;
   int achievementPoints;
   private String achievementText;
   TileMap camera;
   TextPanel hud;
   Gfx loader;
   private int scriptIndex;
   private ScrollText menuList;
   private MessageBubble[] messageBubbles;
   private boolean key6Pressed;
   private int currentStage;
   int level;
   private Image backgroundImage;
   private Image bottomImage;
   private Image[] numberImages;
   private Image cloudImage;
   private Image footerImage;
   private Image heroIcon;
   private Image selectorImage;
   private Image handImage;
   private Image cutsceneImage;
   private Image[] panelImages;
   private int bottomY;
   private int footerY;
   private int animFrame;
   private String introText;
   private String creditsText;
   private int borderSize;
   private int hpPotionThreshold = 30;
   private int hpRecovery = hpPotionThreshold;
   private int mpPotionThreshold = 30;
   private int mpRecovery = mpPotionThreshold;
   private int recoveryCursor = 0;
   private boolean dirty2;
   private int chapter;
   private String dialogText;
   private boolean fullScreen;
   private OptionAction pendingScreenAction;
   int[][] inventory;
   int[][] shopItems;
   private int focusIndex;
   int playerIndex;
   private String[] menuItemNames;
   private int menuCursor;
   private int halfHeight;
   public static int damageScale;
   private int phase2;
   private Image[] animFrames;
   private int animFrame2;
   String[] dialogLines;
   String caption;
   private int cutsceneStep;
   private int cutsceneOffset;
   private int cutsceneSpeed;
   private int flashAlpha;
   private String bannerText;
   private int cutsceneTextY;
   private int cutsceneTextColor;
   private int colorStep;
   private int cutsceneTimer;
   private Sprite[] hammerSprites;
   private int hammerOffset;
   int cursorRow;
   int[][] grid;
   int cursorCol;
   int bagCursor;
   int forgeStage;
   private int menuMode;
   private int columnCount;
   private int cursorIndexB;
   private int scrollB;
   private int itemIndex;
   private int forgeCursor;
   private int itemDelta;
   private int pageIndex;
   private int pageCount;
   private int pickA;
   private int pickB;
   private int choiceA;
   private int choiceB;


   final void enterState(int fromState, int toState) {
      switch(fromState) {
      case 0:
         if(this.currentStage == 2) {
            this.animFrame = 0;
            this.bottomY = 0;
            this.footerY = this.screenHeight + 20;
         }
         break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 11:
      case 24:
         this.messageBubbles = null;
         break;
      case 7: {
         this.messageBubbles = null;
         this.menuList = null;
         int entryCount;
         NamedObject entry;
         if((entryCount = NamedObject.getEntryCount()) != 0 && this.scriptIndex >= 0 && this.scriptIndex < entryCount && (entry = NamedObject.getEntry(this.scriptIndex)).name.equals("dialog")) {
            this.advanceScript();
         }

         this.setTitle("", "");
         break;
      }
      case 8:
         this.messageBubbles = null;
         break;
      case 9:
         this.borderSize = 0;
         break;
      case 10:
         this.messageBubbles = null;
         this.showMessage((String)null);
      case 19:
         this.setTitle("", "");
         break;
      case 13:
      case 15:
      case 16:
      case 17:
         this.setTitle("", "");
         break;
      case 14:
         this.setTitle("", "");
         break;
      case 18:
         this.messageBubbles = null;
         break;
      default:
         break;
      }

      this.setTitle("", "");
      System.gc();
      switch(toState) {
      case 0:
         if(this.currentStage == 2) {
            this.animFrame = 0;
            this.bottomY = 0;
            this.footerY = this.screenHeight + 20;
         }
         break;
      case 1:
         if(this.chapter != 0) {
            this.showChoices("是否进入下一场景?", "确定", "返回");
            break;
         }

         this.showChoices("是否进入教堂冒险?", "确定", "返回");
         break;
      case 2:
         this.setPendingPos(20, 2);
         this.halfHeight = this.screenHeight >> 1;
         break;
      case 3:
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }

         this.messageBubbles = new MessageBubble[2];
         this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[0].setContent("", this.screenWidth >> 1, this.screenHeight - this.messageBubbles[0].height >> 1, 0);
         this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth("确定") + 4, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[1].setContent("确定", 0 - this.messageBubbles[1].width, this.screenHeight - (22 + (this.messageBubbles[1].cornerH << 1)) - 5, 0);
         this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
         this.messageBubbles[0].setTarget(10, 10, this.screenWidth - 20, this.messageBubbles[1].posY - 10);
         this.menuCursor = 0;
         this.messageBubbles[1].highlighted = true;
         break;
      case 4:
         this.showMessage2(this.introText);
         break;
      case 5:
         this.showMessage2(this.creditsText);
         break;
      case 6:
         this.showMenu2(this.menuItemNames);
         break;
      case 7: {
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }

         if(this.menuList != null) {
            this.menuList = null;
            System.gc();
         }

         this.messageBubbles = new MessageBubble[1];
         this.messageBubbles[0] = new MessageBubble(this.panelImages[2], font, 1, 22, this.screenWidth, this.screenHeight);
         int panelY = this.screenHeight;
         if(this.fullScreen) {
            panelY = 0;
         }

         this.messageBubbles[0].setContent("", 0, panelY, -1);
         panelY = this.screenHeight - ((this.messageBubbles[0].lineHeight << 1) + (this.messageBubbles[0].cornerH << 1));
         if(this.fullScreen) {
            panelY = this.messageBubbles[0].posY;
         }

         int panelHeight = (this.messageBubbles[0].lineHeight << 1) + (this.messageBubbles[0].cornerH << 1);
         this.messageBubbles[0].setTarget(0, panelY, this.screenWidth, panelHeight);
         this.menuList = new ScrollText(this.dialogText, font, 0 + this.messageBubbles[0].cornerW, this.messageBubbles[0].targetY + this.messageBubbles[0].cornerH, this.messageBubbles[0].targetWidth - (this.messageBubbles[0].cornerW << 1), this.messageBubbles[0].targetHeight - (this.messageBubbles[0].cornerH << 1), 22);
         break;
      }
      case 8:
         this.setPendingPos(13, 3);
         System.gc();
         break;
      case 10:
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }
         break;
      case 16: {
         this.cursorIndexB = 0;
         this.scrollB = 0;
         this.choiceA = 0;
         this.choiceB = 0;
         this.focusIndex = 0;
         int selection = 0;
         switch(this.focusIndex) {
         case 0:
            this.menuMode = 6;
            selection = this.choiceA;
            this.dialogLines = this.buildLabels(this.shopItems);
            break;
         case 1:
            this.menuMode = 2;
            selection = this.cursorIndexB;
            this.dialogLines = this.buildLabels(this.inventory);
            break;
         default:
            break;
         }

         this.buildTip(this.menuMode, selection);
         this.setTitle("", "返回");
         break;
      }
      case 19:
         this.menuMode = 0;
         this.cursorIndexB = 0;
         this.scrollB = 0;
         this.pickA = 0;
         this.pickB = 0;
         this.bagCursor = 0;
         this.itemIndex = 0;
         this.forgeCursor = 0;
         this.itemDelta = 0;
         this.pageIndex = 0;
         this.pageCount = 0;
         this.updateListSelection();
         this.showHint(this.forgeStage);
         this.setTitle("", "返回");
         break;
      case 22:
         this.hpRecovery = this.hpPotionThreshold;
         this.mpRecovery = this.mpPotionThreshold;
         this.recoveryCursor = 0;
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }

         this.messageBubbles = new MessageBubble[2];
         this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[0].setContent("", this.screenWidth >> 1, this.screenHeight - this.messageBubbles[0].height >> 1, 0);
         this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth("确定") + 4, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[1].setContent("确定", 0 - this.messageBubbles[1].width, this.screenHeight - (22 + (this.messageBubbles[1].cornerH << 1)) - 5, 0);
         this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
         this.messageBubbles[0].setTarget(10, 10, this.screenWidth - 20, this.messageBubbles[1].posY - 10);
         this.menuCursor = 0;
         this.messageBubbles[1].highlighted = true;
         break;
      case 24: {
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }

         if(this.currentStage == 2) {
            this.achievementPoints = loadScore();
         }

         String scoreText = "您当前的成就：" + this.achievementPoints;
         this.messageBubbles = new MessageBubble[3];
         this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[0].setContent(scoreText + this.achievementText, this.screenWidth >> 1, this.screenHeight >> 1, 0);
         this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth("上传") + 4, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[2] = new MessageBubble(this.panelImages[1], font, font.stringWidth("返回") + 4, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[2].setContent("返回", this.screenWidth + this.messageBubbles[2].width, this.screenHeight - (22 + (this.messageBubbles[2].cornerH << 1)) - 5, 0);
         this.messageBubbles[2].setTarget(this.screenWidth - this.messageBubbles[2].width >> 1, this.messageBubbles[2].posY, this.messageBubbles[2].width, this.messageBubbles[2].height);
         this.messageBubbles[1].setContent("上传", 0 - this.messageBubbles[1].width, this.screenHeight - (22 + (this.messageBubbles[1].cornerH << 1)) - 10 - this.messageBubbles[2].targetHeight, 0);
         this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
         this.messageBubbles[0].setTarget(10, 10, this.screenWidth - 20, this.messageBubbles[1].posY - 10);
         this.menuCursor = 0;
         this.messageBubbles[1].highlighted = true;
         break;
      }
      default:
         break;
      }

      this.clearKeyStates();
      this.level = toState;
   }

   // Reads the saved achievement score from the first record, or 0 when none is stored.
   private static int loadScore() {
      int score = 0;

      try {
         RecordStore store = RecordStore.openRecordStore("dcyy_rec", true);
         if(store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream stream = new ByteArrayInputStream(record);
            DataInputStream dataStream = new DataInputStream(stream);
            score = dataStream.readInt();
            store.closeRecordStore();
            stream.close();
            dataStream.close();
         }
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return score;
   }

   private void showDialog(String text, int kind, boolean fullScreen) {
      this.dialogText = text;
      this.fullScreen = fullScreen;
      if(this.pendingScreenAction != null) {
         this.pendingScreenAction = null;
         System.gc();
      }

      this.pendingScreenAction = new SendCodeAction(this, 0);
      this.enterState(0, 7);
   }

   private void showMenu2(String[] labels) {
      if(this.messageBubbles != null) {
         this.messageBubbles = null;
         System.gc();
      }

      this.messageBubbles = new MessageBubble[labels.length];
      int maxWidth = 0;

      int index;
      int width;
      for(index = 0; index < labels.length; ++index) {
         if((width = font.stringWidth(labels[index])) > maxWidth) {
            maxWidth = width;
         }
      }

      if(maxWidth + 20 < this.screenWidth) {
         maxWidth += 20;
      }

      for(index = 0; index < this.messageBubbles.length; ++index) {
         this.messageBubbles[index] = new MessageBubble(this.panelImages[1], font, maxWidth + 4, 22, this.screenWidth, this.screenHeight);
         // Even rows start off the left edge, odd rows off the right edge.
         int startX = 0 - this.messageBubbles[index].width;
         if(index % 2 != 0) {
            startX = this.screenWidth + this.messageBubbles[index].width;
         }

         this.messageBubbles[index].setContent(labels[index], startX, 40 + index * (this.messageBubbles[index].height + 4), 0);
         this.messageBubbles[index].setTarget(this.screenWidth - this.messageBubbles[index].width >> 1, this.messageBubbles[index].posY, this.messageBubbles[index].width, this.messageBubbles[index].height);
      }

      this.menuCursor = 0;
      this.messageBubbles[0].highlighted = true;
   }

   private void showMessage2(String message) {
      if(this.messageBubbles != null) {
         this.messageBubbles = null;
         System.gc();
      }

      this.messageBubbles = new MessageBubble[2];
      this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[0].setContent(message, this.screenWidth >> 1, this.screenHeight >> 1, -1);
      this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth("返回") + 4, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[1].setContent("返回", 0 - this.messageBubbles[1].width, this.screenHeight - (22 + (this.messageBubbles[1].cornerH << 1)) - 5, 0);
      this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
      this.messageBubbles[0].setTarget(10, 10, this.screenWidth - 20, this.messageBubbles[1].posY - 10);
      this.menuCursor = 0;
      this.messageBubbles[1].highlighted = true;
   }

   private void showChoices(String question, String confirmLabel, String cancelLabel) {
      if(this.messageBubbles != null) {
         this.messageBubbles = null;
         System.gc();
      }

      this.messageBubbles = new MessageBubble[3];
      this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[0].setContent(question, this.screenWidth >> 1, this.screenHeight - this.messageBubbles[0].height >> 1, 0);
      this.messageBubbles[0].setTarget(10, this.screenHeight - this.messageBubbles[0].height >> 1, this.screenWidth - 20, this.messageBubbles[0].height);
      this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth(confirmLabel) + 4, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[1].setContent(confirmLabel, 0 - this.messageBubbles[1].width, this.messageBubbles[0].targetY + this.messageBubbles[0].targetHeight + 5, 0);
      this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
      this.messageBubbles[2] = new MessageBubble(this.panelImages[1], font, font.stringWidth(cancelLabel) + 4, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[2].setContent(cancelLabel, this.screenWidth + this.messageBubbles[2].width, this.messageBubbles[1].targetY + this.messageBubbles[1].targetHeight + 2, 0);
      this.messageBubbles[2].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[2].posY, this.messageBubbles[2].width, this.messageBubbles[2].height);
      this.menuCursor = 0;
      this.messageBubbles[1].highlighted = true;
   }

   // Loading step for the hammer effect scene; returns true on the final step.
   private boolean initHammer() {
      int index;
      boolean done;
      switch(this.phase2 - 50) {
      case 1:
         if(this.cutsceneImage == null) {
            this.cutsceneImage = Gfx.loadImage("/mapBack/back8.png");
         }

         this.cutsceneStep = 0;
         this.cutsceneOffset = 0;
         this.cutsceneTextY = this.screenHeight - 22 >> 1;
         this.cutsceneSpeed = 3;
         this.flashAlpha = 5;
         this.bannerText = "";
         this.cutsceneTextColor = 0;
         this.colorStep = 1114111;
         this.cutsceneTimer = 0;
         this.hammerSprites = new Sprite[3];

         for(index = 0; index < this.hammerSprites.length; ++index) {
            this.hammerSprites[index] = new Sprite("/effect/hammer.sprite", "/effect/hammer.png");
         }

         this.hammerOffset = -20;
      case 0:
         done = false;
         break;
      case 2:
         done = true;
         break;
      default:
         done = false;
      }

      return done;
   }

   // Loads menu resources one step per call; returns true on the final step.
   private boolean loadMenuImages() {
      boolean done = false;
      switch(this.phase2 - 50) {
      case 1:
         this.animFrame = 0;
         this.bottomY = 0;
         this.footerY = this.screenHeight + 20;
         this.backgroundImage = Gfx.loadImage("/menuBack.png");
      case 0:
         done = false;
         break;
      case 2:
         if(this.panelImages == null) {
            this.panelImages = new Image[4];

            for(int index = 0; index < this.panelImages.length; ++index) {
               this.panelImages[index] = Gfx.loadImage("/panel_" + index + ".png");
            }
         }

         if(this.handImage == null) {
            this.handImage = Gfx.loadImage("/hand.png");
         }

         this.selectorImage = Gfx.loadImage("/transition.png");
         break;
      case 3:
         this.footerImage = Gfx.loadImage("/menuBar.png");
         this.heroIcon = Gfx.loadImage("/menuItem.png");
         break;
      case 4:
         this.bottomImage = Gfx.loadImage("/title.png");
         this.cloudImage = Gfx.loadImage("/cloud.png");
         break;
      case 5:
         if(this.backgroundImage != null) {
            ;
         }
         break;
      case 6:
         if(this.numberImages == null) {
            this.numberImages = new Image[1];
            this.numberImages[0] = Gfx.loadImage("/c0.png");
         }
         break;
      case 8:
         this.animFrame2 = 0;
         this.animFrames = new Image[3];

         for(int index = 0; index < this.animFrames.length; ++index) {
            this.animFrames[index] = Gfx.loadImage("/sword_" + index + ".png");
         }
         break;
      case 12:
         done = true;
         return done;
      default:
         done = false;
      }

      return done;
   }

}
