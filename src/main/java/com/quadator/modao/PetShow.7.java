/*
 * Draws the pet skill list for the selected pet and handles server replies for pet talents, pet
 * equipment, awakening points and skill learning. The current pet is always reached as
 * `r.getPet(m_petseq[curpet])`, and replies carrying another pet's sequence are ignored. `curtab`
 * is shared by drawing and networking: it filters skills by type, chooses the talent tree sent to
 * the server, and follows the awakening type. Talent subcommands 2 to 5 read and write
 * `m_talentLv`, which only subcommand 1 allocates, so the init reply must arrive first.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pet panel of the main window UI: pet skills, talents, equipment and awakening.
 **/
class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl {
    /**
     * Engine used for skill lookups, server requests and scrolling tips.
     */
    private GameEngine m_ge;

    SuperListBox linePets;
    /**
     * Index into `m_petseq`, not a pet sequence itself; `drawSkills` reads the pet only when it is
     * non-negative.
     */
    private int curpet;
    /**
     * In `drawSkills` it is compared with `getSkillType`; talent requests send it plus one as the
     * tree, and it picks `HANGBING_DESC` when 0 and `HUOYAN_DESC` otherwise.
     */
    private int curtab;
    /**
     * Zero-based position of the selected row among the skills of the current tab; the detail pane
     * draws when `cnt0` reaches it plus one.
     */
    private int cursel;
    /**
     * First skill index visited by the drawing loop, for scrolling.
     */
    private int showfrom;

    private Image m_imgSelBar;
    private Image m_imgBtn;
    private AnimationByFrame m_aniBtn;

    /**
     * Talent state below is filled by talent subcommand 1 and updated by subcommands 2 and 4 to 6.
     */
    private int m_myTalent;
    private int m_points;
    private int m_dayExTime;
    private boolean m_isPointReseted;
    private int m_curSelTalent;
    private String m_curDesc;
    private String m_curPrecondition;
    boolean m_isCurCanUpgrade;
    /**
     * Ten parallel slots: talent id and its level; `m_talentLv` is also indexed by
     * `m_curSelTalent` and by server-sent slot numbers.
     */
    private int[] m_talentId;
    private int[] m_talentLv;

    /**
     * Maps a list position to the pet sequence byte sent to and received from the server.
     */
    private byte[] m_petseq = new byte[8];

    /**
     * Pack slot of the chosen skill book; negative means none, so no item is drawn.
     */
    private int m_skillbook;
    /**
     * When set, the non-Xian learning costs are shown as zero.
     */
    private boolean m_useBaojuan;

    private boolean m_talentInited;

    private int skillLock;

    /**
     * Counts of awakening points at level 10 or more, and with any level above 0, from the last
     * awakening reply.
     */
    private int m_curMaxJdCnt;
    private int m_curActiveJdCnt;
    private int m_curRate;

    /**
     * Draws one row per skill of the current tab, then, for the selected row, its description and,
     * on tab 1, the learning cost and skill book.
     */
    private void drawSkills(Graphics g, int ox, int oy) {
        Role r = GameEngine.getChar();
        Pet pet = null;
        if (null != linePets) {
            if (curpet >= 0) pet = r.getPet(m_petseq[curpet]);

            // Row height 44 and the x offsets of the name, level, targets and mana columns.
            int ofsy = 44;
            int x0 = 70;
            int x1 = 182;
            int x2 = 254;
            int x3 = 326;
            int cx = 18;

            int y = oy - 8;
            int cnt = 0;
            int cnt0 = 0;

            // First pass counts the skills matching the tab, used to decide how many background
            // bars to draw.
            for (int i = 0; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                if (getSkillType(id) == curtab) {
                    cnt = cnt + 1;
                }
            }

            // `m_wuxing` values 1, 3 or 4 choose the magic-attack wording for the awakened skill
            // text; all others choose physical attack.
            int men = GameEngine.getChar().m_wuxing;
            String atkType;
            if (men == 1 || men == 3 || men == 4)
                atkType = "法攻";
            else
                atkType = "物攻";
            String[] JXDesc = new String[2];
            JXDesc[0] = "以光明之力召唤天罚圣剑对敌方全体造成鸦青";
            JXDesc[1] = "以黑暗之力掌控地狱魔刃对敌方全体造成鸦青";
            String descSuff = "100%的真实伤害";
            // `oy` advances only for rows that match the tab, so matching skills pack together
            // without gaps.
            for (int i = showfrom; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                SkillDef sd = m_ge.findSkill(id);
                String name = m_ge.chgPetSkillNameIfNeed(id, pet.m_id);

                if (i < cnt) {
                    // The background bar comes from the lower half of the strip (y 40), and the
                    // selection bar from the upper half (y 0).
                    Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, (ox + 10), (y + ofsy * i));
                }
                if (cursel >= 0 && cursel == (showfrom + i)) {
                    Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, (ox + 10), (y + ofsy * (cursel - showfrom)));
                }

                if (getSkillType(id) == curtab) {
                    cnt0 = cnt0 + 1;
                    g.setColor(3416591);
                    g.drawSizedString(name, 18, ox + x0 + cx, oy, 3);

                    int tmpLvl = pet.getSkillLv(i);
                    g.drawSizedString(Integer.toString(tmpLvl), 18, ox + x1 + cx, oy, 3);

                    // Skills with id 160 or more show targets and mana only if
                    // `Pet.isSpecialPetSkill` accepts them; otherwise both columns show a dash.
                    if (id >= 160) {

                        if (Pet.isSpecialPetSkill(id)) {
                            int tmpMp = pet.getSkillMana(i);
                            int tmpTM = pet.getSkillTarget(i);
                            g.drawSizedString(Integer.toString(tmpTM), 18, ox + x2 + cx, oy, 3);
                            g.drawSizedString(Integer.toString(tmpMp), 18, ox + x3 + cx, oy, 3);
                        } else {
                            g.drawSizedString("-", 18, ox + x2 + cx, oy, 3);
                            g.drawSizedString("-", 18, ox + x3 + cx, oy, 3);
                        }
                    } else {
                        // targets and mana cost of the skill
                        int tmpMp = pet.getSkillMana(i);
                        int tmpTM = pet.getSkillTarget(i);
                        g.drawSizedString(Integer.toString(tmpTM), 18, ox + x2 + cx, oy, 3);
                        g.drawSizedString(Integer.toString(tmpMp), 18, ox + x3 + cx, oy, 3);
                    }

                    oy += ofsy;

                    // `cnt0` already counts this row, so with `cursel` 2 the details appear beside
                    // the third matching skill.
                    if (cursel + 1 == cnt0) {
                        int curJie = GameEngine.getPetJie(pet.m_id);
                        // awakened skills 211/212 get a locally built description
                        boolean isJXYQ = (id == 211 || id == 212) && curJie > 0;
                        // A missing description is requested from the server. Skills 211 and 212
                        // on a pet with a positive `getPetJie` build their text locally instead.
                        if (sd.desc == null && !isJXYQ)
                            m_ge.reqQuerySkillDesc(id);

                        if (isJXYQ) {
                            if (curJie > 0) {
                                // `curJie` 1 or 2 picks a `JXDesc` entry, and the attack type and
                                // the 100% suffix are appended to it.
                                String desc = JXDesc[curJie - 1] + atkType + descSuff;
                                Tools.DrawTextWarpSmallFont(g, desc, ox + 420, MainCanvas.CENTER_Y + 140, 152, 3416591, 26);
                            } else if (sd.desc != null) {
                                Tools.DrawTextWarpSmallFont(g, sd.desc, ox + 420, MainCanvas.CENTER_Y + 140, 152, 3416591, 26);
                            }
                        } else if (sd.desc != null) {
                            Tools.DrawTextWarpSmallFont(g, sd.desc, ox + 420, MainCanvas.CENTER_Y + 140, 152, 3416591, 26);
                        }

                        // Only tab 1 shows the learn button, the cost lines and the skill book
                        // slot.
                        if (curtab == 1) {
                            int res = findSkillBook();
                            // The button is drawn from x 0 of the strip, with its animation, when
                            // a skill book is found; otherwise it is drawn from x 84 and has no
                            // animation.
                            if (res >= 0) {
                                Tools.drawImage(g, m_imgBtn, 0, 30, 84, 30, MainCanvas.CENTER_X + 622, MainCanvas.CENTER_Y + 406);
                                if (m_aniBtn != null)
                                    m_aniBtn.drawAni(g, MainCanvas.CENTER_X + 664, MainCanvas.CENTER_Y + 421);
                            } else
                                Tools.drawImage(g, m_imgBtn, 84, 30, 84, 30, MainCanvas.CENTER_X + 622, MainCanvas.CENTER_Y + 406);

                            int indy = MainCanvas.CENTER_Y + 296;
                            int deltax = ox + 412;
                            int hei = 16;
                            if (Const.isXianSkill(id)) {
                                // Cost grows 50000 per level above 1; at level 3 it is 3800000 修为,
                                // 380000 道行 and 3040000 money (four fifths).
                                int cost = 3700000 + (tmpLvl - 1) * 50000;
                                g.drawSizedString("修为：" + cost, 16, deltax, indy, 0);
                                indy += hei;
                                g.drawSizedString("道行：" + cost / 10, 16, deltax, indy, 0);
                                indy += hei;
                                g.drawSizedString("金钱：" + (cost * 4 / 5), 16, deltax, indy, 0);
                            } else {
                                // The cost tables are indexed by level minus one, so a level-1
                                // skill reads entry 0; the level must be at least 1.
                                g.drawSizedString("修为：" + (m_useBaojuan ? 0 : Const.LEARNSKILL_QINENG_COST[tmpLvl - 1]), 16, deltax, indy, 0);
                                indy += hei;
                                g.drawSizedString("道行：" + (m_useBaojuan ? 0 : Const.LEARNSKILL_DAOHANG_COST[tmpLvl - 1]), 16, deltax, indy, 0);
                                indy += hei;
                                g.drawSizedString("金钱：" + (m_useBaojuan ? 0 : Const.LEARNSKILL_MONEY_COST[tmpLvl - 1]), 16, deltax, indy, 0);
                            }
                            indy += 24;

                            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, deltax, indy);
                            PItem item = (m_skillbook < 0 ? null : r.getPack(m_skillbook));
                            if (item != null) {
                                // The item definition and image are loaded on first draw and kept
                                // on the item for later frames.
                                if (item.m_image == null) {
                                    item.m_item = ItemManager.getInstance().getItem(item.getID());
                                    item.m_image = ImageManager.getIns().getItemImage(item.m_item.m_pic);
                                }
                                if (item.m_image != null) {
                                    ItemsGridNew.drawItemImg(g, item.m_image
                                            , ItemsGridNew.itemOffX + deltax, ItemsGridNew.itemOffY + indy
                                            , 20);
                                }
                                g.drawSizedString(item.m_item.m_name, 16, deltax + 52, indy + 28, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads one talent, equipment or awakening reply, chosen by a leading subcommand byte, and
     * usually asks the server for fresh talent conditions afterward.
     */
    public void recvTalent(ReadStream rs) {
        Role r = GameEngine.getChar();
        int subCmd = rs.decodeByte();
        switch (subCmd) {
            case 1: // 天赋初始化
                m_myTalent = rs.decodeByte();
                m_points = rs.decodeInt();
                m_dayExTime = rs.decodeInt();
                m_isPointReseted = (rs.decodeByte() == 1);
                // Always ten slots, each an int id followed by a byte level, in wire order.
                m_talentId = new int[10];
                m_talentLv = new int[10];
                for (int i = 0; i < 10; ++i) {
                    m_talentId[i] = rs.decodeInt();
                    m_talentLv[i] = rs.decodeByte();
                }
                m_talentInited = true;
                // Once loaded, the conditions for talent 0 of tree `curtab + 1` are requested, and
                // reply 3 fills the description.
                m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, 0);
                break;
            case 2: // 学习天赋
                // For subcommands 2, 4, 5 and 6, a result byte of 0 is followed only by a tip
                // string to show.
                int res = rs.decodeByte();
                if (res == 0) {
                    String tip = rs.decodeString();
                    m_ge.addScrollTip(tip);
                } else {
                    int idx = rs.decodeByte();
                    // The server names the slot it upgraded, so the index must lie in 0..9.
                    m_talentLv[idx] = rs.decodeByte();
                    m_points = rs.decodeInt();
                    m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, m_curSelTalent);
                }
                break;
            case 3: // 返回天赋前置条件
                m_curPrecondition = rs.decodeString();
                m_isCurCanUpgrade = (rs.decodeByte() == 1);
                // Descriptions are indexed [talent][current level], so each table row needs one
                // entry more than the highest level reached.
                if (curtab == 0)
                    m_curDesc = HANGBING_DESC[m_curSelTalent][m_talentLv[m_curSelTalent]];
                else
                    m_curDesc = HUOYAN_DESC[m_curSelTalent][m_talentLv[m_curSelTalent]];
                break;
            case 4: // 天赋点数兑换
                res = rs.decodeByte();
                if (res == 0) {
                    String tip = rs.decodeString();
                    m_ge.addScrollTip(tip);
                } else {
                    m_points = rs.decodeInt();
                    m_dayExTime = rs.decodeInt();
                    m_ge.addScrollTip("天赋点数兑换成功！");
                    m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, m_curSelTalent);
                }
                break;
            case 5: // 天赋重置
                res = rs.decodeByte();
                if (res == 0) {
                    String tip = rs.decodeString();
                    m_ge.addScrollTip(tip);
                } else {
                    m_points = rs.decodeInt();
                    // Reset builds a fresh zeroed level array and moves the selection back to
                    // talent 0.
                    m_talentLv = new int[10];
                    m_talentInited = true;
                    m_curSelTalent = 0;
                    m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, 0);
                    m_ge.addScrollTip("天赋重置成功！");
                }
                break;
            case 6: // 天赋切换
                res = rs.decodeByte();
                if (res == 0) {
                    String tip = rs.decodeString();
                    m_ge.addScrollTip(tip);
                } else {
                    m_myTalent = rs.decodeByte();
                    m_isPointReseted = (rs.decodeByte() == 1);
                    m_ge.addScrollTip("天赋切换成功！");
                    m_curSelTalent = 0;
                    m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, 0);
                }
                break;
            case 50: // 宠物装备
                int id = rs.decodeByte();
                // Equipment data is stored only for the displayed pet; replies about other pets
                // are left unread.
                if (id == m_petseq[curpet]) {
                    Pet pet = r.getPet(m_petseq[curpet]);
                    // Two equipment slots, each a short id followed by an int duration.
                    pet.m_yqEquipId = new int[2];
                    pet.m_yqEqpDuration = new int[2];
                    for (int i = 0; i < 2; i++) {
                        pet.m_yqEquipId[i] = rs.decodeShort();
                        pet.m_yqEqpDuration[i] = rs.decodeInt();
                    }
                    pet.m_yqEqpReaded = true;
                }
                break;
            case 7: // 禁穴觉醒信息
                id = rs.decodeByte();
                if (id == m_petseq[curpet]) {
                    Pet pet = r.getPet(m_petseq[curpet]);
                    pet.m_yqjxType = rs.decodeByte();
                    // Six awakening points; levels above 0 count as active and levels of 10 or
                    // more count as maxed.
                    pet.m_yqJdLv = new int[6];
                    m_curMaxJdCnt = 0;
                    m_curActiveJdCnt = 0;
                    for (int i = 0; i < 6; ++i) {
                        pet.m_yqJdLv[i] = rs.decodeByte();
                        if (pet.m_yqJdLv[i] > 0)
                            m_curActiveJdCnt++;
                        if (pet.m_yqJdLv[i] >= 10)
                            m_curMaxJdCnt++;
                    }
                    // The success rate byte follows the six levels, and `initYQJX` runs only after
                    // all of them are stored.
                    m_curRate = rs.decodeByte();
                    initYQJX();
                }
                break;
            case 8: // 激活禁穴
                res = rs.decodeByte();
                // The result tip is shown even when the reply concerns a pet that is not
                // displayed.
                if (res == 0)
                    m_ge.addScrollTip("激活失败，下一次觉醒成功概率提升！");
                else
                    m_ge.addScrollTip("激活成功，您的鸦青现在更加强大了！");

                id = rs.decodeByte();
                if (id == m_petseq[curpet]) {
                    Pet pet = r.getPet(m_petseq[curpet]);
                    int maxCnt = 0;
                    m_curActiveJdCnt = 0;
                    for (int i = 0; i < 6; ++i) {
                        pet.m_yqJdLv[i] = rs.decodeByte();
                        if (pet.m_yqJdLv[i] > 0)
                            m_curActiveJdCnt++;
                        if (pet.m_yqJdLv[i] >= 10)
                            maxCnt++;
                    }
                    m_curRate = rs.decodeByte();

                    // Reply 8 recounts maxed points into a local, then stores that count in
                    // `m_curMaxJdCnt`.
                    if (maxCnt != m_curMaxJdCnt) {
                        m_curMaxJdCnt = maxCnt;
                    }
                }
                break;
            case 9: // 切换禁穴觉醒类型
                id = rs.decodeByte();
                if (id == m_petseq[curpet]) {
                    Pet pet = r.getPet(m_petseq[curpet]);
                    pet.m_yqjxType = rs.decodeByte();

                    // When point 1 is maxed, the thousands digit of the id toggles: 12345 gives
                    // mod 1 and becomes 11345, and 11345 gives mod 0 and becomes 12345.
                    if (pet.m_yqJdLv[1] >= 10) {
                        // switch the pet between its two form ids
                        int oId = pet.m_id;
                        int mod = ((pet.m_id % 10000) / 1000) - 1;
                        int nId = oId + (mod == 0 ? 1000 : -1000);
                        // The new id is narrowed to short, so it must fit in 16 bits.
                        pet.m_id = (short) nId;
                        reloadPet();
                    }
                    // The tab follows the awakening type the server returned, and the tab-change
                    // handler then runs for it.
                    curtab = pet.m_yqjxType;
                    execYQJXTabChange();
                }
                break;
        }
    }

    /**
     * Handles the two skill-learning replies: 1 may replace an existing skill, and 2 only adds a
     * skill.
     */
    public void recvskillLearn(ReadStream rs) {
        int res, op = rs.decodeByte();
        switch (op) {
            case 1:
                res = rs.decodeByte();
                if (res == 1) {
                    // `skillLock` is saved before `changeTab` and restored after it; op 2 does not
                    // do this.
                    int t = skillLock;
                    changeTab();
                    skillLock = t;
                    int newid = rs.decodeInt();
                    int oldid = rs.decodeInt();
                    StringBuffer sb = new StringBuffer();
                    SkillDef sdef = m_ge.findSkill(newid);
                    // An old id of 0 means nothing was replaced, so the tip names only the learned
                    // skill.
                    if (oldid != 0) {
                        sb.append("【" + sdef.name + "】替换了");
                        sdef = m_ge.findSkill(oldid);
                        sb.append("【" + sdef.name + "】!");
                    } else {
                        sb.append("宠物成功学会【" + sdef.name + "】！");
                    }
                    m_ge.addScrollTip(sb.toString());
                } else {
                    String msg = rs.decodeString();
                    m_ge.addScrollTip(msg);
                }
                break;
            case 2:
                res = rs.decodeByte();
                if (res == 1) {
                    changeTab();
                    int newid = rs.decodeInt();
                    StringBuffer sb = new StringBuffer();
                    SkillDef sdef = m_ge.findSkill(newid);
                    sb.append("宠物成功学会【" + sdef.name + "】！");
                    m_ge.addScrollTip(sb.toString());
                } else {
                    String msg = rs.decodeString();
                    m_ge.addScrollTip(msg);
                }
                break;
        }
    }
}
