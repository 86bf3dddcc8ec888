/*
 * Models one fighter in the battle scene: it loads the character's body and effect sprites,
 * derives combat stats from level, rank, tier, stage and equipment, and runs a table-driven state
 * machine for walking, jumping, attacking, getting hurt and casting skills. Input methods only
 * request a state or a target offset. Each frame, update() regenerates hp and sp, lets
 * moveHorizontally and moveVertically commit targetX and targetY into baseX and baseY, advances
 * the queued skill animations and sprites, and then follows nextState once a non-looping animation
 * ends. setState reloads every permission flag and animation id from GameConstants tables. Effect
 * codes in FRONT_EFFECTS and BACK_EFFECTS use code/100 to pick a sprite group and code%100 to pick
 * an animation pair.
 */
package com;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleCharacter
        extends AbstractNode
        implements FontHolder, GameConstants, GameData {
    Gfx rng = new Gfx();
    /**
     * Skill effect Animations queued by spawnSkillEffect. paint draws all of them, but update
     * advances and removes only the last one, so a newer effect holds back older ones until it
     * finishes.
     */
    private Vector effects = new Vector();
    /**
     * Each skill effect kind has a pool of Sprites, a SpriteAnimator for each one and a single
     * spawner Animation. All are built in setSkillTable, only for Monster or type 10, and refilled
     * by spawnSkillEffect on every cast.
     */
    private Sprite[] thunderSprites;
    private SpriteAnimator[] thunderEffects;
    private Animation thunderSpawner;
    private Sprite[] fireSprites;
    private SpriteAnimator[] fireEffects;
    private Animation fireSpawner;
    /**
     * Pool size is 20 plus GameCanvas.getExtraSwords(4). Case 2 of spawnSkillEffect fills 20 plus
     * getExtraSwords(swordLevel) entries, so that count must not exceed the size built here.
     */
    private Sprite[] blastSprites;
    private SpriteAnimator[] blastEffects;
    private Animation blastSpawner;
    /**
     * The dragon pool holds a single looping animator, and its spawner is mode 3. update's
     * finished-effect switch does not change state for mode 3.
     */
    private Sprite dragonSprite;
    private SpriteAnimator[] dragonEffects;
    private Animation dragonSpawner;
    /**
     * Drawn over the body and kept at posX/posY only while isCrazy is set.
     */
    private Sprite crazyLightSprite;
    /**
     * update's state-21 branch waits until this is true. setMode sets it at once for type 10 and
     * clears it for every other type.
     */
    boolean cutInDone;
    boolean isCrazy;
    /**
     * State entered after the state-21 mode is applied: 20 for mode 0 and 0 for mode 1, as chosen
     * in setMode.
     */
    private int modeReturnState;
    private int mode;
    /**
     * 0 faces right and 1 faces left, as moveRight and moveLeft set them. Every animation id is
     * row*2 + direction, so each table row owns a right/left pair of animations.
     */
    int direction;
    int state;
    /**
     * State to enter when the current non-looping animation finishes. setState loads it from
     * STATE_ANIMATIONS column 1. -1 means stay, and 15 marks the character dead instead of
     * changing state.
     */
    int nextState;
    int animationId;
    boolean animationLoop;
    /**
     * Permission flags are copied from STATE_FLAGS by every setState call. Input methods read
     * these flags rather than checking state numbers.
     */
    private boolean canAttack;
    private boolean canCastSkill;
    boolean canMove;
    boolean canTurn;
    private boolean canJump;
    /**
     * setState never loads this flag, so it keeps its value across every state change.
     */
    boolean canDoubleJump;
    /**
     * Both flags allow one double jump and one air attack per airborne stretch. moveVertically
     * clears them on landing.
     */
    private boolean doubleJumpUsed;
    private boolean airAttackUsed;
    /**
     * Position that respawn moves the character back to.
     */
    int spawnX;
    int spawnY;
    /**
     * Logical feet position. Movement changes only these, and the sprite follows through
     * updateHitBox.
     */
    int baseX;
    int baseY;
    /**
     * Sprite position from updateHitBox: base plus offset, with y shifted up by 2. For example,
     * updateHitBox(0, 0) with baseY 100 gives posY 98.
     */
    int posX;
    int posY;
    /**
     * Random jitter of the hit spark relative to posX/posY, chosen in takeHit.
     */
    int hitOffsetX;
    int hitOffsetY;
    boolean visible;
    /**
     * Bounding box from updateHitBox: the body sprite's edges widened by visible effect sprites,
     * minus the offset passed in.
     */
    private int boxLeft;
    private int boxTop;
    int boxRight;
    private int boxBottom;
    Sprite sprite;
    private Sprite[] frontEffectSprites;
    private Sprite[] backEffectSprites;
    private Sprite hitEffectSprite;
    private Image[] imageAtlas;
    private Vector floatingEffects;
    private long effectTime;
    /**
     * Offset added to targetX by each moveLeft/moveRight call. A dash forces it to 10 and then
     * restores baseMoveSpeed.
     */
    int moveSpeed;
    int jumpSpeed;
    /**
     * Requested position. setTargetX/setTargetY store base plus offset, and the move methods
     * either accept it or snap it to a wall.
     */
    int targetX;
    int targetY;
    int patrolLeft;
    int patrolRight;
    int startHeight;
    int alertRange;
    int homeX;
    int homeY;
    int hpGain;
    int spGain;
    int attackGain;
    int defenseGain;
    int bodyHeight;
    /**
     * Collision probes that this class only reads. They decide whether a requested move is taken
     * as is or clamped to a 16-pixel tile edge.
     */
    boolean clearHere;
    boolean clearLeft;
    boolean clearRight;
    boolean clearAbove;
    boolean clearAboveFar;
    boolean clearBelow;
    boolean clearBelowFar;
    /**
     * Counts committed horizontal moves. stopWalking picks state 5 after more than 20 of them, and
     * turning or standing still resets the count.
     */
    int walkTicks;
    /**
     * When set and no horizontal move is pending, moveHorizontally pins pushBackX to baseX, so a
     * push ends where it stands.
     */
    boolean atEdge;
    /**
     * 1 while rising, 2 while falling after a jump or knock-up, and 0 on the ground. Both 0 and 2
     * fall when clearBelow is set, and landing returns to 0.
     */
    int motionPhase;
    /**
     * jumpStep indexes GameConstants.JUMP_STEPS. Rising moves it up by 1, falling moves it down by
     * 2 to a floor of 0, and landing resets it to jumpStartStep, which initCharacter sets to 5.
     */
    private int jumpStartStep;
    private int jumpStep;
    /**
     * Row into the per-character tables after initCharacter folds types 3, 4 and 6 into 2, and 5
     * and 7 into 5.
     */
    int characterType;
    /**
     * Identifies this character as a target in another character's hitRecords.
     */
    int slot;
    private int pendingSkill;
    /**
     * Outer array copied by setSkillTable. The rows are shared with the caller's table.
     */
    int[][] skillTable;
    int bonusRow;
    /**
     * Column into FRONT_EFFECTS and BACK_EFFECTS for the current state or skill. -1 or a -1 code
     * means no effect sprite, and every effect path checks the range and null before indexing.
     */
    private int effectIndex;
    /**
     * Milliseconds left per skill. castSkill sets them, updateTimers counts them down to 0, and
     * castSkill refuses a Monster skill while its entry is above 0.
     */
    int[] cooldowns;
    /**
     * Time of the previous updateTimers call. The gap to the next call is subtracted from every
     * timer.
     */
    private long lastBuffTime;
    /**
     * Milliseconds left per buff. Slot 0 is the crazy-mode buff set in update's state-21 branch,
     * and any buff expiring turns crazy mode off.
     */
    int[] buffs;
    /**
     * Gates updating of the back effect sprite in update. setState sets it to true for Monster.
     */
    boolean skill2Active;
    /**
     * Milliseconds given to skill spawners, and to buff 0 for skill 5. castSkill loads it from
     * SKILL_DURATIONS.
     */
    private int skillDuration;
    /**
     * Entries are int[] {characterType, slot}. canHit allows a target while at most one matching
     * entry exists, and setAnimation clears the list whenever the animation id changes.
     */
    private Vector hitRecords = new Vector();
    private Vector actionQueue = new Vector();
    /**
     * Set by takeHit. While it is set, updateHurt drives push-back, knock-up and stun, then
     * endMotion clears it.
     */
    boolean isHurt;
    private boolean isPushedBack;
    /**
     * X the character slides toward in updateHurt. moveHorizontally resets it to baseX when a wall
     * stops the slide.
     */
    private int pushBackX;
    boolean isKnockedUp;
    /**
     * Y the character rises to when knocked up. It equals baseY minus liftHeight, and smaller y is
     * higher.
     */
    int knockUpY;
    /**
     * Stun window. Only a rank-0 Chaser gets it, for 1500 - tier*500 ms from takeHit.
     */
    private boolean isRecovering;
    private int recoverDuration;
    private long recoverStart;
    /**
     * Grace period after a hit, during which both isHit checks ignore this character. update ends
     * it after untouchableDuration ms and makes the sprite visible again.
     */
    boolean isUntouchable;
    private int untouchableDuration;
    private long untouchableStart;
    /**
     * Loaded from STATE_FLAGS column 7 by setState, only for Monster. It also excludes the
     * character from the hit checks.
     */
    boolean invincible;
    /**
     * Multipliers used by setLevel for non-Monster characters: stats scale by tier+1, and max
     * hp/sp also by stage.
     */
    int stage;
    int tier;
    String name = "";
    int nameColor;
    int level;
    /**
     * Experience toward the next level. addExperience spends it in whole-level chunks.
     */
    int expCarry;
    int expToNextLevel;
    int hp;
    int maxHp;
    private int baseHp;
    int sp;
    int maxSp;
    private int baseSp;
    int attack;
    int defense;
    int accuracy;
    int evasion;
    private int strength;
    private int agility;
    private int spirit;
    private int vitality;
    /**
     * Starting attribute values. setLevel overwrites baseStrength with 25 for Monster.
     */
    private int baseStrength = 5;
    private int baseAgility = 2;
    private int baseSpirit = 0;
    private int baseVitality = 3;
    /**
     * Percent chance of a critical hit, returned by getCritChance for any type other than 10.
     */
    int critChance = 5;
    int baseHpRegen = 0;
    /**
     * hp regained per second in hundredths, with hpRegenCarry holding the remainder. For example,
     * 250 gives 2 hp with 50 carried, and the next second 300 gives 3 hp with 0 carried.
     */
    private int hpRegen = 0;
    private int hpRegenCarry;
    int baseSpRegen = 0;
    private int spRegen = 0;
    private int spRegenCarry;
    int bonusStrength;
    int bonusAgility;
    int bonusSpirit;
    int bonusVitality;
    int equipAttack;
    private int equipDefense;
    private int equipAccuracy;
    private int equipEvasion;
    private int equipStrength;
    private int equipAgility;
    private int equipSpirit;
    private int equipVitality;
    /**
     * Summed directly from ITEM_STATS column 13, without the refine bonus the other stats get.
     */
    int equipEvade;
    private int equipHpRegen = 0;
    private int equipHpRegenPct = 0;
    private int equipSpRegen = 0;
    private int equipSpRegenPct = 0;
    /**
     * Set once by setHp when hp drops to two thirds or to one third of maxHp. Nothing in this
     * class clears them.
     */
    private boolean lowHpWarned;
    private boolean criticalHpWarned;
    private long lastRegenTime;
    boolean dead;
    /**
     * Counts update calls while dead. respawn waits for more than 1500 of them.
     */
    int fallTimer;
    /**
     * 0 is an ordinary character, 1 to 9 and 10 are stronger ranks. Rank raises growth and damage,
     * blocks push and lift in takeHit, and sets nameColor.
     */
    int rank;
    /**
     * Distance a dash covers, spent by the dash speed each frame in moveHorizontally: 80 at speed
     * 10 lasts 8 frames.
     */
    private int dashDistance = 80;
    private int dashLeft = 0;
    /**
     * Speed restored when a dash ends. initCharacter copies it from the table value.
     */
    private int baseMoveSpeed = 0;

    public void initCharacter(int type) {
        // Several types share a sprite row. For example, type 4 loads CHARACTER_INFO[2] and is
        // stored as characterType 2.
        int characterIndex = type;
        switch (type) {
            case 3:
            case 4:
            case 6:
                characterIndex = 2;
                break;
            case 5:
            case 7:
                characterIndex = 5;
                break;
        }
        characterType = characterIndex;
        int spriteId = GameConstants.CHARACTER_INFO[characterIndex][1];
        int imageId = GameConstants.CHARACTER_INFO[characterIndex][2];
        String spritePath = "/character/c_" + spriteId + ".sprite";
        String imagePath = "/character/c_" + imageId + ".png";
        // Types 9 and 10 ignore the table's ids and load fixed resources.
        if (characterIndex == 9) {
            spritePath = "/character/npc_4.sprite";
            imagePath = "/character/npc_4.png";
        } else if (characterIndex == 10) {
            spritePath = "/character/c_0.sprite";
            imagePath = "/character/c_0.png";
        }
        // The sprite must exist before setState, setAnimation, updateHitBox and calcBodyHeight,
        // because all of them read it.
        this.sprite = new Sprite(spritePath, imagePath);
        // State 0 fills animationId and animationLoop, which the next setAnimation call uses.
        setState(0);
        this.visible = true;
        setAnimation(this.animationId, this.animationLoop);
        updateHitBox(0, 0);
        this.jumpStartStep = 5;
        this.motionPhase = 0;
        // Takes effect only if state 0's table row allows turning, because setDirection checks
        // canTurn.
        setDirection(0);
        this.walkTicks = 0;
        this.baseHp = GameConstants.CHARACTER_BASE_HP[this.characterType];
        this.baseSp = GameConstants.CHARACTER_BASE_SP[this.characterType];
        calcBodyHeight();

        // setState loaded an effect column from the table. Resetting it to -1 keeps the
        // effect-sprite paths skipped until loadEffectSprites has built their arrays.
        this.effectIndex = -1;
        this.bonusRow = -1;
        this.skill2Active = true;
        this.name = GameConstants.CHARACTER_NAMES[characterIndex];
        this.moveSpeed = GameConstants.CHARACTER_INFO[characterIndex][5];
        this.baseMoveSpeed = this.moveSpeed;
        this.jumpSpeed = GameConstants.CHARACTER_INFO[characterIndex][6];
        this.alertRange = GameConstants.CHARACTER_INFO[characterIndex][4];
        // Only Monster gets its timers and floating effect list here. Others need setCooldowns and
        // setBuffs before updateTimers, which loops over both arrays.
        if (this instanceof Monster) {
            this.cooldowns = new int[GameConstants.SKILL_INFO.length];
            int i = 0;
            while (i < this.cooldowns.length) {
                this.cooldowns[i] = 0;
                i++;
            }
            this.buffs = new int[GameConstants.BUFF_INFO.length];
            this.floatingEffects = new Vector();
        }
    }

    /**
     * Keeps the caller's array itself rather than a copy, so updateTimers counts down that same
     * array. A null argument is ignored, and the contents are printed as a debug line.
     */
    public final void setCooldowns(int[] cooldowns) {
        if (cooldowns == null) return;
        this.cooldowns = cooldowns;
        System.out.print("cool=");
        int i = 0;
        while (i < this.cooldowns.length) {
            System.out.print(String.valueOf(this.cooldowns[i]) + ",");
            ++i;
        }
        System.out.println();
    }

    /**
     * Same as setCooldowns, for the buff timers: stores the array by reference, ignores null and
     * prints the contents.
     */
    public final void setBuffs(int[] buffs) {
        if (buffs == null) return;
        this.buffs = buffs;
        System.out.print("buff=");
        int i = 0;
        while (i < this.buffs.length) {
            System.out.print(String.valueOf(this.buffs[i]) + ",");
            ++i;
        }
        System.out.println();
    }

    /**
     * Sets bodyHeight to the smallest frame top over every frame of the first six animations,
     * starting from 9999 so any real frame wins. Anything above 30 is reduced by 15: a minimum of
     * 40 becomes 25, while 30 stays 30. takeHit places the hit spark at half of this value.
     */
    private void calcBodyHeight() {
        this.bodyHeight = 9999;
        int animationCount = this.sprite.getAnimationCount();
        if (animationCount > 6) {
            animationCount = 6;
        }
        int animation = 0;
        while (animation < animationCount) {
            this.sprite.selectAnimation(animation);
            int frameCount = this.sprite.getFrameCount();
            int frame = 0;
            while (frame < frameCount) {
                this.sprite.setFrame(frame);
                if (this.sprite.getFrameTop() < this.bodyHeight) {
                    this.bodyHeight = this.sprite.getFrameTop();
                }
                ++frame;
            }
            ++animation;
        }
        if (this.bodyHeight > 30) {
            this.bodyHeight -= 15;
        }
    }

    /**
     * arraycopy copies only row references, so edits to a row later also reach the caller's table.
     * Only Monster and type 10 get the skill effect pools that spawnSkillEffect later uses.
     */
    public final void setSkillTable(int[][] table) {
        this.skillTable = new int[table.length][];
        System.arraycopy(table, 0, this.skillTable, 0, table.length);
        if (this instanceof Monster || this.characterType == 10) {
            String thunderSpritePath = "/effect/thunder.sprite";
            String thunderImagePath = "/effect/thunder.png";
            System.out.println(thunderSpritePath + ":" + thunderImagePath);
            this.thunderSprites = new Sprite[6];
            this.thunderEffects = new SpriteAnimator[6];
            int i = 0;
            while (i < 6) {
                this.thunderSprites[i] = new Sprite(thunderSpritePath, thunderImagePath);
                this.thunderSprites[i].setVisible(true);
                this.thunderEffects[i] = new SpriteAnimator(this.thunderSprites[i], 0, 0, 0, 0, 0, false, i * 5);
                ++i;
            }
            // skillDuration may still be its default here. spawnSkillEffect sets each spawner's
            // duration again before use.
            this.thunderSpawner = new Animation((byte) 1, this.skillDuration);

            String fireSpritePath = "/effect/fire.sprite";
            String fireImagePath = "/effect/fire.png";
            System.out.println(fireSpritePath + ":" + fireImagePath);
            this.fireSprites = new Sprite[3];
            this.fireEffects = new SpriteAnimator[3];
            int j = 0;
            while (j < 3) {
                this.fireSprites[j] = new Sprite(fireSpritePath, fireImagePath);
                this.fireSprites[j].setVisible(true);
                this.fireEffects[j] = new SpriteAnimator(this.fireSprites[j], 0, 0, 0, 0, 0, false, j * 5);
                ++j;
            }
            this.fireSpawner = new Animation((byte) 4, this.skillDuration);

            String blastSpritePath = "/effect/blast.sprite";
            String blastImagePath = "/effect/blast.png";
            System.out.println(blastSpritePath + ":" + blastImagePath);
            int blastCount = 20 + GameCanvas.getExtraSwords(4);
            this.blastSprites = new Sprite[blastCount];
            this.blastEffects = new SpriteAnimator[blastCount];
            for (int idx = 0; idx < blastCount; idx++) {
                this.blastSprites[idx] = new Sprite(blastSpritePath, blastImagePath);
                this.blastSprites[idx].setVisible(true);
                this.blastEffects[idx] = new SpriteAnimator(this.blastSprites[idx], 0, 0, 0, 0, 0, false, idx * 5);
            }
            System.out.println(blastSpritePath + ":" + blastImagePath);
            this.blastSpawner = new Animation((byte) 2, this.skillDuration);
            String dragonSpritePath = "/effect/dragon.sprite";
            String dragonImagePath = "/effect/dragon.png";
            System.out.println(dragonSpritePath + ":" + dragonImagePath);
            this.dragonSprite = new Sprite(dragonSpritePath, dragonImagePath);
            this.dragonEffects = new SpriteAnimator[1];
            this.dragonEffects[0] = new SpriteAnimator(this.dragonSprite, 0, 0, 0, 0, 0, true, 0);
            this.dragonSpawner = new Animation((byte) 3, this.skillDuration);
            String crazyLightSpritePath = "/effect/crazyLight.sprite";
            String crazyLightImagePath = "/effect/crazyLight.png";
            System.out.println(crazyLightSpritePath + ":" + crazyLightImagePath);
            this.crazyLightSprite = new Sprite(crazyLightSpritePath, crazyLightImagePath);
        }
    }

    /**
     * Builds the front and back effect sprite arrays for this characterType, indexed by code/100.
     * It needs characterType, so it runs after initCharacter.
     */
    public final void loadEffectSprites() {
        int count;
        // Atlas slots for floating effects are allocated only for Monster. The slots stay empty
        // here, and paint skips the atlas while the array is null.
        if (this instanceof Monster && (count = GameConstants.EFFECT_FRAMES.length) > 0) {
            this.imageAtlas = new Image[count];
        }
        if (this.hitEffectSprite == null) {
            this.hitEffectSprite = new Sprite("/effect/hitEffect.sprite", "/effect/hitEffect.png");
        }
        // The first pass sizes the array to the highest group plus one. Codes {-1, 102, 305} give
        // groups 1 and 3, so the length is 4, and slots 0 and 2 stay null.
        int maxGroup = 0;
        int idx = 0;
        while (idx < GameConstants.FRONT_EFFECTS[this.characterType].length) {
            if (GameConstants.FRONT_EFFECTS[this.characterType][idx] != -1 && GameConstants.FRONT_EFFECTS[this.characterType][idx] / 100 >= maxGroup) {
                maxGroup = GameConstants.FRONT_EFFECTS[this.characterType][idx] / 100 + 1;
            }
            ++idx;
        }
        // Slots start null, and the loading pass uses null to load each group only once even when
        // several codes share it.
        this.frontEffectSprites = new Sprite[maxGroup];
        idx = 0;
        while (idx < this.frontEffectSprites.length) {
            this.frontEffectSprites[idx] = null;
            ++idx;
        }
        maxGroup = 0;
        idx = 0;
        while (idx < GameConstants.BACK_EFFECTS[this.characterType].length) {
            if (GameConstants.BACK_EFFECTS[this.characterType][idx] != -1 && GameConstants.BACK_EFFECTS[this.characterType][idx] / 100 >= maxGroup) {
                maxGroup = GameConstants.BACK_EFFECTS[this.characterType][idx] / 100 + 1;
            }
            ++idx;
        }
        this.backEffectSprites = new Sprite[maxGroup];
        idx = 0;
        while (idx < this.backEffectSprites.length) {
            this.backEffectSprites[idx] = null;
            ++idx;
        }
        // Loads /effect/f<group> for each group used, so 102 and 150 both load /effect/f1 a single
        // time.
        String frontPrefix = "/effect/f";
        idx = 0;
        while (idx < GameConstants.FRONT_EFFECTS[this.characterType].length) {
            if (GameConstants.FRONT_EFFECTS[this.characterType][idx] != -1 && this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][idx] / 100] == null) {
                int group = GameConstants.FRONT_EFFECTS[this.characterType][idx] / 100;
                this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][idx] / 100] = new Sprite(frontPrefix + group + ".sprite", frontPrefix + group + ".png");
            }
            ++idx;
        }
        String backPrefix = "/effect/b";
        idx = 0;
        while (idx < GameConstants.BACK_EFFECTS[this.characterType].length) {
            if (GameConstants.BACK_EFFECTS[this.characterType][idx] != -1 && this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][idx] / 100] == null) {
                int group = GameConstants.BACK_EFFECTS[this.characterType][idx] / 100;
                this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][idx] / 100] = new Sprite(backPrefix + group + ".sprite", backPrefix + group + ".png");
            }
            ++idx;
        }
    }

    /**
     * A large amount can cross several levels in one call. At level 1 the threshold is 105, so 250
     * becomes 145 at level 2 (threshold 120), then 25 at level 3.
     */
    public final void addExperience(int amount) {
        this.expCarry += amount;
        while (this.expCarry >= this.expToNextLevel) {
            this.expCarry -= this.expToNextLevel;
            ++this.level;
            // setLevel refreshes expToNextLevel before the loop test, and expForLevel keeps it at
            // 100 or more, so the loop ends.
            setLevel(this.level);
            // Each level gained refills hp and sp. setHp ignores this while the character is dead.
            setHp(this.maxHp);
            setSp(this.maxSp);
        }
    }

    public final void setLevel(int level) {
        this.level = level;
        this.expToNextLevel = expForLevel(level);
        // For a non-Monster at level 6 with no bonuses: strength 5+2=7, agility 2+6=8, spirit 6,
        // vitality 3+6=9.
        this.strength = this.equipStrength + this.baseStrength + this.bonusStrength + level / 3;
        this.agility = this.equipAgility + this.baseAgility + this.bonusAgility + level;
        this.spirit = this.equipSpirit + this.bonusSpirit + level;
        this.vitality = this.equipVitality + this.baseVitality + this.bonusVitality + level;
        // growth multiplies max hp: 2 for ranks 1 to 9 and 9 for rank 10. Only the non-Monster and
        // type-10 formulas use it.
        int growth = 1;
        if (this.rank > 0 && this.rank < 10) {
            growth = 2;
        } else if (this.rank == 10) {
            growth = 9;
        }
        // Monster stats use the full level for strength, with base strength forced to 25, and
        // ignore tier, stage and growth.
        if (this instanceof Monster) {
            this.baseStrength = 25;
            this.strength = this.equipStrength + this.baseStrength + this.bonusStrength + level;
            this.agility = this.equipAgility + this.baseAgility + this.bonusAgility + level;
            this.spirit = this.equipSpirit + this.bonusSpirit + level;
            this.vitality = this.equipVitality + this.baseVitality + this.bonusVitality + level;
            this.maxHp = this.baseHp + this.vitality * 10 + level * GameConstants.CHARACTER_HP_GROWTH[this.characterType];
            this.maxSp = this.baseSp + (this.spirit << 1) + level * GameConstants.CHARACTER_SP_GROWTH[this.characterType];
        } else {
            // For a non-Monster, max hp is (baseHp + vitality*10 + level*growth row) * growth *
            // (tier+1) * (2*stage+1) * levelBonus. At rank 5, tier 1 and stage 1, that multiplier
            // is 2*2*3*2 = 24.
            int levelBonus = 1;
            if (this.rank > 0 && this.rank < 10) {
                levelBonus = 2;
            } else if (this.rank == 10) {
                levelBonus = 3;
            }
            this.strength *= this.tier + 1;
            this.agility *= this.tier + 1;
            this.spirit *= this.tier + 1;
            this.vitality *= this.tier + 1;
            this.maxHp = (this.baseHp + this.vitality * 10 + level * GameConstants.CHARACTER_HP_GROWTH[this.characterType]) * growth;
            this.maxSp = this.baseSp + (this.spirit << 1) + level * GameConstants.CHARACTER_SP_GROWTH[this.characterType];
            this.maxHp *= (this.tier + 1) * ((this.stage << 1) + 1) * levelBonus;
            this.maxSp *= (this.tier + 1) * (this.stage + 1) * levelBonus;
        }
        // Monster combat values add flat equipment attack, defense, accuracy and evasion.
        if (this instanceof Monster) {
            this.attack = this.equipAttack + this.strength * 3;
            this.defense = this.equipDefense + this.vitality + this.agility / 10;
            this.accuracy = this.equipAccuracy + (this.agility << 1) + this.vitality / 2;
            this.evasion = this.equipEvasion + this.agility / 2;
        } else {
            this.attack = this.strength << 1;
            this.defense = this.vitality / 2;
            if (this.rank == 10) {
                this.defense = 0;
            }
            this.accuracy = this.agility + this.vitality / 2;
            this.evasion = this.agility / 2;
        }
        // These values come from the party member as they stand when setLevel runs. Later changes
        // to that member only show up after another setLevel.
        if (this.characterType == 10) {
            // copies the stats of the currently selected party character
            this.strength = GameCanvas.instance.actors[GameCanvas.instance.playerIndex].strength;
            this.agility = GameCanvas.instance.actors[GameCanvas.instance.playerIndex].agility;
            this.spirit = GameCanvas.instance.actors[GameCanvas.instance.playerIndex].spirit;
            this.vitality = GameCanvas.instance.actors[GameCanvas.instance.playerIndex].vitality;
            this.maxHp = (this.baseHp + this.vitality * 10 + level * GameConstants.CHARACTER_HP_GROWTH[this.characterType]) * growth;
            this.maxSp = this.baseSp + (this.spirit << 1) + level * GameConstants.CHARACTER_SP_GROWTH[this.characterType];
            this.maxHp *= (this.tier + 1) * ((this.stage << 1) + 1) * 3;
            this.maxSp *= (this.tier + 1) * (this.stage + 1) * 3;
            this.attack = this.strength << 1;
            this.defense = this.vitality / 2;
            this.accuracy = this.agility + this.vitality / 2;
            this.evasion = this.agility / 2;
        }
        // Regen is the flat sum plus a percentage of it, in hundredths per second. A base of 0,
        // equipment 200 and 50 percent give 300, which is 3 hp per second.
        this.hpRegen = this.baseHpRegen + this.equipHpRegen + (this.baseHpRegen + this.equipHpRegen) * this.equipHpRegenPct / 100;
        this.spRegen = this.baseSpRegen + this.equipSpRegen + (this.baseSpRegen + this.equipSpRegen) * this.equipSpRegenPct / 100;
    }

    /**
     * Level 10 needs 7*10*10 + 100 = 800. Any level gives at least 100 unless the product
     * overflows.
     */
    private int expForLevel(int level) {
        return levelFactor(level) * level * level + 100;
    }

    /**
     * For this character at level 5 and rank 0 against an opponent at level 10: 800/(10+7) = 47,
     * and (5+47)*1 = 52. Integer division drops the remainder, and each rank step multiplies the
     * reward.
     */
    public final int getExperienceReward(BattleCharacter other) {
        int divisor = other.level + levelFactor(other.level);
        return (level + expForLevel(other.level) / divisor) * (rank + 1);
    }

    // growth factor for each level band
    private static int levelFactor(int level) {
        if (level >= 1 && level <= 7) return 5;
        if (level >= 8 && level <= 9) return 6;
        if (level >= 10 && level <= 11) return 7;
        if (level >= 12 && level <= 15) return 8;
        if (level >= 16 && level <= 19) return 9;
        if (level >= 20 && level <= 29) return 11;
        if (level >= 30 && level <= 39) return 12;
        if (level >= 40 && level <= 44) return 13;
        if (level >= 45 && level <= 49) return 14;
        if (level >= 50 && level <= 54) return 15;
        if (level >= 55 && level <= 59) return 16;
        return 17;
    }

    /**
     * A dead character ignores every change, healing included, so revival must clear dead before
     * calling this (see respawn).
     */
    public final void setHp(int hp) {
        if (this.dead) return;
        this.hp = hp;
        if (this.hp > this.maxHp) {
            this.hp = this.maxHp;
        }
        if (this.hp <= 0) {
            this.hp = 0;
            this.dead = true;
        }
        // The warnings compare the requested hp, not the clamped value. With maxHp 300, a request
        // of 200 sets lowHpWarned and 100 sets criticalHpWarned.
        if (hp <= (this.maxHp << 1) / 3 && !this.lowHpWarned) {
            this.lowHpWarned = true;
        }
        if (hp <= this.maxHp / 3 && !this.criticalHpWarned) {
            this.criticalHpWarned = true;
        }
    }

    /**
     * Like setHp, but an sp of 0 is only clamped and does not kill the character.
     */
    public final void setSp(int newSp) {
        if (this.dead) return;
        this.sp = newSp;
        if (this.sp > this.maxSp) {
            this.sp = this.maxSp;
        }
        if (this.sp <= 0) {
            this.sp = 0;
        }
    }

    /**
     * Each equipment row holds an item id in column 0 (-1 for an empty slot) and a refine level in
     * column 2. Every non-empty id must exist in itemTable, since the row index is used directly.
     */
    public final void applyEquipment(int[][] equipment) {
        this.equipAttack = 0;
        this.equipDefense = 0;
        this.equipAccuracy = 0;
        this.equipEvasion = 0;
        this.equipStrength = 0;
        this.equipAgility = 0;
        this.equipSpirit = 0;
        this.equipVitality = 0;
        this.equipEvade = 0;
        this.equipHpRegen = 0;
        this.equipHpRegenPct = 0;
        this.equipSpRegen = 0;
        this.equipSpRegenPct = 0;
        int i = 0;
        while (i < equipment.length) {
            // Each refine level adds a tenth of the item's value, rounded down: an item stat of 20
            // at refine 3 gives 20 + 60/10 = 26.
            if (equipment[i][0] != -1) {
                int itemId = equipment[i][0];
                int row = -1;
                int j = 0;
                while (j < GameData.itemTable.length) {
                    if (itemId == GameData.itemTable[j][0]) {
                        row = j;
                        break;
                    }
                    ++j;
                }
                // Only itemTable rows marked 1 in column 2 add stats. Column 1 is the row in
                // ITEM_STATS.
                if (GameData.itemTable[row][2] == 1) {
                    int proto = GameData.itemTable[row][1];
                    this.equipAttack += (GameData.ITEM_STATS[proto][5] + GameData.ITEM_STATS[proto][5] * equipment[i][2] / 10);
                    this.equipDefense += (GameData.ITEM_STATS[proto][6] + GameData.ITEM_STATS[proto][6] * equipment[i][2] / 10);
                    this.equipAccuracy += (GameData.ITEM_STATS[proto][7] + GameData.ITEM_STATS[proto][7] * equipment[i][2] / 10);
                    this.equipEvasion += (GameData.ITEM_STATS[proto][8] + GameData.ITEM_STATS[proto][8] * equipment[i][2] / 10);
                    this.equipStrength += (GameData.ITEM_STATS[proto][9] + GameData.ITEM_STATS[proto][9] * equipment[i][2] / 10);
                    this.equipAgility += (GameData.ITEM_STATS[proto][10] + GameData.ITEM_STATS[proto][10] * equipment[i][2] / 10);
                    this.equipSpirit += (GameData.ITEM_STATS[proto][11] + GameData.ITEM_STATS[proto][11] * equipment[i][2] / 10);
                    this.equipVitality += (GameData.ITEM_STATS[proto][12] + GameData.ITEM_STATS[proto][12] * equipment[i][2] / 10);
                    this.equipEvade += GameData.ITEM_STATS[proto][13];
                    // Flat regen is scaled by 100 to match the hundredths used by hpRegen and
                    // spRegen.
                    this.equipHpRegen += GameData.ITEM_STATS[proto][14] * 100;
                    this.equipHpRegenPct += GameData.ITEM_STATS[proto][15];
                    this.equipSpRegen += GameData.ITEM_STATS[proto][16] * 100;
                    this.equipSpRegenPct += GameData.ITEM_STATS[proto][17];
                    // A new equipment set starts regen from a clean remainder.
                    this.spRegenCarry = 0;
                    this.hpRegenCarry = 0;
                }
            }
            ++i;
        }
        // Attributes and derived stats must be rebuilt after the equipment sums change.
        setLevel(this.level);
    }

    /**
     * Overrides the summed equipment attack and rebuilds stats. Only the Monster attack formula
     * reads equipAttack directly.
     */
    public final void setEquipAttack(int value) {
        this.equipAttack = value;
        setLevel(this.level);
    }

    /**
     * Base is level + attack - target defense, with level multiplied by rank when rank > 0. A
     * positive base is spread by ±10%: level 10, attack 40 and defense 20 give 30, rolled between
     * 27 and 33. A base of 0 or less rolls 0 to 10. Critical hits are not applied here.
     */
    public int calcDamage(BattleCharacter target) {
        int damage = 0;
        int base = this.level + this.attack - target.defense;
        if (this.rank > 0) {
            base = this.level * this.rank + this.attack - target.defense;
        }
        if (base <= 0) {
            damage = Gfx.randomInRange(0, 10);
        } else {
            damage = Gfx.randomInRange(base - base / 10, base + base / 10);
        }
        // Type 8 always rolls 1 to 15. Type 9 rolls a fixed range for each attack state and keeps
        // the stat roll in other states. Type 10 deals a tenth.
        if (this.characterType == 8) {
            damage = Gfx.randomInRange(1, 15);
        } else if (this.characterType == 9) {
            switch (this.state) {
                case 8: {
                    damage = Gfx.randomInRange(10, 25);
                    break;
                }
                case 9: {
                    damage = Gfx.randomInRange(3, 5);
                    break;
                }
                case 10: {
                    damage = Gfx.randomInRange(15, 20);
                    break;
                }
                case 13: {
                    damage = Gfx.randomInRange(5, 30);
                    break;
                }
            }
        } else if (this.characterType == 10) {
            damage /= 10;
        }
        return damage;
    }

    /**
     * Percent chance: type 10 gets 10, or 50 while crazy, and every other type gets critChance.
     */
    public int getCritChance() {
        if (this.characterType == 10) {
            int chance = 10;
            if (this.isCrazy) {
                chance = 50;
            }
            return chance;
        }
        return this.critChance;
    }

    /**
     * Crit damage as a percent of normal damage. Type 10 in crazy mode adds a bonus that depends
     * on the blade level.
     */
    public int getCritDamage() {
        if (this.characterType == 10) {
            int percent = 150;
            if (this.isCrazy) {
                percent = 200 + GameCanvas.getCritBonus(GameCanvas.instance.bladeLevel);
            }
            return percent;
        }
        return 200;
    }

    /**
     * Default push of 0 means no push-back unless the hit is lethal, where takeHit substitutes 60.
     */
    public int getPushDistance() {
        return 0;
    }

    /**
     * Default lift of 0, with the same lethal-hit substitute of 60 in takeHit.
     */
    public int getLiftHeight() {
        return 0;
    }

    /**
     * Stores rank, sets the four gain values, rebuilds stats through setLevel because growth
     * depends on rank, and picks nameColor.
     */
    public final void setRank(int rank) {
        this.rank = rank;
        if (rank > 0 && rank < 10) {
            this.name = "" + this.name;
        } else if (rank == 10) {
            this.name = "" + this.name;
        }
        this.hpGain = 20 * (this.rank + 1) * Gfx.unitScale(10, 3);
        this.spGain = 5 * (this.rank + 1 + 2) * Gfx.unitScale(10, 3);
        this.attackGain = this.spGain;
        this.defenseGain = 10 * (this.rank + 1) * Gfx.unitScale(10, 3);
        // These lines replace the spGain, attackGain and defenseGain computed above, so only
        // hpGain keeps the unitScale formula. At rank 2 they give 1500, 1000 and 500.
        this.spGain = 300 * (this.rank + 1 + 2);
        this.attackGain = 200 * (this.rank + 1 + 2);
        this.defenseGain = 100 * (this.rank + 1 + 2);
        // Rank 10, then types 9 and 10, override the gains with fixed values. The type overrides
        // win because they come last.
        if (this.rank == 10) {
            this.hpGain = 150;
            this.spGain = 500;
            this.attackGain = 200;
            this.defenseGain = 150;
        }
        if (this.characterType == 9) {
            this.hpGain = 500;
            this.spGain = 500;
            this.attackGain = 300;
            this.defenseGain = 150;
        } else if (this.characterType == 10) {
            this.hpGain = 500;
            this.spGain = 1000;
            this.attackGain = 500;
            this.defenseGain = 200;
        }
        // setLevel runs before nameColor is set, and only reads rank, so the order between them
        // does not matter.
        setLevel(this.level);
        this.nameColor = 0;
        if (this.rank >= 1 && this.rank < 10) {
            this.nameColor = 9044223;
        } else if (this.rank == 10) {
            this.nameColor = 16363022;
        }
    }

    /**
     * Switching to a different animation clears hitRecords, so each new swing can hit every target
     * again. Re-selecting the same animation keeps the records.
     */
    public final void setAnimation(int animationId, boolean loop) {
        this.animationId = animationId;
        if (this.animationId != this.sprite.animation) {
            this.hitRecords.removeAllElements();
        }
        this.sprite.setAnimation(animationId, loop);

        // The effect animation is (code%100)*2 + direction: code 305 facing left uses group 3,
        // animation 11. It restarts at frame 0 and is made visible.
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.FRONT_EFFECTS[this.characterType].length && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 < this.frontEffectSprites.length && this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100] != null) {
            this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].setAnimation((GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] % 100 << 1) + this.direction, loop);
            this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].setFrame(0);
            this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].setVisible(true);
        }
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.BACK_EFFECTS[this.characterType].length && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 < this.backEffectSprites.length && this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100] != null) {
            this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].setAnimation((GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] % 100 << 1) + this.direction, loop);
            this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].setFrame(0);
            this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].setVisible(true);
        }
    }

    /**
     * Per-frame behaviour hook. The base class does nothing.
     */
    public void act(BattleCharacter other) {
    }

    /**
     * Untouchable, invincible and ChasingEnemy targets are never hit. Otherwise any queued skill
     * Animation that reports a hit counts.
     */
    public final boolean isHitByEffects(BattleCharacter other) {
        if (other.isUntouchable || other.invincible || other instanceof ChasingEnemy) {
            return false;
        }
        int i = 0;
        while (i < this.effects.size()) {
            Animation animation = (Animation) this.effects.elementAt(i);
            if (animation.isHit(other)) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * Tests every collision box of the current front and back effect sprites against every box of
     * the target's body sprite, and stops at the first overlap.
     */
    public final boolean isHitBySkillSprites(BattleCharacter other) {
        if (other.isUntouchable || other.invincible || other instanceof ChasingEnemy) {
            return false;
        }

        boolean hit = false;
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.FRONT_EFFECTS[this.characterType].length && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 < this.frontEffectSprites.length && this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100] != null) {
            int boxCount = this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].getBoxCount();
            int i = 0;
            while (i < boxCount && !hit) {
                int otherBoxCount = other.sprite.getBoxCount();
                int j = 0;
                while (j < otherBoxCount && !hit) {
                    if (this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].collides(other.sprite, i, j)) {
                        hit = true;
                    }
                    ++j;
                }
                ++i;
            }
        }
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.BACK_EFFECTS[this.characterType].length && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 < this.backEffectSprites.length && this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100] != null) {
            int boxCount = this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].getBoxCount();
            int i = 0;
            while (i < boxCount && !hit) {
                int otherBoxCount = other.sprite.getBoxCount();
                int j = 0;
                while (j < otherBoxCount && !hit) {
                    if (this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].collides(other.sprite, i, j)) {
                        hit = true;
                    }
                    ++j;
                }
                ++i;
            }
        }
        return hit;
    }

    /**
     * Counts this animation's records for the target's slot. A target is allowed while there are 0
     * or 1 records, so one swing can register it at most twice. This method only reads the list.
     */
    public final boolean canHit(BattleCharacter other) {
        int count = 0;
        int j = 0;
        while (j < this.hitRecords.size()) {
            int[] record = (int[]) this.hitRecords.elementAt(j);
            if (this.characterType == record[0] && other.slot == record[1]) {
                ++count;
            }
            ++j;
        }
        if (count <= 1) {
            return true;
        }
        return false;
    }

    /**
     * Body-contact hook. The base class reports no contact.
     */
    public boolean touches(BattleCharacter other) {
        return false;
    }

    /**
     * Draws in layers: back effect, body, crazy glow, front effect, skill animations, then Monster
     * floating effects or the non-Monster hit spark. Each later layer covers the earlier ones.
     */
    public final void paint(Graphics graphics) {
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.BACK_EFFECTS[this.characterType].length && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 < this.backEffectSprites.length && this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100] != null) {
            this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].paint(graphics);
        }
        if (this.sprite != null) {
            this.sprite.paint(graphics);
        }
        if (this.visible && this.isCrazy && this.crazyLightSprite != null) {
            this.crazyLightSprite.setAnimation(0, true);
            this.crazyLightSprite.setVisible(true);
            this.crazyLightSprite.paint(graphics);
        }
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.FRONT_EFFECTS[this.characterType].length && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 < this.frontEffectSprites.length && this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100] != null) {
            this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].paint(graphics);
        }

        int effectIdx = 0;
        while (effectIdx < this.effects.size()) {
            Animation animation = (Animation) this.effects.elementAt(effectIdx);
            animation.paint(graphics);
            ++effectIdx;
        }

        if (this instanceof Monster) {
            if (this.floatingEffects != null) {
                int floatIdx = 0;
                while (floatIdx < this.floatingEffects.size()) {
                    // A floating effect record holds the atlas index in [0], the frame in [1], and
                    // the draw x and y in [4] and [5].
                    int[] effect = (int[]) this.floatingEffects.elementAt(floatIdx);
                    int atlasIndex = effect[0];
                    int frameIdx = effect[1];
                    int drawX = effect[4];
                    int drawY = effect[5];
                    if (this.imageAtlas != null && atlasIndex < this.imageAtlas.length && atlasIndex < GameConstants.EFFECT_FRAMES.length && frameIdx < GameConstants.EFFECT_FRAMES[atlasIndex].length) {
                        // Clips to the frame's width and height and shifts the atlas by the
                        // frame's x and y, so only that frame's region appears at drawX/drawY.
                        // Anchor 20 is TOP|LEFT.
                        graphics.setClip(drawX, drawY, GameConstants.EFFECT_FRAMES[atlasIndex][frameIdx][2], GameConstants.EFFECT_FRAMES[atlasIndex][frameIdx][3]);
                        graphics.drawImage(this.imageAtlas[atlasIndex], drawX - GameConstants.EFFECT_FRAMES[atlasIndex][frameIdx][0], drawY - GameConstants.EFFECT_FRAMES[atlasIndex][frameIdx][1], 20);
                    }
                    ++floatIdx;
                }
            }
        }
        if (!(this instanceof Monster) && this.hitEffectSprite != null && this.hitEffectSprite.visible) {
            this.hitEffectSprite.paint(graphics);
        }
    }

    /**
     * Only a Chaser below rank 10 comes back, and only after fallTimer has counted more than 1500
     * updates.
     */
    public final void respawn(int level) {
        if (!(this instanceof Chaser) || this.rank >= 10) return;
        if (this.dead && this.fallTimer > 1500) {
            // dead must be cleared first, because setHp and setSp ignore a dead character.
            this.dead = false;
            this.visible = true;
            this.fallTimer = 0;
            setLevel(level);
            setBasePosition(this.spawnX, this.spawnY);
            setHp(this.maxHp);
            setSp(this.maxSp);
            setState(0);
        }
    }

    /**
     * Resets both targets to the new base, so the next move pass does not pull the character back
     * toward an old target.
     */
    public final void setBasePosition(int x, int y) {
        this.baseX = x;
        this.baseY = y;
        setTargetX(0);
        setTargetY(0);
    }

    /**
     * Moves the sprites to base plus offset and rebuilds the bounding box. offsetY is shifted by
     * -3 and then +1 is added, so the sprite sits 2 pixels above baseY plus the offset.
     */
    public final void updateHitBox(int offsetX, int offsetY) {
        offsetY -= 3;
        this.posX = this.baseX + offsetX;
        this.posY = this.baseY + offsetY + 1;
        // The sprite is only repositioned when its position actually changes.
        if (this.posX != this.sprite.x || this.posY != this.sprite.y) {
            this.sprite.setPosition(this.posX, this.posY);
        }
        if (this.isCrazy && this.crazyLightSprite != null) {
            this.crazyLightSprite.setPosition(this.posX, this.posY);
        }
        this.boxLeft = this.sprite.getLeft();
        this.boxTop = this.sprite.getTop();
        this.boxRight = this.sprite.getRight();
        this.boxBottom = this.sprite.getBottom();
        // An effect sprite follows the body, and widens the box only on a call where it had to be
        // moved and is visible.
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.FRONT_EFFECTS[this.characterType].length && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 < this.frontEffectSprites.length && this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100] != null && (this.posX != this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].x || this.posY != this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].y)) {
            this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].setPosition(this.posX, this.posY);
            if (this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].visible) {
                this.boxLeft = Gfx.min(this.boxLeft, this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].getLeft());
                this.boxTop = Gfx.min(this.boxTop, this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].getTop());
                this.boxRight = Gfx.max(this.boxRight, this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].getRight());
                this.boxBottom = Gfx.max(this.boxBottom, this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].getBottom());
            }
        }
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.BACK_EFFECTS[this.characterType].length && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 < this.backEffectSprites.length && this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100] != null && (this.posX != this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].x || this.posY != this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].y)) {
            this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].setPosition(this.posX, this.posY);
            if (this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].visible) {
                this.boxLeft = Gfx.min(this.boxLeft, this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].getLeft());
                this.boxTop = Gfx.min(this.boxTop, this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].getTop());
                this.boxRight = Gfx.max(this.boxRight, this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].getRight());
                this.boxBottom = Gfx.max(this.boxBottom, this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].getBottom());
            }
        }
        // Removing the offset keeps the box relative to the unshifted position, so a temporary
        // offset does not move the hit area.
        this.boxLeft -= offsetX;
        this.boxTop -= offsetY;
        this.boxRight -= offsetX;
        this.boxBottom -= offsetY;
    }

    /**
     * Frame step. The order matters: timers and regen, then movement, then effect queue, then
     * animation and visibility sync, then sprite updates, and last the state transitions that read
     * the sprite's finished flag.
     */
    public final void update() {
        if (this.dead) {
            ++this.fallTimer;
        }
        if (this instanceof Monster) {
            if (this.floatingEffects != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // Floating effects advance one frame every 50 ms. A record is dropped once its
                // frame index reaches the frame count, and i steps back so the next record is not
                // skipped.
                if (currentTimeMillis - this.effectTime >= 50L) {
                    this.effectTime = currentTimeMillis;
                    int i = 0;
                    while (i < this.floatingEffects.size()) {
                        int[] effect = (int[]) this.floatingEffects.elementAt(i);
                        int atlas = effect[0];
                        if (atlas < GameConstants.EFFECT_FRAMES.length) {
                            if (effect[1] < GameConstants.EFFECT_FRAMES[atlas].length) {
                                effect[1]++;
                            } else {
                                this.floatingEffects.removeElementAt(i);
                                --i;
                                if (i < 0) {
                                    i = 0;
                                    continue;
                                }
                            }
                        }
                        ++i;
                    }
                }
            }
        }
        if (!(this instanceof Monster) && this.hitEffectSprite != null && this.hitEffectSprite.visible) {
            this.hitEffectSprite.update();
        }
        // regenerate hp and sp once per second, keeping the fractional remainder
        if (this.lastRegenTime == 0L) {
            this.lastRegenTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - this.lastRegenTime >= 1000L) {
            this.lastRegenTime = System.currentTimeMillis();
            int gainedHp = (this.hpRegen + this.hpRegenCarry) / 100;
            this.hpRegenCarry = (this.hpRegen + this.hpRegenCarry) % 100;
            this.setHp(this.hp + gainedHp);
            int gainedSp = (this.spRegen + this.spRegenCarry) / 100;
            this.spRegenCarry = (this.spRegen + this.spRegenCarry) % 100;
            this.setSp(this.sp + gainedSp);
        }
        moveHorizontally();
        moveVertically();
        // Only the newest queued effect runs. When it finishes, thunder, blast and fire (modes 1,
        // 2 and 4) move the character to nextState, while the dragon (mode 3) is simply removed.
        if (this.effects.size() > 0) {
            int last = this.effects.size() - 1;
            Animation animation = (Animation) this.effects.elementAt(last);
            if (animation.isFinished()) {
                if (last >= 0 && last < this.effects.size()) {
                    Animation finished = (Animation) this.effects.elementAt(last);
                    switch (finished.mode) {
                        case 1:
                        case 2:
                        case 4: {
                            this.setState(this.nextState);
                            break;
                        }
                    }
                    this.effects.removeElementAt(last);
                }
            } else {
                animation.update();
            }
        }
        // setState only changes animationId, and this call applies it to the sprite.
        if (this.animationId != this.sprite.animation) {
            setAnimation(this.animationId, this.animationLoop);
        }
        // Visibility changes, such as the dead Chaser's blinking or the end of the untouchable
        // window, are copied to the body and its effect sprites here.
        if (this.visible != this.sprite.visible) {
            this.sprite.setVisible(this.visible);
            if (this.effectIndex >= 0 && this.effectIndex < GameConstants.FRONT_EFFECTS[this.characterType].length && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 < this.frontEffectSprites.length && this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100] != null) {
                this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].setVisible(this.visible);
            }
            if (this.effectIndex >= 0 && this.effectIndex < GameConstants.BACK_EFFECTS[this.characterType].length && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 < this.backEffectSprites.length && this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100] != null) {
                this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].setVisible(this.visible);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The untouchable window ends only while alive. untouchableDuration is in milliseconds.
        if (this.isUntouchable && !this.dead && currentTimeMillis - this.untouchableStart > this.untouchableDuration) {
            this.isUntouchable = false;
            this.visible = true;
        }
        this.sprite.update();
        if (this.isCrazy && this.crazyLightSprite != null) {
            this.crazyLightSprite.update();
        }
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.FRONT_EFFECTS[this.characterType].length && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100 < this.frontEffectSprites.length && this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100] != null) {
            this.frontEffectSprites[GameConstants.FRONT_EFFECTS[this.characterType][this.effectIndex] / 100].update();
        }
        if (this.effectIndex >= 0 && this.effectIndex < GameConstants.BACK_EFFECTS[this.characterType].length && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] != -1 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 >= 0 && GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100 < this.backEffectSprites.length && this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100] != null && this.skill2Active) {
            this.backEffectSprites[GameConstants.BACK_EFFECTS[this.characterType][this.effectIndex] / 100].update();
        }
        // State 21 waits for cutInDone. Mode 0 starts the blast spawner queued without a start by
        // spawnSkillEffect. Mode 1 turns on crazy mode, sets buff 0 to skillDuration ms and tints
        // the first buff icon. Both then go to modeReturnState.
        if (this.state == 21 && this.cutInDone) {
            switch (this.mode) {
                case 0: {
                    if (this.effects.size() > 0) {
                        ((Animation) this.effects.elementAt(this.effects.size() - 1)).start();
                    }
                    break;
                }
                case 1: {
                    GameCanvas.instance.setCrazyMode(true);
                    if (this.buffs != null && 0 < this.buffs.length) {
                        this.buffs[0] = this.skillDuration;
                        System.out.println(0 + "buff\u6301\u7eed" + this.skillDuration + "\u6beb\u79d2");
                    }
                    GameCanvas canvas = GameCanvas.instance;
                    if (canvas.buffIcons != null && 0 < canvas.buffIcons.length) {
                        canvas.buffIcons[0] = Gfx.tintImage(canvas.buffIcons[0], 255);
                    }
                    break;
                }
            }
            this.setState(this.modeReturnState);
        }
        // A finished air attack (state 11) picks its follow-up by motion phase: 2 if still rising,
        // 3 if falling, 0 if already landed.
        if (!this.sprite.looping && this.sprite.finished && this.state == 11) {
            if (this.motionPhase == 1) {
                this.nextState = 2;
            } else if (this.motionPhase == 2) {
                this.nextState = 3;
            } else if (this.motionPhase == 0) {
                this.nextState = 0;
            }
        }
        if (!this.sprite.looping && this.sprite.finished && this.nextState != -1) {
            // Reaching state 15 kills the character outright, with hp 0 and no further state
            // change, so fallTimer starts counting for respawn.
            if (this.nextState == 15) {
                this.hp = 0;
                this.dead = true;
            } else {
                setState(this.nextState);
                // 动作播完即换上下一状态的动画，同一动作可以再次出手
                setAnimation(this.animationId, this.animationLoop);
            }
        }
    }

    /**
     * Subtracts the time since the previous call from every running timer and floors it at 0. For
     * example, a cooldown of 3000 after 1200 ms leaves 1800. Both arrays must be non-null.
     */
    public final void updateTimers(long now) {
        long elapsed = now - this.lastBuffTime;
        for (int i = 0; i < this.cooldowns.length; i++) {
            if (this.cooldowns[i] > 0) {
                this.cooldowns[i] = (int) (this.cooldowns[i] - elapsed);
            }
            if (this.cooldowns[i] < 0) {
                this.cooldowns[i] = 0;
            }
        }

        for (int i = 0; i < this.buffs.length; i++) {
            if (this.buffs[i] > 0) {
                this.buffs[i] = (int) (this.buffs[i] - elapsed);
                // Any buff running out turns crazy mode off, not only buff 0.
                if (this.buffs[i] <= 0) {
                    this.buffs[i] = 0;
                    GameCanvas.instance.setCrazyMode(false);
                }
            }
        }
        this.lastBuffTime = now;
    }

    /**
     * Called each frame to play out a hit. A dead Chaser that is no longer hurt is hidden.
     * Otherwise the character slides toward pushBackX, rises toward knockUpY, and calls endMotion
     * once the stun, slide and lift are all over.
     */
    public final void updateHurt() {
        if (!this.isHurt) {
            if (this.dead && this instanceof Chaser) {
                this.visible = false;
            }
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (this.isRecovering && currentTimeMillis - this.recoverStart > this.recoverDuration) {
            this.isRecovering = false;
        }

        if (this.isPushedBack) {
            if (this.baseX > this.pushBackX) {
                // Moves half the remaining distance, limited to 1 to 15 pixels: 40 left moves 15,
                // 10 left moves 5, and 1 left moves 1, so the slide always reaches its target.
                int step = (this.baseX - this.pushBackX) / 2;
                if (step > 15) {
                    step = 15;
                } else if (step <= 0) {
                    step = 1;
                }
                setTargetX(-step);
            } else if (this.baseX < this.pushBackX) {
                int step = (this.pushBackX - this.baseX) / 2;
                if (step > 15) {
                    step = 15;
                } else if (step <= 0) {
                    step = 1;
                }
                setTargetX(step);
            } else {
                this.isPushedBack = false;
            }
        }

        if (this.isKnockedUp) {
            if (this.baseY > this.knockUpY) {
                // Rises half the remaining height, capped at the size of the first jump step.
                // moveVertically applies it while motionPhase is 1.
                int step = (this.baseY - this.knockUpY) / 2;
                if (step > Gfx.abs(GameConstants.JUMP_STEPS[0])) {
                    step = Gfx.abs(GameConstants.JUMP_STEPS[0]);
                }
                setTargetY(-step);
            } else {
                this.isKnockedUp = false;
            }
        }
        // A dead Chaser blinks by toggling visible each frame until it reaches state 15.
        if (this instanceof Chaser && this.dead && this.state != 15) {
            this.visible = !this.visible;
        }
        if (!this.isRecovering && !this.isPushedBack && !this.isKnockedUp) {
            if (this.state != 15) {
                endMotion();
                return;
            }
            // The death state 15 ends only after its animation has finished playing.
            if (this.sprite.finished) {
                endMotion();
                return;
            }

        }
    }

    /**
     * Leaves the hurt sequence and clears queued actions. From hurt state 14: on the ground it
     * returns to 0, and in the air a Monster or ScrollController goes to 2 or 3 while others go to
     * 23. Any other state is re-entered to reload its flags.
     */
    private void endMotion() {
        this.isHurt = false;
        this.isRecovering = false;
        this.isPushedBack = false;
        this.actionQueue.removeAllElements();
        if (this.state == 14) {
            if (this.motionPhase == 0) {
                setState(0);
            } else if (this.motionPhase == 1) {
                if (this instanceof Monster) {
                    setState(2);
                } else if (!(this instanceof ScrollController)) {
                    setState(23);
                } else {
                    setState(2);
                }
            } else if (this.motionPhase == 2) {
                if (this instanceof Monster) {
                    setState(3);
                } else if (!(this instanceof ScrollController)) {
                    setState(23);
                } else {
                    setState(3);
                }
            }
        } else {
            setState(this.state);
        }
        // A dead character stays hidden after the hurt sequence.
        if (this.dead) {
            this.visible = false;
        }
    }

    /**
     * Commits targetX to baseX, snapping to 16-pixel tiles when a wall blocks the way. In state 17
     * it first drives the dash.
     */
    public void moveHorizontally() {
        if (this.state == 17) {
            int step = 0;
            // A dash moves 10 per frame. A blocked direction gives a step of 0, but dashLeft still
            // counts down, so the dash ends on time.
            this.moveSpeed = 10;
            int speed = this.moveSpeed;

            if (this.direction == 0 && this.clearRight) {
                step = speed;
            } else if (this.direction == 1 && this.clearLeft) {
                step = -speed;
            }
            if (this.dashLeft > 0) {
                this.dashLeft -= speed;
                this.setTargetX(step);
            } else {
                this.moveSpeed = this.baseMoveSpeed;
                this.setState(0);
            }
        }

        // Moving left into a block snaps to just right of the target's tile: a target of 37 gives
        // (37/16)*16 + 17 = 49. Integer division rounds toward zero for negative x.
        if (this.targetX < this.baseX) {
            if (this.clearHere) {
                if (this.clearLeft) {
                    this.baseX = this.targetX;
                    this.targetX = this.baseX;
                    ++this.walkTicks;
                    return;
                }
                // Being stopped by a wall ends any push-back, so updateHurt does not keep pressing
                // into the wall.
                this.baseX = (this.targetX / 16 << 4) + 16 + 1;
                if (this.isPushedBack) {
                    this.pushBackX = this.baseX;
                    this.isPushedBack = false;
                }
                this.targetX = this.baseX;
                ++this.walkTicks;
                return;
            }
            this.baseX = (this.targetX / 16 << 4) + 16 + 1;
            if (this.isPushedBack) {
                this.pushBackX = this.baseX;
                this.isPushedBack = false;
            }
            this.targetX = this.baseX;
            ++this.walkTicks;
            return;
        }
        if (this.targetX > this.baseX) {
            if (this.clearHere) {
                if (this.clearRight) {
                    this.baseX = this.targetX;
                    this.targetX = this.baseX;
                    ++this.walkTicks;
                    return;
                }
                // Moving right into a block snaps to just left of the target's tile: a target of
                // 37 gives 32 - 1 = 31.
                this.baseX = (this.targetX / 16 << 4) - 1;
                if (this.isPushedBack) {
                    this.pushBackX = this.baseX;
                    this.isPushedBack = false;
                }
                this.targetX = this.baseX;
                ++this.walkTicks;
                return;
            }
            this.baseX = (this.targetX / 16 << 4) - 1;
            if (this.isPushedBack) {
                this.pushBackX = this.baseX;
                this.isPushedBack = false;
            }
            this.targetX = this.baseX;
            ++this.walkTicks;
            return;
        }
        // With no horizontal move pending, an edge pins pushBackX to baseX, which ends any slide.
        // Otherwise the walk counter resets.
        if (this.atEdge) {
            this.baseX = this.targetX;
            this.targetX = this.baseX;
            this.pushBackX = this.baseX;
            return;
        }
        this.walkTicks = 0;
        if (this.isPushedBack) {
            this.pushBackX = this.baseX;
            this.isPushedBack = false;
        }
    }

    /**
     * Commits vertical motion by phase. A rising character climbs by JUMP_STEPS, or snaps to the
     * knock-up target, until its steps run out or it hits a ceiling. A falling or grounded
     * character drops while clearBelow holds and lands otherwise.
     */
    public void moveVertically() {
        if (this.motionPhase == 1) {
            // Rising continues when the space right above is clear, or when it is blocked but the
            // farther space is clear.
            if (this.clearAbove || !this.clearAbove && this.clearAboveFar) {
                if (this.isKnockedUp) {
                    // During a knock-up, updateHurt sets targetY each frame. Once the character
                    // has reached it, the phase turns to falling.
                    if (this.baseY > this.targetY) {
                        this.baseY = this.targetY;
                    } else {
                        this.motionPhase = 2;
                    }
                } else {
                    this.baseY += GameConstants.JUMP_STEPS[this.jumpStep];
                    this.jumpSpeed = Gfx.abs(GameConstants.JUMP_STEPS[this.jumpStep]);
                    // The jump follows JUMP_STEPS by index. At the last entry the rise ends, and a
                    // jumping state 2 becomes falling state 3.
                    if (this.jumpStep < GameConstants.JUMP_STEPS.length - 1) {
                        ++this.jumpStep;
                    } else {
                        this.motionPhase = 2;
                        if (this.state == 2) {
                            setState(3);
                        }
                    }
                }
                this.targetY = this.baseY;
                return;
            }
            // A ceiling ends the rise at once. A knock-up is cut short at the current height.
            this.motionPhase = 2;
            if (this.isKnockedUp) {
                this.isKnockedUp = false;
                this.knockUpY = this.baseY;
                this.targetY = this.baseY;
                return;
            }
            if (this.state == 2) {
                setState(3);
                return;
            }
        } else if (this.motionPhase == 0 || this.motionPhase == 2) {
            if (this.clearBelow) {
                // Walking or standing off a ledge with nothing far below switches to falling state
                // 3.
                if (this.clearBelowFar && !this.isKnockedUp && (this.state == 0 || this.state == 1)) {
                    setState(3);
                    this.motionPhase = 2;
                }
                this.baseY -= GameConstants.JUMP_STEPS[this.jumpStep];
                this.jumpSpeed = Gfx.abs(GameConstants.JUMP_STEPS[this.jumpStep]);
                // Falling walks the step index down by 2 to a floor of 0. For example, from index
                // 9 the steps used are 9, 7, 5, 3, 1, 0.
                if (this.jumpStep > 0) {
                    this.jumpStep -= 2;
                    if (this.jumpStep < 0) {
                        this.jumpStep = 0;
                    }
                }
                this.targetY = this.baseY;
                return;
            }
            if (this.isKnockedUp) {
                this.isKnockedUp = false;
                this.knockUpY = this.baseY;
                this.targetY = this.baseY;
            } else if (this.state == 3 && this.jumpStep < this.jumpStartStep) {
                setState(4);
            } else if (this.state == 3) {
                setState(0);
            }
            this.motionPhase = 0;
            // Landing resets the jump index and restores the double jump and air attack.
            this.jumpStep = this.jumpStartStep;
            this.airAttackUsed = false;
            this.doubleJumpUsed = false;
            if (this.state == 23) {
                setState(0);
                return;
            }
            // A Monster knocked out in the air (state 18) only enters death state 15 once it
            // lands.
            if (this instanceof Monster && this.state == 18) {
                setState(15);
            }
        }
    }

    /**
     * Jumps when the state allows it, rises out of state 7 back to standing, or makes one double
     * jump from states 2 or 3 when canDoubleJump is set.
     */
    public void jump() {
        if (this.dead) return;
        if (this.canJump) {
            // The first jump does not reset jumpStep; landing has already set it to jumpStartStep.
            this.motionPhase = 1;
            setState(2);
            return;
        }
        if (this.state == 7) {
            setState(0);
            return;
        }
        if ((this.state == 2 || this.state == 3) && this.canDoubleJump && !this.doubleJumpUsed) {
            this.motionPhase = 1;
            this.jumpStep = this.jumpStartStep;
            setState(2);
            this.doubleJumpUsed = true;
        }
    }

    public void moveLeft() {
        if (this.dead) return;
        // States 8, 9 and 10 block both turning and walking.
        if (this.state == 8 || this.state == 9 || this.state == 10) {
            return;
        }
        // Turning happens even when the state forbids moving, subject to canTurn inside
        // setDirection.
        if (this.direction == 0) {
            setDirection(1);
        }
        if (!this.canMove) return;
        // Walking state 1 is entered only on the ground. In the air the target moves while the air
        // state is kept.
        if (this.motionPhase == 0) {
            setState(1);
        }
        setTargetX(-this.moveSpeed);
    }

    public void moveRight() {
        if (this.dead) return;
        if (this.state == 8 || this.state == 9 || this.state == 10) {
            return;
        }
        if (this.direction == 1) {
            setDirection(0);
        }
        if (!this.canMove) return;
        if (this.motionPhase == 0) {
            setState(1);
        }
        setTargetX(this.moveSpeed);
    }

    /**
     * With canAttack set: ground states 0, 1 and 5 start attack 8, air states 2 and 3 start air
     * attack 11 once per jump, and defend states 6 and 7 start 12. Without it, a Monster chains 8
     * to 9 to 10 by queueing nextState.
     */
    public final void attack() {
        if (this.dead) return;
        if (this.canAttack) {
            if (this.state == 0 || this.state == 1 || this.state == 5) {
                setState(8);
                return;
            }
            if (this.state != 2 && this.state != 3) {
                if (this.state == 7 || this.state == 6) {
                    setState(12);
                    return;
                }
            } else if (!this.airAttackUsed) {
                setState(11);
                this.airAttackUsed = true;
                return;
            }
        } else if (this instanceof Monster) {
            // The combo press is accepted only after the current swing has left its first frame.
            // The chained state starts when this animation finishes.
            if (this.state == 8 && this.sprite.getFrame() > 0) {
                this.nextState = 9;
                return;
            }
            if (this.state == 9 && this.sprite.getFrame() > 0) {
                this.nextState = 10;
                return;
            }
        }
    }

    // 防御(下/8键):站立、行走或刹车时进入防御状态6,动作播完转入状态7保持;
    // 防御中按跳跃键起身(jump),按攻击键出招(attack)
    public final void defend() {
        if (this.dead) return;
        // Defending is only possible on the ground.
        if (this.motionPhase == 0 && (this.state == 0 || this.state == 1 || this.state == 5)) {
            setState(6);
        }
    }

    /**
     * Returns 1 if dead, 4 if the Monster skill is cooling down, 5 if sp is short, and 0
     * otherwise, including when the state or phase allowed nothing. Monster and type 10 need
     * setSkillTable first, since the effect cases use its pools.
     */
    public final int castSkill(int skill) {
        if (this.dead) {
            return 1;
        }
        if (skill >= 0 && this instanceof Monster) {
            if (this.cooldowns[skill] > 0) {
                return 4;
            }
        }
        if (this.canCastSkill) {
            // Non-Monster casts cost a flat 45 sp. A Monster pays a percentage of maxSp, so maxSp
            // 400 and a 15 percent skill cost 60.
            int cost = 45;
            if (this instanceof Monster) {
                cost = this.maxSp * GameConstants.SKILL_INFO[skill][0] / 100;
                // The dash budget is refilled on every Monster cast attempt that gets this far,
                // before the sp check.
                this.dashLeft = this.dashDistance;
            }
            if (this.sp < cost) {
                return 5;
            }
            if (this.motionPhase == 0 && this.sp >= cost) {
                // setState(13) loads the cast's default nextState, and spawnSkillEffect may
                // replace it afterwards, so this order must stay.
                setState(13);
                this.pendingSkill = skill;
                if (this instanceof Monster) {
                    this.animationId = (GameConstants.SKILL_INFO[skill][2] << 1) + this.direction;
                    this.bonusRow = GameConstants.SKILL_INFO[skill][3];
                    this.effectIndex = GameConstants.SKILL_INFO[skill][4];
                    this.cooldowns[skill] = GameConstants.SKILL_COOLDOWNS[skill];
                    this.skillDuration = GameConstants.SKILL_DURATIONS[skill];
                    // Skill 5 lasts longer by whole seconds and, for blade levels 1 up to the
                    // table size minus one, cools down longer by magicRefine[level][1] seconds.
                    if (skill == 5) {
                        this.skillDuration += GameCanvas.getCrazyDurationBonus(GameCanvas.instance.bladeLevel) * 1000;
                        int skillLevel = GameCanvas.instance.bladeLevel;
                        boolean inRange = false;
                        if (skillLevel > 0 && skillLevel < GameData.magicRefine.length) {
                            inRange = true;
                        }
                        this.cooldowns[skill] += (inRange ? GameData.magicRefine[skillLevel][1] : 0) * 1000;
                    }
                }
                this.sp -= cost;
                if (!(this instanceof Monster)) {
                    // A non-Monster other than type 10 pays the cost and enters state 13 without
                    // any skill effect.
                    if (this.characterType != 10) return 0;
                    this.animationId = (GameConstants.SKILL_INFO[skill][2] << 1) + this.direction;
                    this.bonusRow = GameConstants.SKILL_INFO[skill][3];
                    this.effectIndex = GameConstants.SKILL_INFO[skill][4];
                    this.skillDuration = GameConstants.SKILL_DURATIONS[skill];
                    if (skill == 5) {
                        this.skillDuration += GameCanvas.getCrazyDurationBonus(GameCanvas.instance.bladeLevel) * 1000;
                    }
                }
                this.spawnSkillEffect(this.pendingSkill);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Chooses what follows the cast animation. Kind 0 dashes through state 17, kind 5 uses crazy
     * mode through state 21, and kind 808 goes to state 20. Kinds 1 to 4 set up the spawner pools.
     * Unknown kinds leave the table's nextState.
     */
    private void spawnSkillEffect(int kind) {
        switch (kind) {
            case 0: {
                this.nextState = 17;
                return;
            }
            case 1: {
                this.nextState = 19;
                // Six thunder bolts are 30 pixels apart in the facing direction: posX 100 facing
                // left gives 100, 70, 40, 10, -20, -50.
                int spacing = 30;
                if (this.direction == 1) {
                    spacing = -spacing;
                }
                this.thunderSpawner.stop();
                this.thunderSpawner.setDuration(this.skillDuration);
                for (int idx = 0; idx < 6; idx++) {
                    int offset = this.posX + idx * spacing;
                    this.thunderEffects[idx].setAction(0);
                    this.thunderEffects[idx].setX(offset);
                    this.thunderEffects[idx].setY(this.posY);
                    this.thunderEffects[idx].setSpeedX(0);
                    this.thunderEffects[idx].resetTimer(0);
                    this.thunderEffects[idx].setLayer(idx * 5);
                    this.thunderSpawner.addItem(this.thunderEffects[idx]);
                }
                this.thunderSpawner.start();
                this.effects.addElement(this.thunderSpawner);
                return;
            }
            case 2: {
                // The blast goes through cut-in state 21. Its spawner is queued without being
                // started, and update's mode-0 branch starts it.
                this.setMode(0);
                int delay = 5;
                this.blastSpawner.stop();
                this.blastSpawner.setDuration(this.skillDuration);
                int count = 20 + GameCanvas.getExtraSwords(GameCanvas.instance.swordLevel);
                for (int idx = 0; idx < count; idx++) {
                    // Blasts land at random within 80 pixels to each side and up to 160 below
                    // posY. Each layer value grows by 0 to 5 from the one before, starting above
                    // 5.
                    int randX = this.posX + Gfx.randomInRange(-80, 80);
                    int randY = this.posY + Gfx.randomInRange(0, 160);
                    delay += Gfx.randomInRange(0, 5);
                    this.blastEffects[idx].setSprite(this.blastSprites[idx]);
                    this.blastEffects[idx].setAction(Gfx.randomInRange(0, this.blastSprites[idx].actionCount - 1));
                    this.blastEffects[idx].setX(randX);
                    this.blastEffects[idx].setY(randY);
                    this.blastEffects[idx].setSpeedX(0);
                    this.blastEffects[idx].resetTimer(0);
                    this.blastEffects[idx].setLayer(delay);
                    this.blastSpawner.addItem(this.blastEffects[idx]);
                }
                this.effects.addElement(this.blastSpawner);
                return;
            }
            case 3: {
                this.nextState = 0;
                this.dragonSpawner.stop();
                this.dragonSpawner.setDuration(this.skillDuration);
                int speed = 8;
                if (this.direction == 1) {
                    speed = -speed;
                }
                // The action row is 0 while crazy and 1 otherwise, doubled and plus direction, so
                // crazy facing right uses action 0 and normal facing left uses 3.
                int action = ((this.isCrazy ? 0 : 1) << 1) + this.direction;
                this.dragonEffects[0].setSprite(this.dragonSprite);
                this.dragonEffects[0].setAction(action);
                this.dragonEffects[0].setX(this.posX);
                this.dragonEffects[0].setY(this.posY);
                this.dragonEffects[0].setSpeedX(speed);
                this.dragonEffects[0].resetTimer(0);
                this.dragonEffects[0].setLayer(0);
                this.dragonSpawner.addItem(this.dragonEffects[0]);
                this.dragonSpawner.start();
                this.effects.addElement(this.dragonSpawner);
                return;
            }
            case 4: {
                this.nextState = 22;
                // Three fire pillars are 50 pixels apart in the facing direction, followed by
                // state 22.
                int spacing = 50;
                if (this.direction == 1) {
                    spacing = -spacing;
                }
                this.fireSpawner.setDuration(this.skillDuration);
                this.fireSpawner.stop();
                for (int idx = 0; idx < 3; idx++) {
                    int offset = this.posX + idx * spacing;
                    this.fireEffects[idx].setAction(0);
                    this.fireEffects[idx].setX(offset);
                    this.fireEffects[idx].setY(this.posY);
                    this.fireEffects[idx].setSpeedX(0);
                    this.fireEffects[idx].resetTimer(0);
                    this.fireEffects[idx].setLayer(idx * 5);
                    this.fireSpawner.addItem(this.fireEffects[idx]);
                }
                this.fireSpawner.start();
                this.effects.addElement(this.fireSpawner);
                return;
            }
            case 5: {
                this.setMode(1);
                return;
            }
            case 808: {
                this.nextState = 20;
                return;
            }
        }
    }

    /**
     * Queues cut-in state 21 and the state to return to. Type 10 skips the wait, and other types
     * hold state 21 until cutInDone becomes true.
     */
    public final void setMode(int mode) {
        this.nextState = 21;
        this.mode = mode;
        switch (mode) {
            case 0: {
                this.modeReturnState = 20;
                break;
            }
            case 1: {
                this.modeReturnState = 0;
                break;
            }
        }
        if (this.characterType == 10) {
            this.cutInDone = true;
            return;
        }
        this.cutInDone = false;
    }

    /**
     * Applies a hit directly to hp without setHp, so hp is only floored here. A lethal hit gets at
     * least 60 push and 60 lift, and the reaction state is chosen from push, lift, stun and
     * knockout.
     */
    public final void takeHit(int damage, int pushDistance, int liftHeight, BattleCharacter attacker) {
        this.hp -= damage;
        if (this.hp <= 0) {
            this.hp = 0;
            this.dead = true;
            if (pushDistance == 0) {
                pushDistance = 60;
            }
            if (liftHeight == 0) {
                liftHeight = 60;
            }
        }
        // Only non-Monster characters show a hit spark: a random side animation, restarted if
        // finished, placed half the body height up with ±20 jitter.
        if (damage > 0 && !(this instanceof Monster) && this.hitEffectSprite != null) {
            int side = Gfx.randomInRange(0, 1);
            this.hitEffectSprite.setAnimation(side, false);
            if (this.hitEffectSprite.finished) {
                this.hitEffectSprite.setFrame(0);
            }
            this.hitOffsetX = Gfx.randomInRange(-20, 20);
            this.hitOffsetY = (this.bodyHeight >> 1) + Gfx.randomInRange(-20, 20);
            this.hitEffectSprite.setPosition(this.posX - this.hitOffsetX, this.posY - this.hitOffsetY);
            this.hitEffectSprite.setVisible(true);
        }
        this.isHurt = true;
        int knockoutFlag = 0;
        // A knockout only happens on a lethal hit to a sprite with more than 30 animations. A
        // Monster then gets a fixed 50 push and lift, and others get none.
        if (this.dead) {
            if (this.sprite.getAnimationCount() > 30) knockoutFlag = 1;
        }
        if (knockoutFlag != 0) {
            if (this instanceof Monster) {
                liftHeight = 50;
                pushDistance = 50;
            } else {
                liftHeight = 0;
                pushDistance = 0;
            }
        }
        // Any ranked character ignores push and lift, so it only loses hp.
        if (this.rank > 0) {
            pushDistance = 0;
            liftHeight = 0;
        }
        if (pushDistance > 0) {
            this.isPushedBack = true;
            // Push-back always moves away from the attacker.
            if (this.baseX < attacker.baseX) {
                this.pushBackX = this.baseX - pushDistance;
            } else {
                this.pushBackX = this.baseX + pushDistance;
            }
        }
        if (liftHeight > 0) {
            this.isKnockedUp = true;
            // Lift starts a rise through motionPhase 1, which moveVertically plays out.
            this.knockUpY = this.baseY - liftHeight;
            this.motionPhase = 1;
        }
        if (this instanceof Chaser && this.rank == 0) {
            // Stun lasts 1500 ms at tier 0, 1000 at tier 1, 500 at tier 2 and 0 at tier 3. Higher
            // tiers get no stun.
            int recoverTime = 1500 - this.tier * 500;
            if (recoverTime >= 0) {
                this.isRecovering = true;
                this.recoverDuration = recoverTime;
                this.recoverStart = System.currentTimeMillis();
            }
        }
        if ((this.isPushedBack || this.isRecovering || this.isKnockedUp) && this.rank == 0) {
            // A rank-0 character turns to face the attacker: direction 0 when the attacker is at
            // or to the right.
            this.setDirection(attacker.baseX >= this.baseX ? 0 : 1);
            if (this.isKnockedUp) {
                if (!(this instanceof Monster)) {
                    if (!(this instanceof ScrollController)) {
                        this.setState(23);
                    } else {
                        this.setState(14);
                    }
                } else {
                    this.setState(14);
                }
            } else {
                this.setState(14);
            }
        }
        if (knockoutFlag != 0) {
            if (this instanceof Monster) {
                this.setState(18);
            } else {
                this.setState(15);
            }
        }
        // A Monster gets 1.5 seconds of immunity after each hit, except from a rank-10 attacker.
        if (this instanceof Monster && attacker.rank < 10) {
            this.setUntouchable(1500);
        }
    }

    public void setUntouchable(int duration) {
        this.isUntouchable = true;
        this.untouchableDuration = duration;
        this.untouchableStart = System.currentTimeMillis();
    }

    /**
     * Ignored when the state forbids turning. Otherwise it re-enters the same state to rebuild the
     * id from the new direction, and keeps the current frame so a turn does not restart the
     * animation.
     */
    public final void setDirection(int dir) {
        if (!this.canTurn) return;
        this.direction = dir;
        this.setState(this.state);
        int frame = this.sprite.getFrame();
        this.setAnimation(this.animationId, this.animationLoop);
        this.sprite.setFrame(frame);
        this.walkTicks = 0;
    }

    /**
     * Same as setDirection but ignores canTurn, for cases where facing must change regardless of
     * state.
     */
    public final void forceDirection(int dir) {
        int frame = this.sprite.getFrame();
        this.direction = dir;
        this.setState(this.state);
        this.setAnimation(this.animationId, this.animationLoop);
        this.sprite.setFrame(frame);
        this.walkTicks = 0;
    }

    /**
     * The offset is relative to the current base, not the previous target, so several calls in one
     * frame do not add up and the last one wins.
     */
    public final void setTargetX(int offset) {
        this.targetX = this.baseX + offset;
    }

    public final void setTargetY(int offset) {
        this.targetY = this.baseY + offset;
    }

    /**
     * Releasing a walk after more than 20 moves enters state 5. A shorter walk returns straight to
     * standing.
     */
    public final void stopWalking() {
        if (this.dead) return;
        if (this.motionPhase == 0 && this.state == 1) {
            if (this.walkTicks > 20) {
                this.setState(5);
                return;
            }
            this.setState(0);
        }
    }

    /**
     * Loads every permission, the animation id (row*2 + direction), the follow-up state and the
     * effect column from the tables. Callers that want a different nextState must set it after
     * this call.
     */
    public final void setState(int newState) {
        if (this instanceof Monster) {
            // Monster transitions write a debug caption of the new state and the animation ids to
            // the canvas.
            GameCanvas.instance.caption = new StringBuffer().append("s:").append(newState).toString();
        }
        int oldState = this.state;
        int oldAnim = this.animationId;
        this.state = newState;
        this.animationId = (GameConstants.STATE_ANIMATIONS[this.state][0] << 1) + this.direction;
        this.animationLoop = GameConstants.STATE_FLAGS[this.state][0];
        this.canAttack = GameConstants.STATE_FLAGS[this.state][1];
        this.canCastSkill = GameConstants.STATE_FLAGS[this.state][8];
        this.nextState = GameConstants.STATE_ANIMATIONS[this.state][1];
        this.canMove = GameConstants.STATE_FLAGS[this.state][2];
        this.canTurn = GameConstants.STATE_FLAGS[this.state][3];
        this.canJump = GameConstants.STATE_FLAGS[this.state][4];
        this.bonusRow = GameConstants.STATE_ANIMATIONS[this.state][2];
        this.effectIndex = GameConstants.STATE_ANIMATIONS[this.state][3];
        if (this instanceof Monster) {
            this.invincible = GameConstants.STATE_FLAGS[this.state][7];
        }
        if (this instanceof Monster) {
            // A Monster double jump, re-entering state 2 from 2 or 3, uses animation 32 plus
            // direction instead of the table's.
            if (this.state == 2 && (oldState == 2 || oldState == 3)) {
                this.animationId = 32 + this.direction;
            }
            this.skill2Active = false;
            if (this instanceof Monster) {
                this.skill2Active = true;
            }
        }
        if (this instanceof Monster) {
            GameCanvas canvas = GameCanvas.instance;
            canvas.caption = new StringBuffer().append(canvas.caption).append(" a:").append(oldAnim).append(":").append(this.animationId).toString();
        }
    }

    /**
     * The remaining hooks report false in the base class and do nothing else.
     */
    public boolean shakesScreen() {
        return false;
    }

    public boolean isCasting() {
        return false;
    }

    public boolean dimsScreen() {
        return false;
    }

    public boolean awaitsCutIn() {
        return false;
    }
}
