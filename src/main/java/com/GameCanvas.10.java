package com;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends Canvas
  implements FontHolder, GameConstants, Updatable, GameData, Runnable
{
  AppMIDlet midlet;

  public static GameCanvas instance;

  int screenWidth;

  int achievementPoints;

  TileMap camera;

  private int scriptIndex;

  private ImageBank comboCounter;

  private PopupList combatLog;

  private MessageBubble[] messageBubbles;

  private MusicPlayer musicPlayer;

  private boolean cutsceneActive;

  private int volume = 0;

  private OptionList optionList;

  private FloatingItemEffects floatingEffects;

  private boolean upPressed;
  private boolean downPressed;
  private boolean leftPressed;
  private boolean rightPressed;
  private boolean firePressed;
  private boolean leftSoftPressed;
  private boolean rightSoftPressed;
  private boolean key0Pressed;
  private boolean key2Pressed;
  private boolean key4Pressed;
  private boolean key5Pressed;
  private boolean key6Pressed;
  private boolean key7Pressed;
  private boolean key8Pressed;
  private boolean starPressed;
  private boolean poundPressed;
  private boolean showAchievements;
  private boolean leftReleased;
  private boolean rightReleased;
  private boolean key1Released;

  private boolean key6Released;

  private int currentStage;
  private int previousStage;

  private int nextStage;

  int level;

  private static long lastFpsTime;

  private String rightLabel;

  Image[] tileImages2;

  Image[] itemImages;

  String message;

  private int hpPotionThreshold = 30;
  private int mpPotionThreshold = 30;

  private boolean dirty2;

  private int chapter;
  private int phase;

  private boolean autoBuyEnabled;
  private boolean autoHealEnabled;
  private boolean autoSkillEnabled;
  private boolean autoRecordEnabled;

  private int autoCloseTimer;
  private int autoCloseDelay;
  private int autoCloseCount;

  private int[][] cellStates;

  private int cameraMode;

  int[][] inventory;

  int[][] shopItems;

  int itemIndex2;

  private boolean areaWiped;
  private boolean defeated;

  private int enemyCount;
  private int killCount;

  BattleCharacter[] actors;

  private BattleCharacter[] npcs;

  int playerIndex;

  private String[] menuItemNames;
  private String[] defaultItemNames;

  private int menuCursor;

  private String[][] menuLabels;

  public static int damageScale;

  int armorLevel;

  int cameraX2;
  private String[] listItems;
  private int[] listOrder;
  private String[] listNames;

  String[] dialogLines;

  private OptionAction primaryScreen;
  private OptionAction failAction;

  int[][] grid;

  private int forgeType;
  private int forgeMode;

  private int stageParamA;

  private int eventState;

  private int heroSpawnX;
  private int heroSpawnW;

  private int menuMode;

  private int cursorIndexB;
  int bagCursor;
  private int forgeCursor;
  private int[][] activeEntries;
  private int pageIndex;
  private int pickA;
  private int choiceA;
  private String[] weaponNames;

  private void handleNavigation() {
    updateEffects();
    if (this.leftPressed || this.key4Pressed)
    {
      this.key4Pressed = false;
      this.leftPressed = false;
      this.volume -= 20;
      this.volume = (this.volume < 0 ? 0 : this.volume);
      if (this.volume == 0)
        this.musicPlayer.stop();
      else
        this.musicPlayer.setVolume(this.volume);
    }
    if (this.rightPressed || this.key6Pressed)
    {
      this.key6Pressed = false;
      this.rightPressed = false;
      if (this.volume == 0) {
        this.musicPlayer.play(0);
      }
      this.volume += 20;
      this.volume = (this.volume > 100 ? 100 : this.volume);
      this.musicPlayer.setVolume(this.volume);
    }
    if (this.rightSoftPressed)
    {
      this.rightSoftPressed = false;
      enterState(3, 0);
    }

    if ((this.firePressed) || (this.key5Pressed))
    {
      this.key5Pressed = false;
      this.firePressed = false;

      switch (this.menuCursor)
      {
      case 0:
        if (this.volume > 0)
          this.cutsceneActive = true;
        else {
          this.cutsceneActive = false;
        }
        enterState(3, 0);
        break;
      case 1:
        break;
      default:
        break;
      }
    }
    if ((this.upPressed) || (this.key2Pressed))
    {
      this.key2Pressed = false;
      this.upPressed = false;
      this.messageBubbles[(1 + this.menuCursor)].highlighted = false;
      if (this.menuCursor > 0) this.menuCursor -= 1;
      this.messageBubbles[(1 + this.menuCursor)].highlighted = true;
    }
    if ((this.downPressed) || (this.key8Pressed))
    {
      this.key8Pressed = false;
      this.downPressed = false;
      this.messageBubbles[(1 + this.menuCursor)].highlighted = false;
      if (this.menuCursor < 1) this.menuCursor += 1;
      this.messageBubbles[(1 + this.menuCursor)].highlighted = true;
    }
  }

  private void handleAchievementPage()
  {
    updateEffects();

    if (this.rightSoftPressed)
    {
      this.rightSoftPressed = false;
      enterState(24, 0);
    }
    if ((this.messageBubbles != null) && (this.messageBubbles.length >= 3))
    {
      if ((this.upPressed) || (this.key2Pressed))
      {
        this.key2Pressed = false;
        this.upPressed = false;
        this.messageBubbles[(this.menuCursor + 1)].highlighted = false;
        this.menuCursor = ((this.menuCursor - 1 + 2) % 2);
        this.messageBubbles[(this.menuCursor + 1)].highlighted = true;
      }
      if ((this.downPressed) || (this.key8Pressed))
      {
        this.key8Pressed = false;
        this.downPressed = false;
        this.key2Pressed = false;
        this.upPressed = false;
        this.messageBubbles[(this.menuCursor + 1)].highlighted = false;
        this.menuCursor = (++this.menuCursor % 2);
        this.messageBubbles[(this.menuCursor + 1)].highlighted = true;
      }
    }

    if ((this.leftPressed) || (this.key4Pressed))
    {
      this.key4Pressed = false;
      this.leftPressed = false;
      this.messageBubbles[0].prevPage();
    }
    if ((this.rightPressed) || (this.key6Pressed))
    {
      this.key6Pressed = false;
      this.rightPressed = false;
      this.messageBubbles[0].nextPage();
    }
    if ((this.firePressed) || (this.key5Pressed))
    {
      this.key5Pressed = false;
      this.firePressed = false;

      switch (this.menuCursor)
      {
      case 0:
        if (Payment.instance.uploadScore(this.midlet, this,
            new StringBuffer().append("\u60a8\u5f53\u524d\u7684\u6210\u5c31\u4e3a").append(this.achievementPoints)
            .append("\u70b9\u3002\u662f\u5426\u7acb\u523b\u4e0a\u4f20\u6210\u5c31\u79ef\u5206\uff1f")
            .toString(), "1X02", new StringBuffer().append("").append(this.achievementPoints).toString(),
            "\u4e0a\u4f20\u6210\u5c31\u79ef\u5206"))
        {
          String[] uploadedMessage = { "\u4e0a\u4f20\u6210\u529f\uff01", "\u786e\u5b9a" };
        }
        return;
      case 1:
        enterState(24, 0);
        break;
      default:
        break;
      }
    }
  }

  private void handleForgePage() {
    updateEffects();

    if (this.rightSoftPressed)
    {
      this.rightSoftPressed = false;
      enterState(4, 0);
    }
    if ((this.firePressed) || (this.key5Pressed))
    {
      this.key5Pressed = false;
      this.firePressed = false;

      switch (this.menuCursor)
      {
      case 0:
        enterState(4, 0);
        break;
      default:
        break;
      }
    }

    if ((this.leftPressed) || (this.key4Pressed))
    {
      this.key4Pressed = false;
      this.leftPressed = false;
      this.messageBubbles[0].prevPage();
    }
    if ((this.rightPressed) || (this.key6Pressed))
    {
      this.key6Pressed = false;
      this.rightPressed = false;
      this.messageBubbles[0].nextPage();
    }
  }

  private void showHintOnBuy(String paramString)
  {
    BattleCharacter localc;
    if (paramString.equals("返回游戏"))
    {
      enterState(19, 0);
      localc = this.actors[this.playerIndex];
      localc.checkChargeAttack();
    }
    else
    {
      if (paramString.equals("自动补给"))
      {
        enterState(19, 22);
        localc = this.actors[this.playerIndex];
        localc.checkChargeAttack();
      }
      else
      {
        if (paramString.equals("对话"))
        {
          localc = this.actors[this.playerIndex];
          localc.checkChargeAttack();
        }
        else
        {
          if ((paramString.equals("治疗")) || (paramString.equals("遗忘技能")) || (paramString.equals("重置属性")) || (paramString.equals("打开仓库")) || (paramString.equals("升级仓库")))
          {
            return;
          }
          if (paramString.equals("购买道具"))
          {
            enterState(19, 16);
            localc = this.actors[this.playerIndex];
            localc.checkChargeAttack();
          }
          else
          {
            if ((paramString.equals("强化装备")) || (paramString.equals("询问任务")))
            {
              return;
            }
            if ((paramString.equals("角色信息")) || (paramString.equals("角色状态")) || (paramString.equals("技能")) || (paramString.equals("包裹")))
            {
              return;
            }
            if ((paramString.equals("任务列表")) || (paramString.equals("返回圣堂")))
            {
              return;
            }
            if (paramString.equals("购买秘籍"))
            {
              String[] arrayOfString = this.menuLabels[0];
              OptionAction[] arrayOfb = new OptionAction[arrayOfString.length];
              for (int j = 0; j < arrayOfb.length; j++)
              {
                if (arrayOfString[j].equals("学习飞跃"))
                {
                  // this entry has no action
                }
                else if (arrayOfString[j].equals("无字天书上"))
                  arrayOfb[j] = new BookTwoAction(this);
                else if (arrayOfString[j].equals("无字天书下"))
                  arrayOfb[j] = new BookSevenAction(this);
                else if (arrayOfString[j].equals("双倍经验"))
                  arrayOfb[j] = new DoubleExpAction(this);
                else if (arrayOfString[j].equals("双倍掉宝"))
                  arrayOfb[j] = new DoubleDropAction(this);
                else if (arrayOfString[j].equals("10万游戏币"))
                  arrayOfb[j] = new CoinPurchaseAction(this);
                else if (!arrayOfString[j].equals("购买精魄碎片"))
                {
                  if (!arrayOfString[j].equals("购买远古精魄"))
                    arrayOfb[j] = new NoOpAction(this);
                }
              }
              if (this.optionList == null)
                this.optionList = new OptionList();
              this.optionList.init(0, 0, arrayOfString, arrayOfb, this, 0);
            }
            else if (paramString.equals("系统"))
            {
              String[] arrayOfString = this.defaultItemNames;
              this.menuItemNames = new String[arrayOfString.length];
              for (int i = 0; i < this.menuItemNames.length; i++)
                this.menuItemNames[i] = arrayOfString[i];
              enterState(19, 6);
            }
            else
            {
              if (paramString.equals("保存进度"))
              {
                enterState(19, 0);
                try
                {
                  RecordStore localRecordStore1 = RecordStore.openRecordStore("dcyy_rec", true);
                  ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                  DataOutputStream localDataOutputStream;
                  (localDataOutputStream = new DataOutputStream(localByteArrayOutputStream)).writeInt(this.achievementPoints);
                  localDataOutputStream.writeInt(this.chapter);
                  localDataOutputStream.writeInt(this.phase);
                  localDataOutputStream.writeInt(this.armorLevel);
                  localDataOutputStream.writeInt(this.cameraX2);
                  localDataOutputStream.writeInt(this.hpPotionThreshold);
                  localDataOutputStream.writeInt(this.mpPotionThreshold);
                  localDataOutputStream.writeInt(this.scriptIndex);
                  localDataOutputStream.writeInt(this.heroSpawnX);
                  localDataOutputStream.writeInt(this.eventState);
                  localDataOutputStream.writeInt(this.heroSpawnW);
                  localDataOutputStream.writeInt(this.killCount);
                  localDataOutputStream.writeInt(this.enemyCount);
                  int i = this.actors.length;
                  localDataOutputStream.writeInt(i);
                  for (int i1 = 0; i1 < i; i1++)
                  {
                    localDataOutputStream.writeInt(this.actors[i1].characterType);
                    localDataOutputStream.writeInt(this.actors[i1].characterSubtype);
                    localDataOutputStream.writeInt(this.actors[i1].baseX);
                    localDataOutputStream.writeInt(this.actors[i1].baseY);
                    localDataOutputStream.writeInt(this.actors[i1].state);
                    localDataOutputStream.writeInt(this.actors[i1].direction);
                    localDataOutputStream.writeInt(this.actors[i1].experience);
                    localDataOutputStream.writeInt(this.actors[i1].level);
                    localDataOutputStream.writeInt(this.actors[i1].hp);
                    localDataOutputStream.writeInt(this.actors[i1].sp);
                    localDataOutputStream.writeInt(this.actors[i1].fallTimer);
                    localDataOutputStream.writeBoolean(this.actors[i1].dead);
                    localDataOutputStream.writeBoolean(this.actors[i1].visible);
                  }
                  int i1 = 0;
                  if (this.npcs != null)
                    i1 = this.npcs.length;
                  localDataOutputStream.writeInt(i1);
                  for (int i2 = 0; i2 < i1; i2++)
                  {
                    localDataOutputStream.writeInt(this.npcs[i2].characterType);
                    localDataOutputStream.writeInt(this.npcs[i2].characterSubtype);
                    localDataOutputStream.writeInt(this.npcs[i2].baseX);
                    localDataOutputStream.writeInt(this.npcs[i2].baseY);
                    localDataOutputStream.writeInt(this.npcs[i2].state);
                    localDataOutputStream.writeInt(this.npcs[i2].direction);
                    localDataOutputStream.writeInt(this.npcs[i2].experience);
                    localDataOutputStream.writeInt(this.npcs[i2].level);
                    localDataOutputStream.writeInt(this.npcs[i2].hp);
                    localDataOutputStream.writeInt(this.npcs[i2].sp);
                    localDataOutputStream.writeInt(this.npcs[i2].fallTimer);
                    localDataOutputStream.writeBoolean(this.npcs[i2].dead);
                    localDataOutputStream.writeBoolean(this.npcs[i2].visible);
                  }
                  localDataOutputStream.writeBoolean(this.autoBuyEnabled);
                  localDataOutputStream.writeBoolean(this.autoHealEnabled);
                  localDataOutputStream.writeBoolean(this.autoSkillEnabled);
                  localDataOutputStream.writeBoolean(this.autoRecordEnabled);
                  localDataOutputStream.writeInt(this.actors[this.playerIndex].experience);
                  localDataOutputStream.writeInt(this.actors[this.playerIndex].state);
                  localDataOutputStream.writeInt(this.actors[this.playerIndex].hp);
                  localDataOutputStream.writeInt(this.actors[this.playerIndex].sp);
                  localDataOutputStream.writeInt(this.actors[this.playerIndex].bonusA);
                  localDataOutputStream.writeInt(this.actors[this.playerIndex].bonusB);
                  localDataOutputStream.writeInt(this.actors[this.playerIndex].bonusC);
                  localDataOutputStream.writeInt(this.actors[this.playerIndex].bonusD);
                  for (int k = 0; k < this.cellStates.length; k++)
                    for (int k1 = 0; k1 < this.cellStates[k].length; k1++)
                      localDataOutputStream.writeInt(this.cellStates[k][k1]);
                  int k1 = this.actors[this.playerIndex].cooldowns.length;
                  localDataOutputStream.writeInt(k1);
                  for (int i2 = 0; i2 < k1; i2++)
                    localDataOutputStream.writeInt(this.actors[this.playerIndex].cooldowns[i2]);
                  int i2 = this.actors[this.playerIndex].buffs.length;
                  localDataOutputStream.writeInt(i2);
                  for (int i3 = 0; i3 < i2; i3++)
                    localDataOutputStream.writeInt(this.actors[this.playerIndex].buffs[i3]);
                  localDataOutputStream.writeBoolean(this.actors[this.playerIndex].isPlayerControlled);
                  for (int i3 = 0; i3 < this.inventory.length; i3++)
                    for (int i4 = 0; i4 < this.inventory[i3].length; i4++)
                      localDataOutputStream.writeInt(this.inventory[i3][i4]);
                  int i4 = FloatingItemEffects.size();
                  localDataOutputStream.writeInt(i4);
                  for (int i5 = 0; i5 < i4; i5++)
                  {
                    localDataOutputStream.writeInt(this.floatingEffects.getItemX(i5));
                    localDataOutputStream.writeInt(this.floatingEffects.getItemY(i5));
                    localDataOutputStream.writeInt(this.floatingEffects.getItemId(i5));
                    localDataOutputStream.writeInt(this.floatingEffects.getItemCost(i5));
                    localDataOutputStream.writeInt(this.floatingEffects.getItemCount(i5));
                  }
                  byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
                  if (localRecordStore1.getNumRecords() == 0)
                    localRecordStore1.addRecord(arrayOfByte, 0, arrayOfByte.length);
                  else
                    localRecordStore1.setRecord(1, arrayOfByte, 0, arrayOfByte.length);
                  localRecordStore1.closeRecordStore();
                  localByteArrayOutputStream.close();
                  localDataOutputStream.close();
                }
                catch (RecordStoreFullException localRecordStoreFullException2)
                {
                  localRecordStoreFullException2.printStackTrace();
                }
                catch (RecordStoreNotFoundException localRecordStoreNotFoundException2)
                {
                  localRecordStoreNotFoundException2.printStackTrace();
                }
                catch (RecordStoreException localRecordStoreException2)
                {
                  localRecordStoreException2.printStackTrace();
                }
                catch (IOException localIOException3)
                {
                  localIOException3.printStackTrace();
                }
                showDialog(new String[] { "保存进度成功！", "返回" }, 2, 0);
              }

              else if (paramString.equals("随身商店"))
              {
                enterState(19, 16);
                localc = this.actors[this.playerIndex];
                localc.checkChargeAttack();
              }
              else if (paramString.equals("游戏设置"))
              {
                enterState(19, 3);
              }
              else if (paramString.equals("返回主菜单"))
              {
                enterState(19, 0);
                OptionAction[] localObject1 = new OptionAction[2];
                localObject1[0] = new ShowStageAction(this);
                localObject1[1] = new NoOpAction(this);
                if (this.optionList == null)
                  this.optionList = new OptionList();
                String[] localObject2 = { "是否返回游戏主菜单？", "确定", "返回" };
                this.optionList.init(2, 0, localObject2, localObject1, this, 0);
              }
              else if (paramString.equals("查看成就"))
              {
                enterState(19, 24);
              }
              else if (paramString.equals("游戏帮助"))
              {
                enterState(19, 4);
              }
              else
              {
                enterState(19, 0);
                localc = this.actors[this.playerIndex];
                localc.checkChargeAttack();
              }
            }
          }
        }
      }
    }
  }

  private void updateCountdown()
  {
    if (this.autoCloseTimer > 0)
    {
      if (this.autoCloseCount++ <= this.autoCloseDelay) return;
      this.autoCloseCount = 0;
      try
      {
        update();
      } catch (Exception localException) {
        System.out.println(localException.toString());
      }
      this.autoCloseTimer -= 1;
      if (this.autoCloseTimer == 0)
      {
        if (this.defeated) {
          enterState(-1, 9);
        } else {
          this.areaWiped = false;
          enterState(6, 11);
        }
      }
    }
  }

  private void showHint(int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      showMessage("");
      break;
    case 1:
      showMessage("请按左右方向键转到“武器”页面。");
      break;
    case 2:
      showMessage("请按确定键炼化“倚天剑”");
      break;
    case 3:
      showMessage("请按确定键将倚天剑炼化为“精品”");
      break;
    case 4:
      showMessage("请按确定键返回“炼化页面”");
      break;
    case 5:
      showMessage("请按返回键“返回游戏”");
      break;
    default:
      break;
    }
  }
  private void updateListSelection() {
    int m = 0;
    String[] arrayOfString;
    int n = 0;
    switch (this.menuMode)
    {
    case 1:
      m = this.pickA;
      int length;
      if ((this.cameraMode >= 0) && (this.cameraMode < GameConstants.modeItemIds.length)
          && ((length = GameConstants.modeItemIds[this.cameraMode].length) != 0))
      {
        arrayOfString = new String[length];
        for (int j = 0; j < length; j++)
        {
          int k;
          if (((k = GameConstants.modeItemIds[this.cameraMode][j]) >= 0) && (k < GameConstants.itemTexts.length))
            arrayOfString[j] = GameConstants.itemTexts[k][0];
        }
      }
      else
        arrayOfString = null;
      this.dialogLines = arrayOfString;
      if (this.dialogLines != null) n = this.dialogLines.length - 1;
      this.pickA = Gfx.min(m, n);
      break;
    case 2:
      m = this.cursorIndexB;
      this.dialogLines = buildLabels(this.inventory);
      if (this.dialogLines != null) n = this.dialogLines.length - 1;
      this.cursorIndexB = Gfx.min(m, n);
      break;
    case 3:
      m = this.bagCursor;
      this.dialogLines = (this.cameraMode < 2 ? null : this.weaponNames);
      if (this.dialogLines != null) n = this.dialogLines.length - 1;
      this.bagCursor = Gfx.min(m, n);
      break;
    case 4:
      m = this.forgeCursor;
      if (this.activeEntries == null)
        arrayOfString = null;
      else if (this.activeEntries.length == 0)
        arrayOfString = null;
      else {
        arrayOfString = new String[this.activeEntries.length];
        for (int j = 0; j < arrayOfString.length; j++) {
          int k = findDataIndex(this.activeEntries[j][0]);
          arrayOfString[j] = GameData.nameTable[GameData.itemRefs[k][2]][GameData.itemRefs[k][1]][0];
        }
      }
      this.dialogLines = arrayOfString;
      if (this.dialogLines != null) n = this.dialogLines.length - 1;
      this.forgeCursor = Gfx.min(m, n);
      break;
    case 5:
      m = this.pageIndex;
      this.dialogLines = this.listNames;
      break;
    case 6:
      m = this.choiceA;
      this.dialogLines = buildLabels(this.shopItems);
      if (this.dialogLines != null) n = this.dialogLines.length - 1;
      this.choiceA = Gfx.min(m, n);
      break;
    }

    // tabs before the selected one, then those after it in reverse, the selected tab last
    int mode = this.menuMode;
    this.listOrder = new int[this.listItems.length];
    int outIndex = 0;

    for (int i = 0; i < this.listItems.length; i++)
    {
      if (i < mode) this.listOrder[(outIndex++)] = i;
    }
    for (int i = this.listItems.length - 1; i >= 0; i--) {
      if (i > mode) this.listOrder[(outIndex++)] = i;
    }
    this.listOrder[outIndex] = mode;
    buildTip(this.menuMode, m);
  }

  private int loadStage(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if ((paramInt1 < 0) || (paramInt1 >= GameData.stageLayouts.length))
    {
      return 1;
    }
    this.grid = GameData.stageLayouts[paramInt1];
    this.forgeType = paramInt4;
    this.forgeMode = paramInt3;
    this.stageParamA = paramInt2;
    int i = paramInt1;
    int j = paramInt4;
    if (paramInt3 == 0)
    {
      this.primaryScreen = new MoveCameraAction(this, i, j);
    } else if (paramInt3 == 1)
    {
      this.primaryScreen = new ForgeResultAction(this, i, j);
    }

    this.failAction = new SetTargetAction(this, i);
    return 18;
  }

  private String[] buildLabels(int[][] paramArrayOfInt)
  {
    if (this.cameraMode < 2) return null;
    int i;
    if ((i = findEmptySlot(paramArrayOfInt)) == 0)
      return null;
    String[] arrayOfString = new String[i];
    for (i = 0; i < arrayOfString.length; i++) {
      arrayOfString[i] = getItemName(paramArrayOfInt[i][0]);
    }
    return arrayOfString;
  }
}
