package com;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends Canvas implements Fonts, GameConstants, Updatable, GameData, Runnable {
	AppMIDlet midlet;

	public static GameCanvas instance;
	int screenWidth, screenHeight;
	int achievementPoints;

	private FloatingItemEffects menu;

	Image[] itemImages;

	private int baseSpeed = 30;

	private int speed = baseSpeed;

	private int baseDelay = 30;

	private int delay = baseDelay;

	private boolean dirty2;

	private int chapter;

	private int phase;

	private boolean autoBuyEnabled;

	private int cheatStep;

	private boolean autoHealEnabled;

	private boolean autoSkillEnabled;

	private boolean autoRecordEnabled;

	private int[] blockLayerA;

	private int[] blockLayerB;

	private boolean flagE;

	private int difficultyBase;

	private int defaultState;

	private int cursorX;

	private int cursorY;

	private int[][] cellStates;

	private int bonusA;

	private int bonusB;

	private int atk;

	private int bonusD;

	private int[][] selection;

	private int[][] gridSizes;

	int[][] inventory;

	private int[][] equipment;

	private int[][] gridC;

	int[][] collisionMap;

	private int[][] gridE;

	BattleCharacter[] actors;

	private int[] activeIndices;

	private int activeCount;

	private int contextId;

	private int[] order;

	private int saveFlag;

	private int loadFlag;

	private int counterA;

	private int counterB;

	private int multiplier;

	private int counterC;

	private int counterD;

	private int counterE;

	private Npc2[] npcsMain;

	private Npc2[] npcsExtra;

	int armorLevel;

	int cameraX2;

	private int activationCount;

	private int[][] activeEntries;

	private int cameraTargetX;

	private int cameraTargetY;

	private String contextName;

	private void buildActiveEntries() {
		Vector vector = new Vector<>();

		for (int i = 0; i < GameData.t.length; i++) {
			if (GameData.t[i][7] >= 0) {
				int[] entry = new int[3];

				entry[0] = GameData.t[i][0];
				entry[1] = GameData.t[i][7];
				entry[2] = GameData.t[i][8];

				vector.addElement(entry);
			}
		}

		if (vector.size() > 0) {
			activeEntries = new int[vector.size()][3];

			for (int i = 0; i < activeEntries.length; i++) {
				int[] entry = (int[]) (int[]) vector.elementAt(i);

				activeEntries[i][0] = entry[0];
				activeEntries[i][1] = entry[1];
				activeEntries[i][2] = entry[2];
			}
		}
	}

	private void loadAssets() {
		achievementPoints = 0;

		chapter = 1;
		phase = 0;
		saveFlag = 0;
		loadFlag = 0;

		hpPotionThreshold = 30;
		hpRecovery = hpPotionThreshold;

		mpPotionThreshold = 80;
		mpRecovery = mpPotionThreshold;

		armorLevel = 0;
		cameraX2 = 0;
		autoBuyEnabled = false;
		cheatStep = 66;
		autoHealEnabled = false;
		autoSkillEnabled = true;
		autoRecordEnabled = false;
		counterA = 0;

		counterB = 0;

		multiplier = 1;

		counterC = 0;

		counterD = 0;

		counterE = 0;

		npcsMain = null;

		npcsExtra = null;

		savedLevel = 1;
		savedExperience = 0;
		savedHealth = -1;
		savedMana = -1;

		savedLuckBonus = 0;
		savedSpeedBonus = 0;
		savedDefenseBonus = 0;
		savedAttackBonus = 0;
		cellStates = new int[GameConstants.aN.length][];
		for (int i = 0; i < cellStates.length; i++) {
			cellStates[i] = new int[GameConstants.aN[i].length];

			for (int j = 0; j < cellStates[i].length; j++) {
				cellStates[i][j] = 1;
			}
		}
		savedSkillLevels = null;
		savedItemCounts = null;
		savedBuffActive = false;
		gridSizes = new int[6][2];
		gridSizes[0][0] = 12;
		gridSizes[0][1] = 3;
		gridSizes[1][0] = 2;
		gridSizes[1][1] = 3;
		gridSizes[2][0] = 2;
		gridSizes[2][1] = 3;

		gridSizes[3][0] = 6;
		gridSizes[3][1] = 8;
		gridSizes[4][0] = 6;
		gridSizes[4][1] = 3;
		gridSizes[5][0] = 1;
		gridSizes[5][1] = 1;

		inventory = null;
		if (inventory == null) {
			inventory = new int[gridSizes[0][0] * gridSizes[0][1]][3];
			for (int i = 0; i < inventory.length; i++) {
				for (int j = 0; j < inventory[i].length; j++) {
					inventory[i][j] = -1;
				}
			}

			addEntry(inventory, 0, 0, 0);

			initTable(inventory);
		}
		equipment = null;
		if (equipment == null) {
			equipment = new int[gridSizes[2][0] * gridSizes[2][1]][3];
			for (int i = 0; i < equipment.length; i++) {
				for (int j = 0; j < equipment[i].length; j++) {
					equipment[i][j] = -1;
				}
			}
		}
		gridC = null;
		if (gridC == null) {
			gridC = new int[gridSizes[3][0] * gridSizes[3][1]][3];
			for (int i = 0; i < gridC.length; i++) {
				for (int j = 0; j < gridC[i].length; j++) {
					gridC[i][j] = -2;
					if (i < 12) {
						gridC[i][j] = -1;
					}
				}
			}
		}
		if (shopItems == null) {
			shopItems = new int[gridSizes[4][0] * gridSizes[4][1]][3];
			for (int i = 0; i < shopItems.length; i++) {
				for (int j = 0; j < shopItems[i].length; j++) {
					shopItems[i][j] = -1;
				}
			}

			addEntry(shopItems, 10, 0, 0);
			addEntry(shopItems, 11, 0, 0);
			addEntry(shopItems, 12, 0, 0);
			addEntry(shopItems, 13, 0, 0);
			addEntry(shopItems, 14, 0, 0);
			addEntry(shopItems, 15, 0, 0);
			addEntry(shopItems, 16, 0, 0);
			addEntry(shopItems, 17, 0, 0);
			addEntry(shopItems, 18, 0, 0);
			addEntry(shopItems, 19, 0, 0);

			addEntry(shopItems, 718, 0, 0);
			addEntry(shopItems, 719, 0, 0);
			addEntry(shopItems, 720, 0, 0);
			addEntry(shopItems, 721, 0, 0);
			addEntry(shopItems, 722, 0, 0);
			addEntry(shopItems, 723, 0, 0);
			addEntry(shopItems, 724, 0, 0);
			addEntry(shopItems, 725, 0, 0);

			initTable(shopItems);
		}
		if (gridE == null) {
			gridE = new int[gridSizes[5][0] * gridSizes[5][1]][3];
			for (int i = 0; i < gridE.length; i++) {
				for (int j = 0; j < gridE[i].length; j++) {
					gridE[i][j] = -1;
				}
			}
		}
		selection = null;
		if (selection == null) {
			selection = new int[2][2];
			for (int i = 0; i < selection.length; i++) {
				for (int j = 0; j < selection[i].length; j++) {
					selection[i][j] = 0;

					if (i == 1) {
						selection[i][1] = 1;
					}
				}
			}
		}
		initTable(inventory);
		GameCanvas self = this;

		self.order = new int[3];
		for (int i = 0; i < self.order.length; i++) {
			self.order[i] = i;
		}
	}

	private void loadState() {
		try {
			RecordStore store;
			if ((store = RecordStore.openRecordStore("dcyy_rec", true)).getNumRecords() > 0) {
				byte[] record = store.getRecord(1);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
				DataInputStream input = new DataInputStream(byteStream);
				chapter = 0;
				phase = 0;
				saveFlag = 0;
				loadFlag = 0;
				achievementPoints = 0;
				achievementPoints = input.readInt();
				chapter = input.readInt();
				phase = input.readInt();
				armorLevel = input.readInt();
				cameraX2 = input.readInt();
				hpPotionThreshold = input.readInt();
				mpPotionThreshold = input.readInt();

				counterA = input.readInt();

				counterB = input.readInt();

				multiplier = input.readInt();

				counterC = input.readInt();

				counterD = input.readInt();

				counterE = input.readInt();

				int count;
				count = input.readInt();
				npcsMain = new Npc2[count];
				for (int i = 0; i < count; i++) {
					int a1 = input.readInt();
					int a2 = input.readInt();
					int a3 = input.readInt();
					int a4 = input.readInt();
					int a5 = input.readInt();
					int a6 = input.readInt();
					int a7 = input.readInt();
					int a8 = input.readInt();
					int a9 = input.readInt();
					int a10 = input.readInt();
					int a11 = input.readInt();
					boolean b1 = input.readBoolean();
					boolean b2 = input.readBoolean();
					npcsMain[i] = new Npc2(a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, b1, b2);
				}

				int extraCount;
				extraCount = input.readInt();

				System.out.println(new StringBuffer().append("\u8bfb\u53d6NPC\u6570\u91cf").append(extraCount).toString());
				if (extraCount > 0) {
					npcsExtra = new Npc2[extraCount];
					for (int i = 0; i < extraCount; i++) {
						int a2 = input.readInt();
						int a3 = input.readInt();
						int a4 = input.readInt();
						int a5 = input.readInt();
						int a6 = input.readInt();
						int a7 = input.readInt();
						int a8 = input.readInt();
						int a9 = input.readInt();
						int a10 = input.readInt();
						int a11 = input.readInt();
						int a12 = input.readInt();
						boolean b1 = input.readBoolean();
						boolean b2 = input.readBoolean();
						npcsExtra[i] = new Npc2(a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, b1, b2);
					}
				}
				autoBuyEnabled = input.readBoolean();
				autoHealEnabled = input.readBoolean();
				autoSkillEnabled = input.readBoolean();
				autoRecordEnabled = input.readBoolean();
				savedLevel = input.readInt();

				savedExperience = input.readInt();

				savedHealth = input.readInt();
				savedMana = input.readInt();
				savedAttackBonus = input.readInt();
				savedDefenseBonus = input.readInt();
				savedSpeedBonus = input.readInt();

				savedLuckBonus = input.readInt();
				for (int i = 0; i < cellStates.length; i++) {
					for (int j = 0; j < cellStates[i].length; j++) {
						cellStates[i][j] = input.readInt();
					}
				}
				int layerA;
				if ((layerA = input.readInt()) > 0) {
					savedSkillLevels = new int[layerA];

					for (int i = 0; i < layerA; i++) {
						savedSkillLevels[i] = input.readInt();
					}
				}

				int layerB;
				if ((layerB = input.readInt()) > 0) {
					savedItemCounts = new int[layerB];
					for (int i = 0; i < layerB; i++) {
						savedItemCounts[i] = input.readInt();
					}
				}
				savedBuffActive = input.readBoolean();
				for (int i = 0; i < inventory.length; i++) {
					for (int j = 0; j < inventory[i].length; j++) {
						inventory[i][j] = input.readInt();
					}
				}
				if (floatingEffects == null) {
					floatingEffects = new FloatingItemEffects();
				}
				int spawnCount;
				if ((spawnCount = input.readInt()) > 0) {
					for (int i = 0; i < spawnCount; i++) {
						int s1 = input.readInt();
						int s2 = input.readInt();
						int s3 = input.readInt();
						int s4 = input.readInt();
						int s5 = input.readInt();
						floatingEffects.spawn(s1, s2, s3, s5, s4, this);

					}
				}

				store.closeRecordStore();
				byteStream.close();
				input.close();
			}
			return;
		} catch (RecordStoreFullException e) {

			RecordStoreFullException error = e;
			((Throwable) e).printStackTrace();
		} catch (RecordStoreNotFoundException e) {

			RecordStoreNotFoundException error = e;
			((Throwable) e).printStackTrace();
		} catch (RecordStoreException e) {

			RecordStoreException error = e;
			((Throwable) e).printStackTrace();
		} catch (IOException e) {

			IOException error = e;
			e.printStackTrace();
		}
	}

	private static int readSavedCount() {
		int count = 0;
		try {
			RecordStore store;

			if ((store = RecordStore.openRecordStore("dcyy_rec", true)).getNumRecords() > 0) {
				byte[] record = store.getRecord(1);

				ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
				DataInputStream input;

				(input = new DataInputStream(byteStream)).readInt();

				int skipped;
				skipped = 0;
				input.readInt();

				int savedPhase;
				count = savedPhase = input.readInt();
				store.closeRecordStore();
				byteStream.close();
				input.close();
			}
		} catch (RecordStoreFullException e) {
			RecordStoreFullException error = e;
			((Throwable) e).printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			RecordStoreNotFoundException error = e;
			((Throwable) e).printStackTrace();
		} catch (RecordStoreException e) {
			RecordStoreException error = e;
			((Throwable) e).printStackTrace();
		} catch (IOException e) {
			IOException error = e;
			e.printStackTrace();
		}
		return count;
	}

	private int addEntry(int[][] table, int id, int count, int extra) {
		int result = -1;

		int index;
		if ((index = findDataIndex(id)) == -1) {
			return -2;
		}

		switch (GameData.t[index][2]) {
		case 0:
		case 2:
		case 3:
			for (int i = 0; i < table.length; i++) {
				if (table[i][0] == id) {
					table[i][1] += count;
					return 0;
				}
			}
			break;
		case 4:
			for (int i = 0; i < table.length; i++) {
				if (table[i][0] == id) {
					table[i][1] += count;
					return 0;
				}
			}
			break;
		}
		int[][] table1 = table;
		int emptyCount = 0;
		for (int i = 0; i < table1.length; i++) {
			if (table1[i][0] == -1) {
				emptyCount++;
			}
		}
		if (emptyCount == 0) {
			return -1;
		}
		for (int i = 0; i < table.length && result != 0; i++) {
			if (table[i][0] == -1) {
				table[i][0] = id;
				table[i][1] = count;
				table[i][2] = extra;
				result = 0;
			}
		}
		initTable(inventory);

		return result;
	}

	private void initTable(int[][] table) {
		int[][] table1 = table;
		for (int i = 0; i < table1.length; i++) {
			if (table1[i][0] != -2) {
				if (table1[i][0] == -1) {
					for (int j = i + 1; j < table1.length; j++) {
						if (table1[j][0] != -2) {
							if (table1[j][0] != -1) {
								table1[i][0] = table1[j][0];
								table1[i][1] = table1[j][1];
								table1[i][2] = table1[j][2];

								table1[j][0] = -1;
								table1[j][1] = -1;
								table1[j][2] = -1;
								break;
							}
						}
					}
				}
			}
		}
		int[][] table2 = table;
		for (int i = 0; i < table2.length; i++) {
			if (table2[i][0] != -1) {
				if (table2[i][0] != -2) {
					for (int j = i + 1; j < table2.length; j++) {
						if (table2[j][0] != -2) {
							if (table2[i][0] == table2[j][0]) {
								int dataIndex = findDataIndex(table2[i][0]);

								if (GameData.t[dataIndex][2] != 1) {
									table2[i][1] += table2[j][1];

									table2[j][0] = -1;
									table2[j][1] = -1;
									table2[j][2] = -1;
								}
							}
						}
					}
				}
			}
		}
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] != -2) {
				for (int j = i + 1; j < table.length; j++) {
					if (table[j][0] != -2) {
						if (table[i][0] >= 0) {
							if (table[j][0] >= 0) {
								if (table[i][0] > table[j][0]) {
									for (int k = 0; k < 3; k++) {
										int tmp = table[i][k];

										table[i][k] = table[j][k];

										table[j][k] = tmp;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private static String getItemName(int id) {
		String name = "";
		for (int i = 0; i < GameData.t.length; i++) {
			if (id == GameData.t[i][0]) {
				name = GameData.aN[GameData.t[i][2]][GameData.t[i][1]][0];

				break;
			}
		}
		return name;
	}

	private static String getItemDescription(int id) {
		String name = "";
		for (int i = 0; i < GameData.t.length; i++) {
			if (id == GameData.t[i][0]) {
				name = GameData.aN[GameData.t[i][2]][GameData.t[i][1]][1];

				break;
			}
		}
		return name;
	}

	public static int findDataIndex(int id) {
		int index = -1;
		for (int i = 0; i < GameData.t.length; i++) {
			if (id == GameData.t[i][0]) {
				index = i;

				break;
			}
		}
		return index;
	}

	private void collectActive() {
		if (activationCount <= 2) {
			activationCount++;
			activeCount = 0;
			for (int i = 0; i < actors.length; i++) {
				if (actors[i] != null) {
					if (!actors[i].dead || actors[i].visible) {
						activeIndices[activeCount] = i;
						activeCount++;
					}
				}
			}
		}
	}

	private void setContext(String name, int id, int targetX, int targetY) {
		contextId = id;
		contextName = name;
		cameraTargetX = targetX;
		cameraTargetY = targetY;
	}
}
