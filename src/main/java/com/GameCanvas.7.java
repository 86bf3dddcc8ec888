package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends Canvas implements FontHolder, GameConstants, Updatable, GameData, Runnable {
   AppMIDlet midlet;
   private boolean running = true;
   int screenWidth;
   int screenHeight;
   int achievementPoints;
   TileMap camera;
   TextPanel hud;
   Gfx loader;
   private MusicPlayer musicPlayer;
   private boolean cutsceneActive;
   private int volume = 0;
   private OptionList optionList;
   private boolean upPressed;
   private boolean leftPressed;
   private boolean rightPressed;
   private boolean firePressed;
   private boolean leftSoftPressed;
   private boolean rightSoftPressed;
   private boolean key2Pressed;
   private boolean key4Pressed;
   private boolean key5Pressed;
   private boolean key6Pressed;
   int level;
   private Image bottomImage;
   private Image[] numberImages;
   private Image footerImage;
   Image[] tileImages2;
   private int bottomY;
   private int footerY;
   private int menuIndex;
   String message;
   private int borderSize;
   private boolean hasSave;
   private boolean newGame;
   private boolean dirty2;
   int[][] inventory;
   private boolean defeated;
   int armorLevel;
   int cameraX2;
   private boolean fadeIn;
   private Image girlImage;
   private Image[] creditImages;
   private int creditSpeed;
   private int creditX;
   private int creditGap;
   private int[] barHeights;
   private boolean barsDone;
   private int scrollDirection2;
   private int scrollY;
   private int scrollRange;
   private int alpha;
   private int scrollTimer;
   private int scrollDelay;
   private boolean menuBlink;
   private int animFrame2;
   int cursorRow;
   private OptionAction primaryScreen;
   private OptionAction failAction;
   int[][] grid;
   private int forgeType;
   private int forgeMode;
   private int stageParamA;
   int forgeCount;
   int cursorCol;
   boolean progressDone;
   private boolean forgePending;
   boolean confirmPending;
   private boolean resultReady;
   private int blinkCounter;
   private int forgeCursor;
   int forgeStage;

   private void runState() {
      int minTimes;
      switch(this.cursorRow) {
         case 0:
            if (this.forgeMode == 1) {
               this.forgeCount = 1;
               this.cursorRow = 2;
               this.confirmPending = true;
               return;
            } else if (this.forgeMode == 0) {
               this.cursorRow = 1;
               this.forgePending = true;
               return;
            }
            break;
         case 1:
            if (this.forgePending) {
               // how many times the recipe can be forged with the materials held
               minTimes = 0;
               int[][] materials = this.grid;
               if (materials != null && materials.length != 0) {
                  int lowest = 99;

                  for(int i = 0; i < materials.length; ++i) {
                     int matID = materials[i][0];
                     int reqAmount = materials[i][1];
                     if (reqAmount > 0) {
                        lowest = Gfx.min(lowest, getValueByKey(matID, this.inventory) / reqAmount);
                     }
                  }

                  minTimes = lowest;
               }

               this.showQuantityDialog(9, 1, 1, minTimes, "");
               this.forgePending = false;
               return;
            }

            this.level = 19;
            return;
         case 2:
            if (this.confirmPending) {
               OptionAction[] actions = new OptionAction[2];
               actions[0] = new MaterialCheckAction(this);
               actions[1] = new LevelSetter(this);
               if (this.optionList == null) {
                  this.optionList = new OptionList();
               }

               minTimes = 0;
               String ordinal = "";
               String[] options = new String[3];
               switch(this.forgeMode) {
                  case 0:
                     ordinal = ordinal + this.describeItem(this.forgeType, 0, false);
                     ordinal = ordinal + "|\u5355\u6b21" + this.formatRefineNeed(this.forgeCursor);
                     ordinal = ordinal + "|\u70bc\u5316" + this.forgeCount + "\u4e2a";
                     break;
                  case 1:
                     ordinal = ordinal + this.formatAttributeInfo(this.forgeType);
               }

               options[minTimes] = ordinal;
               options[1] = "\u786e\u5b9a";
               options[2] = "\u53d6\u6d88";
               this.optionList.init(1, 0, options, actions, this, 0);
               this.confirmPending = false;
            } else {
               this.level = 19;
            }
            break;
         case 3:
            this.cursorCol += 2;
            if (this.cursorCol >= 100) {
               this.cursorCol = 100;
               this.cursorRow = 4;
               this.resultReady = true;
               this.progressDone = false;
               if (this.forgeStage == 3) {
                  this.forgeStage = 4;
                  this.showHint(this.forgeStage);
               }
            }

            if (this.forgeStage == 0 && (this.firePressed || this.key5Pressed || this.rightSoftPressed)) {
               this.rightSoftPressed = false;
               this.key5Pressed = false;
               this.firePressed = false;
               this.level = 19;
               this.progressDone = false;
               this.showDialog(new String[]{"\u70bc\u5316\u53d6\u6d88"}, 2, 0);
            }
            break;
         case 4:
            if (this.resultReady) {
               boolean[] success = new boolean[this.forgeCount];
               minTimes = 0;
               int failures = 0;

               for(int i = 0; i < this.forgeCount; ++i) {
                  int roll = Gfx.randomInRange(0, 100);
                  if (roll <= this.stageParamA) {
                     success[i] = true;
                     this.primaryScreen.apply(null, this);
                     ++minTimes;
                     System.out.println("" + roll + "/" + this.stageParamA + "\u70bc\u5316\u6210\u529f" + i);
                  } else {
                     success[i] = false;
                     this.failAction.apply(null, this);
                     ++failures;
                     System.out.println("" + roll + "/" + this.stageParamA + "\u70bc\u5316\u5931\u8d25" + i);
                  }
               }

               OptionAction[] action = new OptionAction[1];
               action[0] = new SetStateAction(this);
               if (this.optionList == null) {
                  this.optionList = new OptionList();
               }

               String message = "";
               if (minTimes > 0) {
                  if (this.forgeMode == 0) {
                     message = message + "\u6210\u529f\u70bc\u5316" + minTimes + "\u4e2a" + getItemName(this.forgeType) + "\uff01";
                  } else {
                     int equipID = this.armorLevel;
                     String equipName = "\u501a\u5929\u5251";
                     if (this.forgeType == 1) {
                        equipID = this.cameraX2;
                        equipName = "\u5c60\u9f99\u5200";
                     }

                     message = message + "\u6210\u529f\u5408\u6210" + GameData.refineNames[equipID] + equipName + "\uff01";
                  }

                  message = message + "|\u6d88\u8017\u6750\u6599";

                  for(int s = 0; s < this.grid.length; ++s) {
                     message = message + "|" + minTimes * this.grid[s][1] + "\u4e2a" + getItemName(this.grid[s][0]);
                  }
               }

               if (failures > 0) {
                  if (this.forgeMode == 0) {
                     message = message + "|\u70bc\u5316\u5931\u8d25" + failures + "\u6b21";
                  } else {
                     message = message + "|\u70bc\u5316\u5931\u8d25\uff01";
                  }

                  message = message + "|\u6d88\u8017\u6750\u6599";

                  for(int s = 0; s < this.grid.length; ++s) {
                     message = message + "|" + failures * this.grid[s][1] + "\u4e2a" + getItemName(this.grid[s][0]);
                  }
               }

               String[] newParam = new String[]{message, "\u786e\u5b9a"};
               this.optionList.init(1, 0, newParam, action, this, 0);
               this.resultReady = false;
            } else {
               this.level = 19;
            }
      }

   }

   private void handleCreditsSkip() {
      if (this.barsDone) {
         setTitle("", "返回");
         if (this.rightSoftPressed) {
            this.rightSoftPressed = false;
            this.advanceScript();
            this.enterState(20, 0);
            setTitle("", "");
         }
      } else {
         setTitle("", "跳过");
         int imgW = this.girlImage.getWidth();
         if (this.rightSoftPressed) {
            this.rightSoftPressed = false;
            this.creditSpeed = 127;
            this.creditGap = 10;
            this.creditX = this.screenWidth - imgW;

            for(int i = this.creditImages.length - 1; i >= 0; --i) {
               int h = this.creditImages[i].getHeight();
               this.barHeights[i] = h;
            }

            this.barsDone = true;
         }
      }

   }

   private void handleSaveLoad() {
      if (this.rightSoftPressed) {
         this.rightSoftPressed = false;
         this.volume = 0;
         this.musicPlayer.stop();
         this.volume = 0;
         this.cutsceneActive = true;
         this.enterMap(-1, 4, 2);
      }

      if (this.leftSoftPressed) {
         this.leftSoftPressed = false;
         this.musicPlayer.play(0);
         this.volume = 60;
         this.musicPlayer.setVolume(this.volume);
         this.cutsceneActive = true;
         this.enterMap(-1, 4, 2);
      }

   }

   private void updateMenu() {
      int margin = Gfx.mulDiv(this.screenHeight, 5, 320);
      if (this.bottomImage != null && this.alpha >= 255 && this.bottomY < this.bottomImage.getHeight() + margin) {
         this.bottomY += (this.bottomImage.getHeight() + margin - this.bottomY) / 3;
      }

      if (this.footerImage != null && this.alpha >= 255 && this.footerY > this.screenHeight - this.footerImage.getHeight() - margin - 30) {
         int d = (this.footerY - (this.screenHeight - this.footerImage.getHeight() - margin - 30)) / 3;
         this.footerY -= d > 0 ? d : 1;
         this.footerImage.getHeight();
      }

      this.footerY = this.screenHeight - 40;
      ++this.animFrame2;
      if (this.menuBlink && this.blinkCounter++ > 2) {
         this.menuBlink = false;
         this.blinkCounter = 0;
      }

      if (this.fadeIn && this.alpha < 255) {
         this.alpha = 255;
      }

      int menuStartY = 0;
      if (this.numberImages != null && this.numberImages[0] != null) {
         menuStartY = this.screenHeight - this.numberImages[0].getHeight() >> 1;
         if (this.scrollY == 0) {
            this.scrollY = menuStartY;
         }
      }

      int q;
      // bob the menu up and down around its centre
      if (this.scrollDirection2 == -1) {
         if (this.scrollTimer++ > this.scrollDelay) {
            this.scrollTimer = 0;
            if (this.scrollY > menuStartY - this.scrollRange) {
               --this.scrollY;
            } else {
               this.scrollDirection2 = 1;
            }
         }
      } else if (this.scrollTimer++ > this.scrollDelay) {
         this.scrollTimer = 0;
         if (this.scrollY < menuStartY + this.scrollRange) {
            ++this.scrollY;
         } else {
            this.scrollDirection2 = -1;
         }
      }

      if (this.upPressed || this.key2Pressed) {
         this.key2Pressed = false;
         this.upPressed = false;
      }

      if (this.leftPressed || this.key4Pressed) {
         this.key4Pressed = false;
         this.leftPressed = false;
         this.menuBlink = true;
         this.menuIndex = (this.menuItems.length + --this.menuIndex) % this.menuItems.length;
      }

      if (this.rightPressed || this.key6Pressed) {
         this.key6Pressed = false;
         this.rightPressed = false;
         this.menuBlink = true;
         this.menuIndex = ++this.menuIndex % this.menuItems.length;
      }

      if (this.firePressed || this.key5Pressed) {
         this.key5Pressed = false;
         this.firePressed = false;
         if (this.menuItems[this.menuIndex].equals("开始游戏")) {
            this.hasSave = false;
            this.newGame = false;
            this.enterState(-1, 9);
         } else if (this.menuItems[this.menuIndex].equals("继续游戏")) {
            try {
               RecordStore rs = RecordStore.openRecordStore("dcyy_rec", true);
               if (rs.getNumRecords() > 0) {
                  this.hasSave = true;
                  this.newGame = false;
                  this.enterState(-1, 9);
               } else {
                  this.showDialog(new String[]{"无记录档", "返回"}, 2, 0);
               }

               rs.closeRecordStore();
            } catch (RecordStoreFullException e) {
               e.printStackTrace();
            } catch (RecordStoreNotFoundException e) {
               e.printStackTrace();
            } catch (RecordStoreException e) {
               e.printStackTrace();
            }
         } else if (this.menuItems[this.menuIndex].equals("查看成就")) {
            this.enterState(0, 24);
         } else if (this.menuItems[this.menuIndex].equals("游戏帮助")) {
            this.enterState(0, 4);
         } else if (this.menuItems[this.menuIndex].equals("关于游戏")) {
            this.enterState(0, 5);
         } else if (this.menuItems[this.menuIndex].equals("游戏设置")) {
            this.enterState(0, 3);
         } else if (this.menuItems[this.menuIndex].equals("更多精彩")) {
            this.running = false;
            this.midlet.url = "http://portal.example";
         } else if (this.menuItems[this.menuIndex].equals("退出游戏")) {
            q = 1;
            community.CommunityPortal.mode = q;
            community.CommunityPortal.open(this.midlet, this, "YOUR_APP_ID", "到此一游", "10", this.screenWidth, this.screenHeight, -6, -7);
            this.running = false;
         } else if (this.menuItems[this.menuIndex].equals("游戏社区")) {
            q = 0;
            community.CommunityPortal.mode = q;
            community.CommunityPortal.open(this.midlet, this, "YOUR_APP_ID", "到此一游", "10", this.screenWidth, this.screenHeight, -6, -7);
         }
      }

   }

   private void updateIntro() {
      if (this.borderSize < this.screenHeight >> 1) {
         int speed = ((this.screenHeight >> 1) - this.borderSize) / 3;
         if (speed == 0) {
            speed = 1;
         }

         this.borderSize += speed;
      } else {
         this.enterState(9, 0);
         if (this.hasSave) {
            this.enterMap(2, 3, 2);
         } else if (this.defeated) {
            this.enterMap(3, 12, 0);
         } else {
            this.loadAssets();
            this.enterMap(2, 3, 2);
         }
      }
   }
}
