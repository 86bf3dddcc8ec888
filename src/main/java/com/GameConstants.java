package com;

/**
 * 角色、状态与技能的常量表。
 * 角色类型 0 为主角游笑天；3、4、6 借用 2 的外观，5、7 共用 5 的外观（BattleCharacter.initCharacter）；
 * 9 使用 npc_4 的精灵，10 为主角的镜像（心魔），使用 c_0 的精灵。
 */
public interface GameConstants {
    /**
     * 每个角色类型一行：
     * [0] 行为种类（1 Hunter，2 PassiveEnemy，3 ScrollController，4 ChasingEnemy，5 Chaser，0 不由地图生成），
     * [1] 精灵编号 c_N.sprite，[2] 图片编号 c_N.png，[3] 起始高度，[4] 警戒范围，[5] 移动速度，[6] 跳跃速度。
     */
    int[][] CHARACTER_INFO = {
            {0, 0, 0, 0, 0, 6, 4},      // 0 游笑天
            {5, 1, 1, 0, 80, 3, 4},     // 1 小鬼
            {5, 2, 2, 0, 100, 3, 4},    // 2 鬼卒
            {4, 2, 2, 0, 100, 3, 4},    // 3 鬼卒（原地转身施法）
            {1, 2, 2, 0, 100, 3, 4},    // 4 鬼卒（猎手）
            {3, 5, 5, 0, 120, 2, 4},    // 5 游魂（飞行）
            {2, 2, 2, 0, 100, 3, 4},    // 6 鬼卒（不主动出手）
            {4, 5, 5, 0, 120, 2, 4},    // 7 游魂（原地转身施法）
            {5, 8, 8, 0, 150, 4, 4},    // 8 狼骑将
            {5, 0, 0, 0, 150, 4, 4},    // 9 金毛（精灵为 npc_4）
            {5, 0, 0, 0, 150, 6, 2}     // 10 心魔（精灵为 c_0）
    };

    /** 角色名称。 */
    String[] CHARACTER_NAMES = {
            "游笑天", "小鬼", "鬼卒", "鬼卒", "鬼卒", "游魂", "鬼卒", "游魂", "狼骑将", "金毛", "心魔"
    };

    /** 基础气血。 */
    int[] CHARACTER_BASE_HP = {200, 40, 60, 60, 60, 50, 60, 50, 120, 150, 200};

    /** 基础内力。 */
    int[] CHARACTER_BASE_SP = {100, 50, 50, 50, 50, 50, 50, 50, 100, 100, 200};

    /** 每级增加的气血。 */
    int[] CHARACTER_HP_GROWTH = {30, 8, 10, 10, 10, 8, 10, 8, 20, 20, 20};

    /** 每级增加的内力。 */
    int[] CHARACTER_SP_GROWTH = {10, 2, 2, 2, 2, 2, 2, 2, 5, 5, 10};

    /**
     * 每个状态一行：[0] 动画序号（动画 = 序号×2 + 方向），[1] 动画播完后的下一状态，
     * [2] 伤害加成行（skillBonus，-1 无），[3] 特效序号（FRONT_EFFECTS / BACK_EFFECTS 的列，-1 无）。
     * 动画序号 16 为二段跳（BattleCharacter 直接使用 32 + 方向）。
     */
    int[][] STATE_ANIMATIONS = {
            {0, 0, -1, -1},     // 0 站立
            {1, 1, -1, -1},     // 1 行走
            {2, 2, -1, -1},     // 2 起跳
            {3, 3, -1, -1},     // 3 下落
            {4, 0, -1, -1},     // 4 落地
            {5, 0, -1, -1},     // 5 刹车
            {6, 7, -1, -1},     // 6 防御
            {6, 7, -1, -1},     // 7 防御保持
            {7, 0, 0, 0},       // 8 攻击一
            {8, 0, 1, 1},       // 9 攻击二
            {9, 0, 2, 2},       // 10 攻击三
            {10, 3, 1, 3},      // 11 空中攻击
            {11, 0, 2, 2},      // 12 防御反击
            {12, 0, -1, 5},     // 13 施法
            {13, 14, -1, -1},   // 14 受伤
            {14, 15, -1, -1},   // 15 倒地
            {0, 16, -1, -1},    // 16 站立（剧本用）
            {15, 17, 3, 4},     // 17 御剑术冲刺
            {14, 18, -1, -1},   // 18 击飞
            {12, 0, -1, -1},    // 19 炎狱雷咒
            {12, 0, -1, -1},    // 20 诛仙剑阵
            {12, 0, -1, -1},    // 21 灭世魔身变身
            {12, 0, 4, -1},     // 22 厉火咒
            {13, 23, -1, -1}    // 23 被击退
    };

    /**
     * 每个状态一行：[0] 动画循环，[1] 可攻击，[2] 可移动，[3] 可转身，[4] 可起跳，[5]、[6] 未用，
     * [7] 无敌（主角），[8] 可施放技能。
     */
    boolean[][] STATE_FLAGS = {
            {true, true, true, true, true, false, false, false, true},           // 0 站立
            {true, true, true, true, true, false, false, false, true},           // 1 行走
            {true, true, true, true, false, false, false, false, false},         // 2 起跳
            {true, true, true, true, false, false, false, false, false},         // 3 下落
            {false, true, true, true, true, false, false, false, true},          // 4 落地
            {false, true, true, true, true, false, false, false, true},          // 5 刹车
            {false, true, false, false, false, false, false, false, false},      // 6 防御
            {true, true, false, false, false, false, false, false, false},       // 7 防御保持
            {false, false, false, false, false, false, false, false, true},      // 8 攻击一（出手时可施法）
            {false, false, false, false, false, false, false, false, false},     // 9 攻击二
            {false, false, false, false, false, false, false, false, false},     // 10 攻击三
            {false, false, true, false, false, false, false, false, false},      // 11 空中攻击
            {false, false, false, false, false, false, false, false, false},     // 12 防御反击
            {false, false, false, false, false, false, false, true, false},      // 13 施法
            {true, false, false, false, false, false, false, false, false},      // 14 受伤
            {false, false, false, false, false, false, false, false, false},     // 15 倒地
            {true, false, false, false, false, false, false, false, false},      // 16 站立（剧本用）
            {true, false, false, false, false, false, false, false, false},      // 17 御剑术冲刺
            {true, false, false, false, false, false, false, true, false},       // 18 击飞
            {true, false, false, false, false, false, false, false, false},      // 19 炎狱雷咒
            {true, false, false, false, false, false, false, false, false},      // 20 诛仙剑阵
            {false, false, false, false, false, false, false, true, false},      // 21 灭世魔身变身
            {true, false, false, false, false, false, false, false, false},      // 22 厉火咒
            {true, false, false, false, false, false, false, false, false}       // 23 被击退
    };

    /** 起跳时每帧的纵向位移（负数向上），从第 5 项开始起跳，下落时倒着取；第 0 项为最大下落速度。 */
    int[] JUMP_STEPS = {-16, -15, -14, -13, -12, -11, -10, -9, -8, -7, -6, -5, -4, -3, -2, -1};

    /**
     * 六个技能（按键 7 8 9 0 * #）：0 御剑术，1 炎狱雷咒，2 诛仙剑阵，3 龙虎乱舞，4 厉火咒，5 灭世魔身。
     * [0] 内力消耗（内力上限的百分比），[1] 未用，[2] 施法动画序号，[3] 伤害加成行，[4] 特效序号。
     */
    int[][] SKILL_INFO = {
            {10, 0, 12, -1, 5},
            {20, 0, 12, -1, 5},
            {30, 0, 12, -1, 5},
            {20, 0, 12, -1, 5},
            {20, 0, 12, -1, 5},
            {40, 0, 12, -1, 5}
    };

    /** 技能栏各格（按键 7 8 9 0 * #）对应的技能。 */
    byte[] SKILL_SLOTS = {0, 3, 1, 2, 4, 5};

    /** 技能冷却时间（毫秒）；研读无字天书后在运行中改小。 */
    int[] SKILL_COOLDOWNS = {2000, 6000, 15000, 8000, 6000, 30000};

    /** 技能持续时间（毫秒）。 */
    int[] SKILL_DURATIONS = {0, 3000, 3000, 2000, 3000, 10000};

    /** 技能名称与说明，技能页按 modeSkillIds 列出。 */
    String[][] skillNames = {
            {"御剑术", "御剑疾冲，撞伤沿途的敌人"},
            {"炎狱雷咒", "召唤六道天雷轰击前方"},
            {"诛仙剑阵", "万剑落下，剑阵数量随倚天剑的炼化品级增加"},
            {"龙虎乱舞", "放出神龙冲击前方的敌人"},
            {"厉火咒", "在前方燃起三团烈火"},
            {"灭世魔身", "化身魔神，持续时间随屠龙刀的炼化品级增加"}
    };

    /** 各界面等级可见的技能：0 无，1 前四个，2 全部。 */
    int[][] modeSkillIds = {
            {},
            {0, 1, 2, 3},
            {0, 1, 2, 3, 4, 5}
    };

    /** 增益状态，每种一行：[0] 显示的技能图标。只有灭世魔身一种。 */
    int[][] BUFF_INFO = {
            {5}
    };

    /** 伤害加成，每行 [0][0] 为百分比：0 攻击一，1 攻击二，2 攻击三，3 御剑术，4 厉火咒。 */
    int[][][] skillBonus = {
            {{0}},
            {{20}},
            {{50}},
            {{100}},
            {{150}}
    };

    /**
     * 前景特效（/effect/fN），按角色类型（NPC 按其编号）一行，按特效序号一列：组×100 + 动画，-1 无。
     * 特效序号：0 攻击一，1 攻击二，2 攻击三，3 空中攻击，4 御剑术，5 施法。
     */
    int[][] FRONT_EFFECTS = {
            {0, 1, 2, 3, 4, -1},
            {5, 5, 5, 5, -1, 6},
            {5, 5, 5, 5, -1, 6},
            {},
            {},
            {5, 5, 5, 5, -1, 6},
            {},
            {},
            {5, 5, 5, 5, -1, 6},
            {5, 5, 5, 5, -1, 6},
            {0, 1, 2, 3, 4, -1}
    };

    /** 背景特效（/effect/bN），格式同 FRONT_EFFECTS；主角与心魔施法时身后的光环。 */
    int[][] BACK_EFFECTS = {
            {-1, -1, -1, -1, -1, 0},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {-1, -1, -1, -1, -1, 0}
    };

    /** 特效图集的帧（x, y, 宽, 高）；目前没有特效使用图集。 */
    int[][][] EFFECT_FRAMES = {};
}
