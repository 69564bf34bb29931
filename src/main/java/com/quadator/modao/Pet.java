/*
 * Holds one pet's state: id, name, level and experience, five attributes with growth values, a
 * skill list, and bit flags in m_state. Experience added through addExp can trigger levelUp, which
 * raises every attribute and hands out points; getNextExp chooses an experience curve from the id
 * range. Skills are stored by addSkill, and mapToActiveSkill must then rebuild the index list that
 * every getActive* method reads. Growth-range queries and getPClass delegate to the Monster given
 * to setMonster, so that call must come first. Static helpers classify skill ids and look up pet
 * names.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Image;

class Pet {

    /**
     * Ids 211 to 219 are exactly the set isSpecialPetSkill accepts, which sets mana to 500 and the
     * target count to 6.
     */
    public static final int PETSKILL_BINGJIANMANTIAN = 211;
    public static final int PETSKILL_LIURENRUOHUO = 212;
    public static final int PETSKILL_XUKONGZHIREN = 213;
    public static final int PETSKILL_BAOLIEYANYAN = 214;
    public static final int PETSKILL_LONGXIZHIYAN = 215;
    public static final int PETSKILL_BINGSHUANGZHILENG = 216;
    public static final int PETSKILL_CHENYUEZHAN = 217;
    public static final int PETSKILL_YQJX_SHENGJIANCAIJUE = 218;
    public static final int PETSKILL_YQJX_ANYUYINGZHAN = 219;

    /**
     * Ids 220 to 223 form the range isZhenlingSTSkill accepts; 220-221 count as attack skills and
     * 222-223 as recovery skills.
     */
    public static final int ZHENLING_SK_QL1 = 220;
    public static final int ZHENLING_SK_BH2 = 221;
    public static final int ZHENLING_SK_ZQ3 = 222;
    public static final int ZHENLING_SK_XW4 = 223;

    /**
     * Indexed by id minus one through getPetName, so entry 1 belongs to id 1; blank entries yield
     * an empty name.
     */
    public static String[] petName = new String[]{
        /* 1 */		"小狗",
        /* 2 */		"兔子",
        /* 3 */		"乌龟",
        /* 4 */		"蝙蝠",
        /* 5 */		"竹妖",
        /* 6 */		"野猪",
        /* 7 */		"灯笼鬼",
        /* 8 */		"蝶仙",
        /* 9 */		"山魈",
        /* 10 */	"僵尸",
        /* 11 */	"鳄鱼",
        /* 12 */	"野狼",
        /* 13 */	"幽魂",
        /* 14 */	"狐妖",
        /* 15 */	"毒蝎子",
        /* 16 */	"树妖",
        /* 17 */	"野猴",
        /* 18 */	"火光兽",
        /* 19 */	"蟒蛇",
        /* 20 */	"毒蛾",
        /* 21 */	"花妖",
        /* 22 */	"鱼怪",
        /* 23 */	"螳螂怪",
        /* 24 */	"鬼火",
        /* 25 */	"老虎",
        /* 26 */	"山枭",
        /* 27 */	"白猿",
        /* 28 */	"鬼鹰",
        /* 29 */	"厉鬼",
        /* 30 */	"雪女",
        /* 31 */	"虾兵",
        /* 32 */	"符鬼",
        /* 33 */	"牛头妖",
        /* 34 */	"槐树精",
        /* 35 */	"黑无常",
        /* 36 */	"蟹将",
        /* 37 */	"白无常",
        /* 38 */	"柳树精",
        /* 39 */	"白骨精",
        /* 40 */	"独目鬼",
        /* 41 */	"吊死鬼",
        /* 42 */	"雷怪",
        /* 43 */	"黑熊精",
        /* 44 */	"蛊魔",
        /* 45 */	"天兵",
        /* 46 */	"开明兽",
        /* 47 */	"九尾狐",
        /* 48 */	"凤凰",
        /* 49 */	"玄武",
        /* 50 */	"青龙",
        /* 51 */	"",
        /* 52 */	"",
        /* 53 */	"",
        /* 54 */	"",
        /* 55 */	"",
        /* 56 */	"",
        /* 57 */	"",
        /* 58 */	"",
        /* 59 */	"",
        /* 60 */	"",
        /* 61 */	"",
        /* 62 */	"",
        /* 63 */	"",
        /* 64 */	"",
        /* 65 */	"",
        /* 66 */	"",
        /* 67 */	"",
        /* 68 */	"",
        /* 69 */	"",
        /* 70 */	"",
        /* 71 */	"天剑",
        /* 72 */	"火犀",
        /* 73 */	"玉兔",
        /* 74 */	"霸下",
        /* 75 */	"龙龟",
        /* 76 */	"狼王",
        /* 77 */	"夫诸",
        /* 78 */	"摩罗",
        /* 79 */	"",
        /* 80 */	"应龙",
        /* 81 */	"暹罗",
        /* 82 */	"青丘",
        /* 83 */	"嗤火",
        /* 84 */	"",
        /* 85 */	"",
        /* 86 */	"",
        /* 87 */	"",
        /* 88 */	"",
        /* 89 */	"",
        /* 90 */	"",
        /* 91 */	"",
        /* 92 */	"天行者"
    };

    public boolean m_yqEqpReaded;
    public int[] m_yqEqpDuration;
    public int[] m_yqEquipId;
    public int[] m_yqJdLv;
    public int m_yqjxType;
    /**
     * Number of used slots in m_skill; entries at or past this index are ignored by every lookup.
     */
    private int m_nskill;
    /**
     * Created lazily with 20 slots on the first addSkill.
     */
    private Skill[] m_skill;
    private int m_nactiveskill;
    /**
     * Holds indices into m_skill, not skill ids, so getActiveSkill and the other getActive*
     * methods resolve each index through m_skill.
     */
    private int[] m_activeskill;
    public short m_id;
    public String m_name;
    public short m_level;
    public short m_takeLv;
    public short m_equipid;
    public byte m_xiang;
    public byte m_equipclass;
    public PItem m_Equip;
    public byte m_type;
    public short m_life;
    public int m_exp;
    public int m_hp;
    public int m_mp;
    /**
     * Five attributes, 0-based here but addressed 1-based by assignAttr.
     */
    public int[] m_attr = new int[5];
    public int m_physicalAttack;
    public int m_magicAttack;
    public int m_defence;
    public int m_attackspeed;
    public int m_wuxue;
    public int m_xiuwei;
    public short m_loyalty;
    public int m_intimacy;
    public short m_apoint;
    public short m_xpoint;
    /**
     * Five growth values, read 1-based through getGrowup and summed by getGrowupTotal and
     * getPClass.
     */
    public short[] m_growup = new short[5];
    public short[] m_maxgu = new short[5];
    public short[] m_antix = new short[5];
    public short[] m_antin = new short[5];
    public int m_maxhp;
    public int m_maxmp;
    public short m_speed;
    public short m_damage;
    public Image imgHead;
    public int m_jieCnt;
    public byte m_state;
    public int m_character;
    public int m_charBackup;
    public boolean m_locked;
    public boolean m_sex;
    private Monster m_monster;
    public boolean m_queryed;

    public Pet() {
        m_queryed = false;
    }

    public Pet(int id) {
        m_id = (short) id;
        m_queryed = false;
    }

    public Pet(int id, String name) {
        m_id = (short) id;
        m_name = name;
    }

    public int getMaxHP() {
        return m_maxhp;
    }

    public int getMaxMP() {
        return m_maxmp;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setLevel(int lv) {
    }

    public void setLoyal(int loyal) {
    }

    public void setIntimacy(int intimacy) {
    }

    public void setLife(int life) {
    }

    public void setAttr(int index, int value) {
        m_attr[index] = value;
    }

    public void setAntix(int index, int value) {
        m_antix[index] = (short) value;
    }

    public void setAntin(int index, int value) {
        m_antin[index] = (short) value;
    }

    /**
     * attr is 1-based: assignAttr(1) raises m_attr[0]. Each call spends one free point and does
     * nothing once m_apoint is zero.
     */
    public void assignAttr(int attr) {
        if (m_apoint != 0) {
            m_attr[attr - 1]++;
            m_apoint--;
        }
    }

    public int getExp() {
        return m_exp;
    }

    /**
     * Levels above 130 always report 1. Otherwise the id decides the curve: m_id % 1000 in 65-70
     * or 201-206 uses getYQexp, ids 100-106 use the full table value (id 104 half of it), 80-84
     * and 92 use one and a half times it, and all others use half. Requires m_level of at least 1
     * to index Role.LevelExp.
     */
    public long getNextExp() {
        long next = 0;
        if (m_level > 130) {
            next = 1;
        } else {
            int realId = m_id % 1000;
            if ((realId >= 65 && realId <= 70) || (realId >= 201 && realId <= 206)) {
                next = getYQexp(m_level);
            } else if (isCanride()) {
                if (m_id == 104) {
                    next = (Role.LevelExp[m_level - 1]) / 2;
                } else {
                    next = Role.LevelExp[m_level - 1];
                }
            } else if ((realId >= 80 && realId <= 84) || (realId == 92)) {
                // From level 83 the table value is halved before tripling; below that it is
                // tripled before halving.
                if (m_level >= 83) {
                    next = (Role.LevelExp[m_level - 1]) / 2 * 3;
                } else {
                    next = Role.LevelExp[m_level - 1] * 3 / 2;
                }
            } else {
                next = Role.LevelExp[m_level - 1] / 2;
            }
        }
        return next;
    }

    /**
     * Example for lv 1: curve = 121 / 5 = 24.2, baseValue = 123, factor = 0.2 + 1 = 1.2, res =
     * 3571.92, minus = 1, result 3571 - 1 = 3570. The divisions by 5.0 and 10.0 are done in
     * double, so fractions are kept until the end.
     */
    public long getYQexp(int lv) {
        double curve = (lv * lv * lv + 120) / (double) (5);

        int baseValue = 3 * lv + 120;
        double factor = ((1 + lv) / (double) (10)) + 1;

        double res = baseValue * curve * factor;
        // round down to a multiple of 10
        int minus = (int) (res % 10);
        return (((long) res) - minus);
    }

    public int getAttack() {
        return m_physicalAttack;
    }

    public int getDefence() {
        return m_defence;
    }

    public int getMAttack() {
        return m_magicAttack;
    }

    public int getSpeed() {
        return m_attackspeed;
    }

    public int getWuxue() {
        return m_wuxue;
    }

    /**
     * Every level adds 1 to each attribute and 5 free attribute points. m_xpoint grows on odd
     * levels from 3 to 59 (level 3 gives one, level 4 none) and on every level from 60 on.
     */
    private void levelUp() {
        m_level++;
        for (int i = 0; i < 5; i++) {
            m_attr[i]++;
        }
        m_apoint += 5;
        if (m_level > 2 && m_level < 60) {
            if (m_level % 2 == 1) {
                m_xpoint++;
            }
        } else if (m_level >= 60) {
            m_xpoint++;
        }
    }

    /**
     * Always uses the half-table threshold, whatever curve getNextExp reports, and levels at most
     * once per call; any excess stays in m_exp for later calls.
     */
    public void addExp(int exp) {
        m_exp += exp;
        if (m_level <= 130 && (m_exp >= Role.LevelExp[m_level - 1] / 2)) {
            m_exp -= Role.LevelExp[m_level - 1] / 2;
            levelUp();
        }
    }

    /**
     * An id that is already present only has its level overwritten, so ids stay unique within
     * m_skill. The active list is not updated here.
     */
    public void addSkill(int id, int lv) {
        if (m_skill == null) {
            m_skill = new Skill[20];
        }
        int ind = findSkill(id);
        if (ind >= 0) {
            m_skill[ind].m_level = (short) lv;
        } else {
            m_skill[m_nskill] = new Skill(id, lv);
            m_nskill++;
        }
    }

    public boolean isQuery() {
        return m_queryed;
    }

    public int getSkillNum() {
        return m_nskill;
    }

    public int getActiveSkillNum() {
        return m_nactiveskill;
    }

    /**
     * A skill is active when its id is below 160 or it is one of the special pet skills. Must be
     * called again after addSkill or clearSkill, because the stored indices point into m_skill.
     */
    public void mapToActiveSkill() {
        int i;
        m_nactiveskill = 0;
        for (i = 0; i < m_nskill; i++) {
            if (m_skill[i].m_id < 160 || isSpecialPetSkill(m_skill[i].m_id)) {
                if (m_activeskill == null) {
                    m_activeskill = new int[20];
                }
                m_activeskill[m_nactiveskill++] = i;
            }
        }
    }

    /**
     * Only the count is reset; the array and the active index list stay as they were until the
     * next mapToActiveSkill.
     */
    public void clearSkill() {
        m_nskill = 0;
    }

    public int getSkill(int ind) {
        return m_skill != null ? m_skill[ind].m_id : -1;
    }

    public int getActiveSkill(int ind) {
        return m_activeskill == null ? -1 : getSkill(m_activeskill[ind]);
    }

    public int getActiveSkillNmu() {
        return m_nactiveskill;
    }

    public int findSkill(int id) {
        int i;
        for (i = 0; i < m_nskill; i++) {
            if (m_skill[i].m_id == id) {
                return i;
            }
        }
        return -1;
    }

    public int getSkillLv(int ind) {
        return m_skill[ind].m_level;
    }

    /**
     * Within each id band the cost depends on the skill's position in a repeating group of four
     * (jia 1 to 4) and grows with level. Example: id 6 gives jia (5 % 4) + 1 = 2, so level 10
     * costs 60 + 180 = 240.
     */
    public int getSkillMana(int ind) {
        int id = m_skill[ind].m_id;
        int lv = m_skill[ind].m_level;
        int mana;
        if (id < 21) {
            int jia = (id - 1) % 4 + 1;
            if (jia == 1) {
                mana = 25 + lv * 6;
            } else if (jia == 2) {
                mana = 60 + lv * 18;
            } else if (jia == 3) {
                mana = 90 + lv * 30;
            } else {
                mana = 120 + lv * 20;
            }
        } else if (id < 71) {
            // Java's remainder keeps the dividend's sign, so for ids 21 to 50 jia comes out from
            // -2 to 1, and every value other than 1 takes the final branch.
            int jia = (id - 50 - 1) % 4 + 1;
            if (jia == 1) {
                mana = 100 + lv * 15;
            } else if (jia == 2) {
                mana = 90 + lv * 35;
            } else if (jia == 3) {
                mana = 90 + lv * 65;
            } else {
                mana = 240 + lv * 40;
            }
        } else if (id < 121) {
            int jia = (id - 100 - 1) % 4 + 1;
            if (jia == 1) {
                mana = 100 + lv * 15;
            } else if (jia == 2) {
                mana = 90 + lv * 35;
            } else if (jia == 3) {
                mana = 90 + lv * 65;
            } else {
                mana = 240 + lv * 40;
            }
        } else {
            if (isSpecialPetSkill(id)) {
                mana = 500;
            } else {
                // Level squared is divided in double and truncated: level 10 gives 100 / 3.5 =
                // 28.57, so mana 328.
                mana = 300 + (int) ((lv * lv) / 3.5);
            }
        }
        return mana;
    }

    /**
     * When no skill matches, ind stays 0 and the cost of the first stored skill is returned.
     */
    public int getSkillManaById(int id) {
        int ind = 0;
        for (int i = 0; i < m_nskill; i++) {
            if (m_skill[i].m_id == id) {
                ind = i;
                break;
            }
        }
        return getSkillMana(ind);
    }

    public int getActiveSkillMana(int ind) {
        return getSkillMana(m_activeskill[ind]);
    }

    /**
     * For ids up to 24, the second skill in each group of four (2, 6, 10...) reaches 2 targets at
     * level 30, and the third (3, 7, 11...) reaches 2 at level 30 and 3 at level 60. Special pet
     * skills always hit 6, and everything else hits 1.
     */
    public int getSkillTarget(int ind) {
        int target = 1;
        int id = m_skill[ind].m_id;
        if (id <= 24) {
            if ((id - 1) % 4 == 1) {
                if (m_skill[ind].m_level >= 30) {
                    target = 2;
                }
            } else if ((id - 1) % 4 == 2) {
                if (m_skill[ind].m_level >= 60) {
                    target = 3;
                } else if (m_skill[ind].m_level >= 30) {
                    target = 2;
                }
            }
        } else if (isSpecialPetSkill(id)){
            target = 6;
        }
        return target;
    }

    public int getActiveSkillTarge(int ind) {
        return getSkillTarget(m_activeskill[ind]);
    }

    public int getGrowupTotal() {
        int ct = 0;
        for (int i = 0; i < 5; i++) {
            ct += m_growup[i];
        }
        return ct;
    }

    public int getMaxGuTotal() {
        return m_monster.getMaxGuTotal();
    }

    public int getMinGuTotal() {
        return m_monster.getMinGuTotal();
    }

    public int getMaxGu(int ind) {
        return m_monster.getMaxGu(ind);
    }

    public int getMinGu(int ind) {
        return m_monster.getMinGu(ind);
    }

    public int getGrowup(int ind) {
        return m_growup[ind - 1];
    }

    public void setMonster(Monster monster) {
        m_monster = monster;
    }

    public Monster getMonster() {
        return m_monster;
    }

    /**
     * Adds up how far each growth value exceeds the Monster's minimum and compares that sum with
     * fifths of the Monster's maximum total. Example: maxTotal 1000 and a sum of 450 fall below
     * 600, giving class 3; sums of 800 or more keep class 5.
     */
    public int getPClass() {
        int pClass = 5;
        int maxTotal = m_monster.getMaxGuTotal();
        int ct = 0;
        for (int j = 0; j < 5; j++) {
            ct = ct + m_growup[j] - m_monster.getMinGu(j + 1);
        }
        if (ct < (maxTotal * 0.2)) {
            pClass = 1;
        } else if (ct < (maxTotal * 0.4)) {
            pClass = 2;
        } else if (ct < (maxTotal * 0.6)) {
            pClass = 3;
        } else if (ct < (maxTotal * 0.8)) {
            pClass = 4;
        }
        return pClass;
    }

    public int getType() {
        return m_type;
    }

    /**
     * Bit 0x4 of m_state marks a bound pet; canTrade and isBinding are always opposite.
     */
    public boolean canTrade() {
        return (m_state & 0x4) != 0x4;
    }

    public boolean isBinding() {
        return (m_state & 0x4) == 0x4;
    }

    public boolean isCanride() {
        return m_id == 100 || m_id == 101 || m_id == 102
                || m_id == 103 || m_id == 104 || m_id == 105 || m_id == 106;
    }

    public boolean canPetDujie() {
        return (m_id >= 1 && m_id <= 40) 
                || (m_id >= 71 && m_id <= 78) 
                || (m_id >= 80 && m_id <= 83) 
                || m_id == 92;
    }

    /**
     * Bit 0x8 of m_state marks the riding state, separate from the binding bit.
     */
    public boolean isRiding() {
        return (m_state & 0x8) == 8;
    }

    public static boolean isSpecialPetSkill(int id) {
        return id == 211 
                || id == 212 
                || id == 213 
                || id == 214 
                || id == 215 
                || id == 216 
                || id == 217
                || id == 218
                || id == 219;
    }

    public static boolean isZhenlingSTSkill(int id) {
        return id >= 220 && id <= 223;
    }

    public static boolean isZhenlingAtkSkill(int id) {
        return id >= 220 && id <= 221;
    }

    public static boolean isZhenlingRecSkill(int id) {
        return id >= 222 && id <= 223;
    }

    /**
     * Ids are 1-based; zero, negatives and ids past the table's end return an empty string instead
     * of throwing.
     */
    public static String getPetName(int id) {
        if (id > petName.length || id <= 0) {
            return "";
        }
        return petName[id - 1];
    }
}
