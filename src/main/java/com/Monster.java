/*
 * A battle character that rolls damage from attack, skill bonus and state, maps states to push,
 * lift and screen effects, and tests hitbox overlap against another character. Most of its
 * behaviour keys off the numeric state inherited from BattleCharacter, and the constructor fixes
 * both regen values at 10.
 */
package com;

public final class Monster extends BattleCharacter {
	public Monster(int charId) {
		initCharacter(charId);
		this.baseHpRegen = 10;
		this.baseSpRegen = 10;
	}

	/**
	 * Example: attack 100, no bonus, defender defense 30 gives base 70 and a variance of 7, so the
	 * roll is between 63 and 77; a base at or below zero rolls between 0 and 30 instead.
	 */
	public final int calcDamage(BattleCharacter defender) {
		int skillMod = 0;
		if (this.bonusRow >= 0 && this.bonusRow < GameConstants.skillBonus.length) {
			skillMod = this.skillTable[this.bonusRow][0] * GameConstants.skillBonus[this.bonusRow][0][0];
		}

		// States 19 and 20 replace any skill bonus, so attack is doubled or multiplied by ten
		// before defense is taken off.
		if (this.state == 19) skillMod = 100;
		else if (this.state == 20) skillMod = 900;

		int baseDamage = this.attack + this.attack * skillMod / 100;
		baseDamage -= defender.defense;

		int finalDamage = 0;
		if (baseDamage <= 0) {
			finalDamage = Gfx.randomInRange(0, 30);
		} else {
			int variance = baseDamage / 10;
			finalDamage = Gfx.randomInRange(baseDamage - variance, baseDamage + variance);
		}

		return finalDamage;
	}

	public final int getCritChance() {
		return this.isCrazy ? 50 : 10;
	}

	public final int getCritDamage() {
		return this.isCrazy ? 200 + GameCanvas.getCritBonus(GameCanvas.instance.bladeLevel) : 150;
	}

	public final int getPushDistance() {
		if (state == 10) return 10;
		if (state == 17) return 15;
		if (state == 22) return 20;
		return 0;
	}

	public final int getLiftHeight() {
		if (state == 9) return 35;
		if (state == 17) return 15;
		if (state == 19) return 15;
		if (state == 22) return 20;
		return 0;
	}

	public final boolean touches(BattleCharacter other) {
		if (this.isUntouchable || this.invincible) return false;

		boolean hit = false;
		int firstOtherBox = 0;

		// For a rank 10 target its first box is skipped.
		if (other.rank == 10) {
			firstOtherBox = 1;
		}

		// Stops at the first overlapping pair of boxes.
		for (int myBox = 0; myBox < this.sprite.getBoxCount() && !hit; ++myBox) {
			for (int otherBox = firstOtherBox; otherBox < other.sprite.getBoxCount() && !hit; ++otherBox) {
				if (this.sprite.collides(other.sprite, myBox, otherBox)) {
					hit = true;
				}
			}
		}

		return hit;
	}

	public final boolean shakesScreen() {
		return state == 10 || state == 17 || state == 19 || state == 20 || state == 22;
	}

	public final boolean isCasting() {
		return this.state == 13 || this.state == 21;
	}

	public final boolean dimsScreen() {
		return this.state == 19 || this.state == 20;
	}

	public final boolean awaitsCutIn() {
		return this.state == 21 && !this.cutInDone;
	}
}
