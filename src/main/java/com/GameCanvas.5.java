package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class GameCanvas extends Canvas implements FontHolder, GameConstants, Updatable, GameData, Runnable {

	AppMIDlet midlet;

	private boolean keepRunning = true;

	int screenWidth;

	int screenHeight;

	int achievementPoints;

	Gfx loader;

	private MessageBubble[] buttons;

	private MusicPlayer dialog;

	private boolean cutsceneActive;

	private int saveTimer = 0;

	private boolean confirmPressed;

	private boolean cancelPressed;

	private boolean canResume;

	private boolean dirty;

	private boolean autoAttack;

	private boolean actionPendingC;

	private boolean finished;

	private boolean fireHeld;

	private boolean actionPressed;

	private int currentStage;

	int level;

	private int bossPhase;

	private static long lastFpsTime;

	private Image handImage;

	private Image[][] tileImages;

	private Image[] iconImages;

	Image[] itemImages;

	private int animFrame;

	private boolean dirty2;

	int[][] inventory;

	BattleCharacter[] actors;

	int playerIndex;

	int armorLevel;

	int cameraX2;

	private String[] listItems;

	private int[] listOrder;

	private int visibleCount;

	private String[] descriptionLines;

	private int descriptionGap;

	private Image itemFrame;

	private Image attribBarImage;

	private Image detailImage;

	private Image tabSprite;

	private Image detailFrame;

	String[] dialogLines;

	private int listX;

	private int listY;

	private int listWidth;

	private int listHeight;

	private int descriptionY;

	int cursorCol;

	private int busyCounter;

	private int menuMode;

	private int cursorIndexB;

	private int scrollB;

	int bagCursor;

	private int itemIndex;

	private int forgeCursor;

	private int itemDelta;

	private int[][] activeEntries;

	private int pageIndex;

	private int pageCount;

	private int pickA;

	private int pickB;

	private int cursorOffset;

	private int scrollY2;

	private void paintPanel(Graphics g) {

		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		int x = this.listX;

		int y = this.listY;

		int h = this.listHeight;

		int w = this.listWidth;

		if (this.detailImage != null) {

			w = this.detailImage.getWidth();

			h = this.detailImage.getHeight();

		}

		// height of the tab strip above the panel body
		int tabHeight;

		if (this.itemFrame != null && this.tabSprite != null) {

			int count = this.listItems.length;

			int imgW = this.itemFrame.getWidth();

			tabHeight = this.itemFrame.getHeight();

			int partW = this.tabSprite.getWidth() / count;

			int partH = this.tabSprite.getHeight() / 2;

			int spacingX = imgW;

			int totalW = count * imgW;

			if (this.detailImage != null) {

				totalW = this.detailImage.getWidth();

			}

			if (count > 0) {

				spacingX = (totalW - imgW) / (count - 1);

			}

			for (int ii = 0; ii < this.listOrder.length; ii++) {

				int n = this.listOrder[ii];

				int x2 = x + n * spacingX;

				int y2 = y;

				g.setClip(0, 0, this.screenWidth, this.screenHeight);

				g.drawImage(this.itemFrame, x2, y2, 20);

				// the selected tab uses the lower half of the sprite
				Gfx.drawTiled(g, this.tabSprite, n * partW, (n != this.menuMode ? 0 : partH), partW, partH, 0, x2 + 8, y2 + 9, 20);

			}

		} else {

			int count = this.listItems.length;

			tabHeight = 30;

			int spacingX = 50;

			int totalW = w;

			if (count > 0) {

				spacingX = (totalW - 50) / (count - 1);

			}

			for (int ii = 0; ii < this.listOrder.length; ii++) {

				int n = this.listOrder[ii];

				int x2 = x + n * spacingX;

				int y2 = y;

				g.setClip(0, 0, this.screenWidth, this.screenHeight);

				g.setColor(0x390800);

				g.fillRect(x2, y2, 50, 30);

				g.setColor(0xFFCE00);

				g.fillRect(x2 + 1, y2 + 1, 48, 29);

				g.setColor(0x6B2900);

				g.fillRect(x2 + 3, y2 + 3, 44, 27);

				g.setColor(0xF7EF73);

				g.fillRect(x2 + 4, y2 + 4, 42, 26);

				Gfx.drawOutlinedFontString(g, FontHolder.font, this.listItems[n], (n != this.menuMode ? 0x999999 : 0xffff00), x2 + 5, y2 + 5, 20, 0);

			}

		}

		int dialogX = x;

		int dialogY = y + tabHeight;

		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		if (this.handImage != null) {

			loader.drawFlippedImage(g, this.handImage, dialogX + 5, dialogY - this.handImage.getHeight(), w - 10, this.scrollY2, true, true);

		}

		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		switch (this.menuMode) {

		case 0:

			if (this.attribBarImage != null) {

				Gfx.drawImage(g, this.attribBarImage, dialogX, dialogY, 20);

				loader.drawImageText(g, tileImages[3], new StringBuffer().append("").append(this.actors[this.playerIndex].experience).toString(), dialogX + 103, dialogY + 40, 0);

				loader.drawImageText(g, tileImages[3], new StringBuffer().append("").append(this.actors[this.playerIndex].hp).append("/").append(this.actors[this.playerIndex].maxHp).toString(), dialogX + 44, dialogY + 72, 0);

				loader.drawImageText(g, tileImages[3], new StringBuffer().append("").append(this.actors[this.playerIndex].sp).append("/").append(this.actors[this.playerIndex].maxSp).toString(), dialogX + 44, dialogY + 87, 0);

				loader.drawImageText(g, tileImages[3], new StringBuffer().append("").append(this.actors[this.playerIndex].expToNextLevel - this.actors[this.playerIndex].expCarry).toString(), dialogX + 44, dialogY + 116, 0);

				loader.drawImageText(g, tileImages[0], new StringBuffer().append("").append(this.actors[this.playerIndex].hitRange).toString(), dialogX + 69, dialogY + 136, 0);

				loader.drawImageText(g, tileImages[0], new StringBuffer().append("").append(this.actors[this.playerIndex].defense).toString(), dialogX + 69, dialogY + 161, 0);

				return;

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			g.setColor(0x390800);

			g.fillRect(dialogX, dialogY, w, h);

			g.setColor(0xFFCC00);

			g.fillRect(dialogX + 1, dialogY + 2, w - 2, h - 2);

			g.setColor(0x6B2900);

			g.fillRect(dialogX + 3, dialogY + 3, w - 6, h - 6);

			g.setColor(0xF7EF73);

			g.fillRect(dialogX + 4, dialogY + 4, w - 8, h - 8);

			int textY = dialogY + 10;

			loader.drawImageText(g, this.tileImages[0], new StringBuffer().append("等级 ").append(this.actors[this.playerIndex].experience).toString(), dialogX + 44, textY, 0);

			loader.drawImageText(g, this.tileImages[0], new StringBuffer().append("气血 ").append(this.actors[this.playerIndex].hp).append("/").append(this.actors[this.playerIndex].maxHp).toString(), dialogX + 44, textY + 22, 0);

			loader.drawImageText(g, this.tileImages[0], new StringBuffer().append("内力 ").append(this.actors[this.playerIndex].sp).append("/").append(this.actors[this.playerIndex].maxSp).toString(), dialogX + 44, textY + 44, 0);

			loader.drawImageText(g, this.tileImages[0], "升级所需经验", dialogX + 44, textY + 66, 0);

			loader.drawImageText(g, this.tileImages[0], new StringBuffer().append("").append(this.actors[this.playerIndex].expToNextLevel - this.actors[this.playerIndex].expCarry).toString(), dialogX + 44, textY + 88, 0);

			loader.drawImageText(g, this.tileImages[0], new StringBuffer().append("攻击力 ").append(this.actors[this.playerIndex].hitRange).toString(), dialogX + 44, textY + 110, 0);

			loader.drawImageText(g, this.tileImages[0], new StringBuffer().append("防御力 ").append(this.actors[this.playerIndex].defense).toString(), dialogX + 44, textY + 132, 0);

			return;

		case 1: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.pickB && i < this.pickB + this.visibleCount) {

					int n = i - this.pickB;

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.dialogLines[i], 16777215, dialogX + 45, dialogY + 10 + n * 22, 20, 0);

					if (this.iconImages != null && i < this.iconImages.length) {

						g.drawImage(this.iconImages[i], dialogX + 25, dialogY + 10 + n * 22, 20);

					}

					if (i == this.pickA) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + n * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean left = false;

			boolean right = false;

			if (this.pickB > 0) {

				left = true;

			}

			if (this.pickB + this.visibleCount < this.dialogLines.length) {

				right = true;

			}

			int aligns = 144;

			if (left) {

				aligns = 145;

			}

			if (right) {

				aligns |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.scrollY2, aligns);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i2 = 0; i2 < this.descriptionLines.length; i2++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i2], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i2 * 22, 20, 0);

				}

			}

			return;

		}

		case 2: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.scrollB && i < this.scrollB + this.visibleCount) {

					int n = i - this.scrollB;

					int idx = findDataIndex(this.inventory[i][0]);

					int itemID = GameData.items[idx][4];

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.dialogLines[i], getQualityColor(itemID), dialogX + 45, dialogY + 10 + n * 22, 20, 0);

					Gfx.drawOutlinedFontString(g, FontHolder.font, new StringBuffer().append(i == 0 ? "" : "X").append(this.inventory[i][1]).toString(), 16777215, dialogX + w - 5 - 10, dialogY + 10 + n * 22, 24, 0);

					int imgIdx;

					if (this.itemImages != null && idx >= 0 && (imgIdx = GameData.items[idx][5]) >= 0 && imgIdx < this.itemImages.length) {

						g.drawImage(this.itemImages[imgIdx], dialogX + 25, dialogY + 10 + n * 22, 20);

					}

					if (i == this.cursorIndexB) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + n * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean left = false;

			boolean right = false;

			if (this.scrollB > 0) {

				left = true;

			}

			if (this.scrollB + this.visibleCount < this.dialogLines.length) {

				right = true;

			}

			int aligns = 144;

			if (left) {

				aligns = 145;

			}

			if (right) {

				aligns |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.scrollY2, aligns);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i3 = 0; i3 < this.descriptionLines.length; i3++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i3], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i3 * 22, 20, 0);

				}

			}

			return;

		}

		case 3: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.itemIndex && i < this.itemIndex + this.visibleCount) {

					int n = i - this.itemIndex;

					int itemLvl = this.armorLevel;

					if (i == 1) {

						itemLvl = this.cameraX2;

					}

					String actionText = "炼化";

					int actionLen = Gfx.max(FontHolder.font.stringWidth("炼化"), FontHolder.font.stringWidth("购买"));

					int actionClr;

					if (itemLvl < 4) {

						actionClr = 0x999999;

						int nStone = GameData.refineCosts[itemLvl + 1][2];

						if (i == 1) {

							nStone = GameData.altRefineCosts[itemLvl + 1][3];

						}

						if (canAffordRecipe(nStone)) {

							actionClr = 65280;

							actionText = "炼化";

						}

					} else {

						actionClr = 0x999999;

						actionText = "";

					}

					Gfx.drawOutlinedFontString(g, FontHolder.font, actionText, actionClr, dialogX + 25, dialogY + 10 + n * 22, 20, 0);

					int textOffset = 25 + (actionLen + 5);

					String equipName = GameData.gradeNames[itemLvl];

					Gfx.drawOutlinedFontString(g, FontHolder.font, new StringBuffer().append(equipName).append(" ").append(this.dialogLines[i]).toString(), getQualityColor(itemLvl), dialogX + textOffset, dialogY + 10 + n * 22, 20, 0);

					if (i == this.bagCursor) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + n * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean left = false;

			boolean right = false;

			if (this.itemIndex > 0) {

				left = true;

			}

			if (this.itemIndex + this.visibleCount < this.dialogLines.length) {

				right = true;

			}

			int aligns = 144;

			if (left) {

				aligns = 145;

			}

			if (right) {

				aligns |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.scrollY2, aligns);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i4 = 0; i4 < this.descriptionLines.length; i4++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i4], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i4 * 22, 20, 0);

				}

			}

			return;

		}

		case 4: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.itemDelta && i < this.itemDelta + this.visibleCount) {

					int n = i - this.itemDelta;

					int itemID = this.activeEntries[i][0];

					int idx = findDataIndex(itemID);

					int typeID = GameData.items[idx][4];

					int n6 = GameData.items[idx][7];

					String typeName = GameData.gradeNames[typeID];

					String str3 = "炼化";

					int Color = 0x999999;

					if (canAffordRecipe(n6)) {

						Color = 65280;

						str3 = "炼化";

					}

					int a1 = Gfx.max(FontHolder.font.stringWidth("炼化"), FontHolder.font.stringWidth("购买"));

					Gfx.drawOutlinedFontString(g, FontHolder.font, str3, Color, dialogX + 25, dialogY + 10 + n * 22, 20, 0);

					int textOffset = 25 + (a1 + 5);

					Gfx.drawOutlinedFontString(g, FontHolder.font, new StringBuffer().append(typeName).append(" ").append(this.dialogLines[i]).toString(), getQualityColor(typeID), dialogX + textOffset, dialogY + 10 + n * 22, 20, 0);

					if (i == this.forgeCursor) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + n * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean left = false;

			boolean right = false;

			if (this.itemDelta > 0) {

				left = true;

			}

			if (this.itemDelta + this.visibleCount < this.dialogLines.length) {

				right = true;

			}

			int aligns = 144;

			if (left) {

				aligns = 145;

			}

			if (right) {

				aligns |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.scrollY2, aligns);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i5 = 0; i5 < this.descriptionLines.length; i5++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i5], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i5 * 22, 20, 0);

				}

			}

			return;

		}

		case 5: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.pageCount && i < this.pageCount + this.visibleCount) {

					int n = i - this.pageCount;

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.dialogLines[i], 16777215, dialogX + 25, dialogY + 10 + n * 22, 20, 0);

					if (i == this.pageIndex) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + n * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean left = false;

			boolean right = false;

			if (this.pageCount > 0) {

				left = true;

			}

			if (this.pageCount + this.visibleCount < this.dialogLines.length) {

				right = true;

			}

			int aligns = 144;

			if (left) {

				aligns = 145;

			}

			if (right) {

				aligns |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.scrollY2, aligns);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i6 = 0; i6 < this.descriptionLines.length; i6++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i6], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i6 * 22, 20, 0);

				}

			}

			break;

		}

		default:

			break;

		}

	}

	private void drawFrame(Graphics g, int x, int y, int w, int h) {

		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		g.setColor(0x390800);

		g.fillRect(x, y, w, h);

		g.setColor(0xFFCC00);

		g.fillRect(x + 1, y + 2, w - 2, h - 2);

		g.setColor(0x6B2900);

		g.fillRect(x + 3, y + 3, w - 6, h - 6);

		g.setColor(0xF7EF73);

		g.fillRect(x + 4, y + 4, w - 8, h - 8);

	}

	private void paintSprites(Graphics g) {

		if (this.messageBubbles == null) {

			return;

		}

		for (int i = 0; i < this.messageBubbles.length && this.messageBubbles != null; i++) {

			if (this.messageBubbles[i] != null) {

				int hw = 0;

				int hh = 0;

				if (this.handImage != null) {

					hw = this.handImage.getWidth();

					hh = this.handImage.getHeight();

				}

				this.messageBubbles[i].paint(g);

				if (this.messageBubbles[i].highlighted && this.handImage != null) {

					g.setClip(0, 0, this.screenWidth, this.screenHeight);

					g.drawImage(this.handImage, (this.messageBubbles[i].posX - hw) - 3, this.messageBubbles[i].posY + (this.messageBubbles[i].height >> 1), 6);

				}

				// left arrow when there are earlier pages
				if (this.messageBubbles[i].pageIndex > 0 && this.handImage != null) {

					hw = this.handImage.getWidth();

					hh = this.handImage.getHeight();

					Gfx.drawTiled(g, this.handImage, 0, 0, hw, hh, 1, (this.messageBubbles[i].posX + this.messageBubbles[i].cornerW - 3) - hw + this.animFrame / 5, this.messageBubbles[i].posY + ((this.messageBubbles[i].height - hh) >> 1), 20);

				}

				// right arrow when more pages follow
				if (this.messageBubbles[i].lines != null && this.messageBubbles[i].pageIndex < this.messageBubbles[i].lines.length - 1) {

					hh = this.handImage.getHeight();

					g.setClip(0, 0, this.screenWidth, this.screenHeight);

					g.drawImage(this.handImage, ((this.messageBubbles[i].posX + this.messageBubbles[i].width) - this.messageBubbles[i].cornerW) + 3 - this.animFrame / 5, this.messageBubbles[i].posY + ((this.messageBubbles[i].height - hh) >> 1), 20);

				}

			}

		}

	}

	protected final void hideNotify() {

		this.musicPlayer.stop();

	}

	protected final void showNotify() {

		if (this.cutsceneActive && this.cutsceneActive && this.volume > 0) {

			this.musicPlayer.play(0);

			this.musicPlayer.setVolume(this.volume);

		}

		if (this.actors != null && this.playerIndex >= 0 && this.playerIndex < this.actors.length && this.actors[this.playerIndex] != null && this.actors[this.playerIndex].state == 1) {

			this.actors[this.playerIndex].setState(0);

		}

		clearKeyStates();

	}

	public final void run() {

		while (this.running) {

			if (this.currentStage != 3 || this.introPending == 0) {

				tick();

			}

			repaint();

			serviceRepaints();

			long currentTime;

			if ((currentTime = System.currentTimeMillis()) - lastFpsTime > 1000L) {

				this.bossPhase = 0;

				lastFpsTime = currentTime;

			} else {

				++this.bossPhase;

			}

			try {

				// yield for about 20 ms between frames
				long delay = 20L;

				long currentTimeMillis2 = System.currentTimeMillis();

				while (System.currentTimeMillis() - currentTimeMillis2 < delay) {

					Thread.yield();

				}

			} catch (Exception ex) {

			}

		}

		try {

			this.midlet.destroyApp(true);

		} catch (MIDletStateChangeException ex2) {

			ex2.printStackTrace();

		}

	}

}
