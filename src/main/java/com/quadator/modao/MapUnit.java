/*
 * Plays a scripted map character: an init method builds a list of timed steps (move, talk, attack,
 * wait, attack pose only, vanish) for one NPlayer body. runUnitPath advances that script once per
 * call, and draw renders the body, attack animations and speech bubble each frame. The two share
 * state: runUnitPath raises m_showSkill, m_showAtkBody or m_startTalk, and draw lowers them once
 * an animation ends or a message times out, which lets the step counter resume. An init method
 * must run before either of them, since it creates the body and the step arrays. removeAll hides
 * the unit and drops the body, after which runUnitPath and draw do nothing until the next init.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapUnit {
    /**
     * Attack animation that replaces the body drawing while a skill or attack-pose step plays.
     */
    public Animation m_aniAtkBody;
    /**
     * Skill effect drawn with the attack animation during a type-3 step; its end clears
     * m_showSkill.
     */
    public Animation m_aniAtkEff;
    /**
     * Idle effect drawn over a type-1 unit only while it stands still facing left or right.
     */
    public Animation m_aniBodyEff;
    private Animation m_aniShadow;
    /**
     * Completed attack-pose loops; only removeAll sets it back to zero.
     */
    int m_atkBodyCnt;
    /**
     * Script tick count, compared against the window that starts at m_startCnt for the current
     * step.
     */
    int m_counter;
    /**
     * Per-step count: ticks of the step's window, seconds a talk bubble stays up in drawSay, and
     * loops of the attack pose for type 5.
     */
    int[] m_counters;
    /**
     * Index of the running step; m_steps, m_dirs and m_counters are parallel arrays indexed by it.
     */
    int m_curStep;
    /**
     * Index into m_talks, advanced when a talk step finishes, so a script needs one line per
     * type-2 step.
     */
    int m_curTalk;
    int[] m_dirs;
    private Image m_imgDigit;
    boolean m_isEffectOnce;
    /**
     * Time the current bubble appeared, from System.currentTimeMillis.
     */
    long m_msgtime;
    /**
     * Number of steps added so far; the arrays hold 100 and addStep does no bounds check.
     */
    int m_nStep;
    public NPlayer m_pBody;
    public NPlayer m_pBody2;
    public NPlayer m_pBody3;
    /**
     * Text shown in the bubble; null means no bubble is drawn.
     */
    String m_sayMsg;
    /**
     * Set by initTemplate and cleared by removeAll; runUnitPath and draw do nothing while it is
     * false.
     */
    boolean m_show;
    /**
     * While true, draw shows the attack pose instead of the body and the step counter holds still.
     */
    boolean m_showAtkBody;
    /**
     * While true the skill animations replace the body and the counter holds still; draw clears it
     * when the effect ends.
     */
    boolean m_showSkill;
    /**
     * First tick of the current step's window; initTemplate sets 10 unless an init overrides it.
     */
    int m_startCnt;
    /**
     * Set by a talk step to pause the counter; drawSay clears it when the bubble expires.
     */
    boolean m_startTalk;
    int[] m_steps;
    /**
     * True once the current talk step has shown its line, so the line starts only once; cleared
     * when the step ends.
     */
    boolean m_talkStarted;
    /**
     * Loop mode used by standing speakers: the script repeats forever and its counter ignores the
     * pause flags.
     */
    boolean m_talkWaitMode;
    String[] m_talks;
    /**
     * 1 or 2 in the shown inits; selects animation offsets, bubble height and whether the idle
     * body effect can show.
     */
    int m_type;
    /**
     * Step type codes, the same values runUnitPath compares and the init scripts pass to addStep.
     */
    private final int STEP_TYPE_MOVE = 1;
    private final int STEP_TYPE_TALK = 2;
    private final int STEP_TYPE_ATTACK = 3;
    private final int STEP_TYPE_WAIT = 4;
    private final int STEP_TYPE_ONLY_ATK = 5;
    private final int STEP_TYPE_VANISH = 9;
    /**
     * Direction codes: 2 up, 4 left, 6 right, 8 down, the same values compared with m_pBody.face.
     */
    private final int MOVE_DIRECTION_UP = 2;
    private final int MOVE_DIRECTION_LEFT = 4;
    private final int MOVE_DIRECTION_RIGHT = 6;
    private final int MOVE_DIRECTION_DOWN = 8;
    private GameEngine m_ge;
    /**
     * Trigger ids accepted by initTrigger, which handles 1 to 9.
     */
    public static final int TRIGGER_CHIYAN_FIGHT_WEAK = 1;
    public static final int TRIGGER_CHIYAN_FIGHT_NORMAL = 2;
    public static final int TRIGGER_WANDU_FIGHT_WEAK = 3;
    public static final int TRIGGER_WANDU_FIGHT_NORMAL = 4;
    public static final int TRIGGER_JIBING_FIGHT_2WEAK = 5;
    public static final int TRIGGER_JIBING_ENTER_WC_ND = 6;
    public static final int TRIGGER_JIBING_FIGHT_WC_ND = 7;
    public static final int TRIGGER_JIBING_ENTER_NC_WD = 8;
    public static final int TRIGGER_JIBING_FIGHT_NC_WD = 9;
    public static final int TRIGGER_JIBING_ENTER_2NORMAL = 10;
    public static final int TRIGGER_JIBING_FIGHT_2NORMAL = 11;

    /**
     * Keeps the engine so draw can read the map's start tile and scroll offset.
     */
    MapUnit(GameEngine ge) {
        this.m_ge = ge;
    }

    public void draw(Graphics g) {
        GameEngine.getChar();
        if (this.m_show) {
            Tools.clipGame(g);
            // Converts tile coordinates to screen pixels with 32 px tiles: x is the tile's
            // horizontal centre and y sits 2 px above its bottom edge, plus the body's own step
            // offset. Example: posx 7, posy 5 with the map starting at 0,0 and no offsets gives x
            // = 7*32+16 = 240 and y = 6*32-2 = 190.
            int x = (((this.m_pBody.posx - this.m_ge.m_map.getStartX()) * 32) + 16) + this.m_pBody.offsetx;
            int y = ((((this.m_pBody.posy - this.m_ge.m_map.getStartY()) + 1) * 32) - 2) + this.m_pBody.offsety;
            // Subtracting the map's sub-tile scroll keeps the unit in place on the ground while
            // the view scrolls smoothly.
            y -= this.m_ge.m_map.getOffsetY();
            x -= this.m_ge.m_map.getOffsetX();
            int offX = 0;
            int offY = 0;
            // The normal branch draws the body; the skill branch below draws only the attack
            // animations.
            if (!this.m_showSkill) {
                if (!this.m_showAtkBody) {
                    this.m_pBody.drawPlayerandPet(g, x, y);
                }
                // The idle effect uses anchor 2 when facing right and 0 when facing left, the
                // reverse of the attack pose's mapping below.
                if (this.m_type == 1 && this.m_aniBodyEff != null && this.m_pBody.moving == 0 && (this.m_pBody.face == 4 || this.m_pBody.face == 6)) {
                    int anchor;
                    if (this.m_pBody.face == 6) {
                        anchor = 2;
                    } else {
                        anchor = 0;
                    }
                    this.m_aniBodyEff.DrawAni(g, x, y, anchor);
                }
                int anchor2;
                if (this.m_pBody.face == 4) {
                    anchor2 = 2;
                } else {
                    anchor2 = 0;
                }
                // The shadow is loaded lazily, so the first attack-pose frame draws none. Each
                // time the pose ends, m_atkBodyCnt counts a loop, and once it has reached the
                // step's count the pose stops. Example with a count of 2 from zero: the first two
                // ends raise it to 1 and 2, and the third sees 2 >= 2 and clears m_showAtkBody.
                if (this.m_showAtkBody) {
                    if (this.m_aniShadow != null) {
                        this.m_aniShadow.DrawAni(g, x, y, anchor2);
                    } else {
                        this.m_aniShadow = AniManager.getInstance().getAni("shadow", "shadow");
                    }
                    this.m_aniAtkBody.DrawAni(g, x, y, anchor2);
                    if (this.m_aniAtkBody.IsEnd()) {
                        if (this.m_atkBodyCnt >= this.m_counters[this.m_curStep]) {
                            this.m_showAtkBody = false;
                            this.m_aniAtkBody.Reset();
                        }
                        // The count also rises on the stopping loop and is not reset here, so a
                        // later type-5 step stops after its first loop.
                        this.m_atkBodyCnt++;
                        this.m_aniAtkBody.Reset();
                    }
                }
            } else {
                int anchor2;
                if (this.m_pBody.face == 4) {
                    anchor2 = 2;
                } else {
                    anchor2 = 0;
                }
                this.m_aniAtkBody.DrawAni(g, x, y, anchor2);
                // Type 1 draws the effect every frame, 60 px left or 52 px right of the body and
                // 80 px up depending on facing. Type 2 draws it only once the body animation
                // reports its end, 180 px right and 20 px down when facing right.
                if (this.m_type == 1) {
                    if (this.m_pBody.face == 4) {
                        offX = -60;
                        offY = -80;
                        anchor2 = 0;
                    } else if (this.m_pBody.face == 6) {
                        offX = 52;
                        offY = -80;
                        anchor2 = 2;
                    }
                    this.m_aniAtkEff.DrawAni(g, x + offX, y + offY, anchor2);
                } else if (this.m_type == 2) {
                    if (this.m_pBody.face == 4) {
                        offX = 0;
                        offY = 0;
                        anchor2 = 2;
                    } else if (this.m_pBody.face == 6) {
                        offX = 180;
                        offY = 20;
                        anchor2 = 0;
                    } else {
                        anchor2 = 0;
                    }
                    if (this.m_aniAtkBody.IsEnd()) {
                        this.m_aniAtkEff.DrawAni(g, x + offX, y + offY, anchor2);
                    }
                }
                // The effect's end closes the skill: m_showSkill drops so runUnitPath resumes
                // counting, and m_isEffectOnce stops the same attack step from restarting it on
                // later ticks of its window.
                if (this.m_aniAtkEff.IsEnd()) {
                    this.m_showSkill = false;
                    this.m_aniAtkEff.Reset();
                    this.m_isEffectOnce = true;
                    Tools.printD("m_aniAtkEff isEnd");
                }
            }
            // The bubble sits 100 px above a type-1 body or 60 px above a type-2 one, shifted 40
            // px to the side opposite the step's direction.
            if (this.m_startTalk || this.m_talkWaitMode) {
                if (this.m_type == 1) {
                    offX = 0;
                    offY = -100;
                } else if (this.m_type == 2) {
                    offX = 0;
                    offY = -60;
                }
                if (this.m_dirs[this.m_curStep] == 4) {
                    offX = 40;
                } else if (this.m_dirs[this.m_curStep] == 6) {
                    offX = -40;
                }
                drawSay(g, x + offX, y + offY);
            }
            // Advances the body's walk once per drawn frame, after drawing.
            this.m_pBody.WalkStep();
        }
    }

    public void drawSay(Graphics g, int x, int y) {
        if (this.m_sayMsg != null) {
            int line = 1;
            int txtSize = 18;
            // Text is measured at font size 18; past 218 px it wraps, with the line count rounded
            // up and the width fixed at 222. Example: w = 500 gives 500/218 = 2, plus 1 for the
            // remainder 64, so 3 lines.
            int w = Tools.getW(this.m_sayMsg, 18);
            if (w > 218) {
                line = (w / 218) + (w % 218 > 0 ? 1 : 0);
                w = 222;
            }
            int gaph = (int) (((float) Tools.fh()) * Tools.getCurFontSizeRate(18));
            // Centres the bubble on x, then clamps it to the left screen edge and to 2 px inside
            // the right edge.
            int i = x - (w / 2);
            if (i < 0) {
                i = 0;
            }
            if (i + w > MainCanvas.SCREEN_WIDTH) {
                i = (MainCanvas.SCREEN_WIDTH - w) - 2;
            }
            // Extra lines grow the box upward: each line adds gaph to the height and subtracts it
            // from the top, so the bottom stays at y - 62 + gaph whatever the line count.
            int h = (gaph * line) + 8;
            int i2 = (y - 70) - ((line - 1) * gaph);
            // Gray border (0x6A6A6A) and a white fill inset by one pixel so the border stays
            // visible.
            g.setColor(6974058);
            g.drawRect(i, i2, w, h);
            g.setColor(16777215);
            g.fillRect(i + 1, i2 + 1, w - 1, h - 1);
            // The digit sheet is cached until removeAll; a piece of it marks the bubble's bottom
            // edge below its centre.
            if (this.m_imgDigit == null) {
                this.m_imgDigit = ImageManager.getIns().getImage("/res/pic/digit.png");
            }
            Tools.drawImage(g, this.m_imgDigit, 79, 22, 5, 4, (w / 2) + (i - 2), i2 + h);
            int i3 = txtSize;
            Tools.DrawTextWarpSizedFont(g, this.m_sayMsg, i3, i + 4, i2 + 2, w, 0);
            // The message expires after the current step's count in seconds, and clearing
            // m_startTalk lets runUnitPath count again. In loop mode runUnitPath never sets
            // m_msgtime but reassigns the message on every call.
            if (System.currentTimeMillis() - this.m_msgtime > (this.m_counters[this.m_curStep] * 1000)) {
                this.m_sayMsg = null;
                this.m_startTalk = false;
            }
        }
    }

    /**
     * Appends one step to the parallel arrays; a script must stay within the 100 slots
     * initTemplate allocates, or an ArrayIndexOutOfBoundsException follows.
     */
    private void addStep(int type, int dir, int cnter) {
        this.m_counters[this.m_nStep] = cnter;
        this.m_dirs[this.m_nStep] = dir;
        this.m_steps[this.m_nStep] = type;
        this.m_nStep++;
    }

    public void runUnitPath() {
        if (this.m_show) {
            // In loop mode the counter rises by two per call and the value before the second
            // increment is compared, so the check sees 1, 3, 5 and so on. With steps of 24 then
            // 60, step 0 ends at 25 on the 13th call and the line shows until 61 on the 31st call.
            // The script then wraps to step 0 with the counter at 0 and repeats.
            if (this.m_talkWaitMode) {
                int type = this.m_steps[this.m_curStep];
                this.m_counter++;
                // A wait step hides the bubble; a talk step keeps setting it, without the facing
                // check or timer of normal mode.
                if (type == 4) {
                    this.m_sayMsg = null;
                } else if (type == 2) {
                    this.m_talkStarted = true;
                    this.m_sayMsg = this.m_talks[this.m_curTalk];
                }
                int i = this.m_counter;
                this.m_counter = i + 1;
                if (i >= this.m_counters[this.m_curStep]) {
                    this.m_curStep++;
                    if (this.m_curStep >= this.m_nStep) {
                        this.m_curStep = 0;
                        this.m_counter = 0;
                        return;
                    }
                    return;
                }
                return;
            }
            // In normal mode a running skill, talk or attack pose freezes the counter, so the
            // script waits until draw finishes it.
            if (!(this.m_showSkill || this.m_startTalk || this.m_showAtkBody)) {
                this.m_counter++;
            }
            // A step acts only while the counter is inside its window, from m_startCnt to
            // m_startCnt plus the step's count, both inclusive.
            if (this.m_counter >= this.m_startCnt && this.m_counter <= this.m_startCnt + this.m_counters[this.m_curStep]) {
                int type2 = this.m_steps[this.m_curStep];
                if (type2 == 1) {
                    // A move of one 32 px tile in the step's direction is requested on every tick
                    // of the window.
                    this.m_pBody.Move(this.m_dirs[this.m_curStep], 32);
                } else if (type2 == 2) {
                    // The talk flag pauses the counter at once, but the line appears only when the
                    // body has stopped and faces the step's direction, which also starts the
                    // bubble timer.
                    if (!this.m_talkStarted) {
                        this.m_startTalk = true;
                    }
                    if (this.m_pBody.moving == 0 && this.m_pBody.face == this.m_dirs[this.m_curStep] && !this.m_talkStarted) {
                        this.m_sayMsg = this.m_talks[this.m_curTalk];
                        this.m_msgtime = System.currentTimeMillis();
                        this.m_talkStarted = true;
                    }
                } else if (type2 == 3) {
                    // An attack starts the skill only while m_isEffectOnce is false, so once the
                    // effect has ended, later ticks do not restart it.
                    if (!this.m_isEffectOnce) {
                        this.m_showSkill = true;
                    }
                    Tools.printD("m_showSkill set True");
                } else if (type2 == 5) {
                    this.m_showAtkBody = true;
                } else if (type2 == 9 && this.m_counter == this.m_startCnt + this.m_counters[this.m_curStep]) {
                    removeAll();
                }
                // On the window's last tick the next step begins, and its window starts count*3+1
                // ticks later, leaving idle ticks in between. Example from initBeatWeakCY: step 0
                // uses ticks 10..18, step 1 starts at 10 + 8*3 + 1 = 35 and runs to 41, and the
                // vanish step starts at 35 + 6*3 + 1 = 54.
                if (this.m_counter == this.m_startCnt + this.m_counters[this.m_curStep] && this.m_curStep < this.m_nStep) {
                    if (type2 == 5) {
                        this.m_showAtkBody = false;
                    }
                    this.m_startCnt += (this.m_counters[this.m_curStep] * 3) + 1;
                    this.m_curStep++;
                    // Finishing a talk step selects the next line and re-arms the facing check.
                    if (type2 == 2) {
                        this.m_curTalk++;
                        this.m_talkStarted = false;
                    }
                }
            }
            // Runs the body's movement on every call, including idle ticks between windows; the
            // body is null after a vanish step.
            if (this.m_pBody != null) {
                this.m_pBody.Move();
            }
        }
    }

    /**
     * Type-1 script starting at tile 7,5 facing right with its first window at tick 100; it has
     * ten talk steps for its ten lines and one attack whose effect is set not to loop.
     */
    public void initM355() {
        initTemplate(1);
        this.m_pBody.pet = 80;
        this.m_pBody.face = 6;
        this.m_pBody.posx = 7;
        this.m_pBody.posy = 5;
        this.m_aniAtkBody = AniManager.getInstance().getAni("btm80_atk", "btm80_atk");
        this.m_aniAtkEff = AniManager.getInstance().getAni("skill215", "skill215");
        this.m_aniAtkEff.SetLoop(false);
        this.m_aniBodyEff = AniManager.getInstance().getAni("dragonSflame", "dragonSflame");
        this.m_startCnt = 100;
        this.m_talks = new String[]{"\u54a6\uff1f\u6211\u600e\u4e48\u98de\u5230\u8fd9\u7284\u89d2\u65ee\u65ef\u91cc\u6765\u4e86\uff01", "\u5c0f\u5b69\uff0c\u4f60\u8ba4\u8bc6\u4e00\u4e2a\u53eb\u843d\u5c0f\u82b1\u7684\u5c0f\u670b\u53cb\u5417\uff1f", "\u4e0d\u7406\u6211\uff01\u6211#*#@&**##@#%", "\u8c01\u5bb6\u517b\u7684\u5927\u9e45\uff1f\u8ba9\u6211\u70e4\u4e86\u5f53\u665a\u996d\u5427\uff01", "\u8b66\u544a\u4f60\u4fe9\u522b\u6ca1\u4e8b\u659c\u7740\u773c\u7785\u6211\uff01", "\u4ee5\u524d\u6709\u4e2a\u53eb\u732a\u8001\u516b\u7684\u8d27\u6700\u540e\u5c31\u88ab\u6211\u53d8\u6210\u4e86\u70e4\u732a\uff01", "\u59d1\u5a18\uff0c\u8bf7\u5141\u8bb8\u6211\u81ea\u6211\u4ecb\u7ecd\u4e00\u4e0b\uff01", "\u672c\u9f99\u6765\u81ea\u5929\u754c\u5012\u60ac\u5c71\uff0c\u5584\u826f\u3001\u6b63\u76f4\u3001\u52c7\u6562......", "\u5c1a\u672a\u5a5a\u914d\uff0c\u6b32\u5bfb\u4e00\u826f\u4eba\u5171\u5ea6\u4e00\u751f\uff01", "\u54ce\u54df~\u8c01TM\u641e\u4e8b\u60c5\u554a~\u59d1\u5a18\uff0c\u6211\u5f97\u8d70\u4e86\uff0c\u540e\u4f1a\u6709\u671f\uff01"};
        // Each step is (type, direction, count): step 0 walks right during ticks 100..119, and
        // step 1 starts at 100 + 19*3 + 1 = 158.
        addStep(1, 6, 19);
        addStep(1, 8, 20);
        addStep(1, 4, 1);
        addStep(2, 4, 2);
        addStep(1, 4, 9);
        addStep(1, 2, 16);
        addStep(1, 6, 6);
        addStep(2, 6, 4);
        addStep(2, 6, 4);
        addStep(1, 8, 2);
        addStep(1, 4, 1);
        addStep(2, 4, 2);
        // The only attack step in this script; draw places its effect by the left-facing offsets
        // when the body faces left.
        addStep(3, 4, 2);
        addStep(1, 8, 2);
        addStep(2, 8, 2);
        addStep(2, 8, 2);
        addStep(1, 8, 4);
        addStep(1, 4, 9);
        addStep(2, 4, 4);
        addStep(2, 4, 4);
        addStep(2, 4, 4);
        addStep(2, 4, 4);
        // The vanish step removes the unit on the last tick of its 10-tick window.
        addStep(9, 8, 10);
    }

    /**
     * Type-2 script starting at tile 9,21 facing right with a first window at tick 40. Both attack
     * animations are set not to loop, because draw shows the effect only after the body animation
     * reports its end. Its sixteen talk steps use the sixteen lines.
     */
    public void initM352() {
        initTemplate(2);
        this.m_pBody.pet = 84;
        this.m_pBody.face = 6;
        this.m_pBody.posx = 9;
        this.m_pBody.posy = 21;
        this.m_aniAtkBody = AniManager.getInstance().getAni("btm84_atk", "btm84_atk");
        this.m_aniAtkBody.SetLoop(false);
        this.m_aniAtkEff = AniManager.getInstance().getAni("skill217", "skill217");
        this.m_aniAtkEff.SetLoop(false);
        this.m_startCnt = 40;
        this.m_talks = new String[]{"\u54c7\u54e6\uff0c\u8fd9\u5c45\u7136\u662f\u4e0a\u54c1\u4ed9\u7389\u70bc\u5236\u7684\u7389\u9e92\u9e9f\uff0c\u80fd\u6362\u4e0d\u5c11\u80e1\u841d\u535c\u5462~", "\u5148\u5077\u5077\u5f04\u4e00\u70b9\u4ed9\u7389\u4e0b\u6765\uff0c\u563f\u563f\uff01", "\u770b\u4ec0\u4e48\u770b\uff0c\u96be\u9053\u4f60\u4e5f\u60f3\u628a\u672c\u59d1\u5a18\u70bc\u6210\u5143\u795e\u5417\uff1f", "\u54fc\uff01\u5403\u672c\u59d1\u5a18\u4e00\u62db\u6c89\u6708\u65a9\uff01", "\u5440\uff0c\u539f\u6765\u4f60\u60f3\u7ed9\u6211\u5403\u70b9\u5fc3\u554a...\u4f60\u4eba\u771f\u597d\uff01", "\u6211\u8fd8\u4ee5\u4e3a\u4f60\u8ddf\u6276\u6851\u6811\u4e0a\u7684\u90a3\u4e2a\u574f\u4eba\u4e00\u6837\u5462\uff0c\u5bf9\u4e0d\u8d77\u561b\uff01", "\u672c\u59d1\u5a18\u4e43\u5929\u5730\u95f4\u552f\u4e00\u7684\u592a\u9634\u7389\u5154\uff0c\u4f60\u4e5f\u53ef\u4ee5\u53eb\u6211\u7389\u7075\u513f\uff01", "\u5927\u53d4\uff0c\u80fd\u4e0d\u80fd\u5e2e\u4eba\u5bb6\u6253\u9020\u4e00\u628a\u4ed9\u5251\u5440\uff1f\u6211\u4f1a\u4ed8\u94b1\u7684\uff01", "\u54b1\u4e0a\u6b21\u5728\u84ec\u83b1\u628a\u843d\u5341\u4e00\u7684\u5251\u5f04\u574f\u4e86\uff0c\u603b\u5f97\u8d54\u4e2a\u65b0\u7684\u4e0d\u662f\uff1f", "\u901b\u4e86\u8fd9\u4e48\u4e45\u597d\u7d2f\u5440\uff0c\u53bb\u524d\u9762\u7684\u4ed9\u6811\u4e0b\u6b47\u4f1a\u5427\uff01", "\u8ddf\u5bab\u91cc\u7684\u4ed9\u6842\u6811\u5b8c\u5168\u6ca1\u6cd5\u6bd4\uff0c\u7075\u6c14\u4e5f\u592a\u5c11\u4e86\uff01", "\u4f8d\u957f\u4f60\u600e\u4e48\u4e5f\u6765\u957f\u7559\u5c71\u4e86\u5440\uff1f\u7075\u513f\u62dc\u89c1\u4f8d\u957f\u5927\u4eba\uff01", "\u7075\u513f\u51fa\u5bab\u7684\u8fd9\u4e9b\u65f6\u65e5\uff0c\u9047\u5230\u597d\u591a\u574f\u4eba\u5462\uff0c\u7b49\u56de\u5bab\u4e86\u4e00\u5b9a\u8ba9\u59ee\u5a25\u5a18\u5a18\u6559\u8bad\u4ed6\u4eec\uff01", "\u5a18\u5a18\u79bb\u5f00\u5e7f\u5bd2\u5bab\u53bb\u6276\u6851\u6811\u4e86\uff1f\u90a3\u7075\u513f\u4e5f\u8981\u53bb\uff0c\u53ef\u4e0d\u80fd\u8ba9\u5a18\u5a18\u4e0a\u4e86\u90a3\u4e9b\u574f\u4eba\u7684\u5f53\uff01", "\u4f8d\u957f\u5927\u4eba\uff0c\u771f\u7684\u6ca1\u6709\u4e86\uff0c\u6240\u6709\u7684\u4ed9\u7389\u90fd\u5728\u8fd9\u91cc\u4e86\uff01", "\u7075\u513f\u8fd8\u8981\u53bb\u627e\u5a18\u5a18\uff0c\u5148\u6e9c\u4e86\uff0c(*^\u25bd^*)\u563f\u563f\uff01"};
        addStep(1, 6, 5);
        addStep(1, 2, 14);
        addStep(1, 6, 5);
        addStep(2, 6, 4);
        // Attack-pose step: the pose loops up to its count while the counter holds.
        addStep(5, 6, 2);
        addStep(2, 6, 4);
        addStep(1, 8, 2);
        // Wait steps only take up a window; in normal mode they do nothing else.
        addStep(4, 8, 1);
        addStep(1, 4, 3);
        addStep(4, 8, 1);
        addStep(1, 8, 5);
        addStep(1, 6, 1);
        addStep(2, 6, 4);
        addStep(2, 6, 4);
        addStep(3, 6, 1);
        addStep(1, 6, 4);
        addStep(2, 6, 4);
        addStep(2, 6, 4);
        addStep(2, 6, 4);
        addStep(4, 8, 1);
        addStep(1, 4, 12);
        addStep(2, 4, 4);
        addStep(2, 4, 4);
        addStep(1, 6, 4);
        addStep(1, 8, 1);
        addStep(2, 8, 4);
        addStep(1, 8, 8);
        addStep(1, 6, 1);
        addStep(1, 8, 1);
        addStep(2, 8, 4);
        addStep(1, 2, 6);
        addStep(1, 6, 1);
        addStep(2, 6, 3);
        addStep(2, 6, 3);
        addStep(2, 6, 3);
        addStep(2, 6, 3);
        addStep(2, 6, 3);
        addStep(9, 8, 10);
    }

    /**
     * Builds a defeat script for trigger ids 1 to 9 on a type-1 template; any other id leaves the
     * template with an empty script. Ids 6 and 8 reach inits that call initTemplate again
     * themselves.
     */
    public void initTrigger(int tid) {
        initTemplate(1);
        if (tid == 1) {
            initBeatWeakCY();
        } else if (tid == 2) {
            initBeatNormalCY();
        } else if (tid == 3) {
            initBeatWeakDU();
        } else if (tid == 4) {
            initBeatNormalDU();
        } else if (tid == 5) {
            initBeatBing2Weak();
        } else if (tid == 6) {
            initBeatedWCND();
        } else if (tid == 7) {
            initBeatBingWCND();
        } else if (tid == 8) {
            initBeatedNCWD();
        } else if (tid == 9) {
            initBeatBingNCWD();
        }
    }

    /**
     * Resets the unit before a script: removeAll clears the flags, then a new body with no body or
     * shadow animation is made and 100-slot step arrays are allocated. The default start tick of
     * 10 can be overridden by the init after this call.
     */
    public void initTemplate(int type) {
        removeAll();
        this.m_type = type;
        this.m_pBody = new NPlayer(this.m_ge, 0);
        this.m_pBody.id = 0;
        this.m_pBody.abody = null;
        this.m_pBody.ashadow = null;
        this.m_aniAtkBody = null;
        this.m_aniAtkEff = null;
        this.m_aniBodyEff = null;
        this.m_show = true;
        this.m_startCnt = 10;
        this.m_counter = 0;
        this.m_steps = new int[100];
        this.m_dirs = new int[100];
        this.m_counters = new int[100];
        this.m_nStep = 0;
        this.m_curStep = 0;
        this.m_curTalk = 0;
    }

    /**
     * Waits through one window, says one line and vanishes; like the other private inits it relies
     * on initTrigger having called initTemplate.
     */
    private void initBeatWeakCY() {
        this.m_pBody.pet = 11080;
        this.m_pBody.face = 8;
        this.m_pBody.posx = 16;
        this.m_pBody.posy = 17;
        addStep(4, 8, 8);
        addStep(2, 8, 6);
        addStep(9, 8, 4);
        this.m_talks = new String[]{"\u5351\u9119\u7684\u4eba\u65cf\uff0c\u7adf\u6562\u4ee5\u8d64\u9633\u82b1\u6bc1\u6211\u4e07\u5e74\u4fee\u4e3a\uff0c\u5c31\u7b97\u8fd9\u6837\u6253\u8d25\u4e86\u6211\uff0c\u4f60\u4e5f\u4f11\u60f3\u5f97\u5230\u6211\u4eec\u7684\u5b9d\u85cf\uff01"};
    }

    /**
     * Like the weak version, but after its line the unit walks up for 14 ticks before vanishing.
     */
    private void initBeatNormalCY() {
        this.m_pBody.pet = 11080;
        this.m_pBody.face = 8;
        this.m_pBody.posx = 14;
        this.m_pBody.posy = 17;
        addStep(4, 8, 8);
        addStep(2, 8, 6);
        addStep(1, 2, 14);
        addStep(9, 8, 3);
        this.m_talks = new String[]{"\u5e74\u8f7b\u4eba\u4e0d\u8bb2\u6b66\u5fb7\uff0c\u4ee5\u591a\u6b3a\u5c11\uff0c\u6211\u5927\u54e5\u548c\u4e8c\u54e5\u5b9a\u4f1a\u597d\u597d\u6559\u8bad\u4f60\u7684\uff01"};
    }

    /**
     * Same wait, talk and vanish sequence as the first defeat script, with another body and line.
     */
    private void initBeatWeakDU() {
        this.m_pBody.pet = 14080;
        this.m_pBody.face = 8;
        this.m_pBody.posx = 16;
        this.m_pBody.posy = 17;
        addStep(4, 8, 8);
        addStep(2, 8, 6);
        addStep(9, 8, 4);
        this.m_talks = new String[]{"\u5351\u9119\u7684\u4eba\u65cf\uff0c\u7adf\u6562\u4ee5\u8f9f\u6bd2\u8349\u6bc1\u6211\u4e07\u5e74\u4fee\u4e3a\uff0c\u5c31\u7b97\u8fd9\u6837\u6253\u8d25\u4e86\u6211\uff0c\u4f60\u4e5f\u4f11\u60f3\u5f97\u5230\u6211\u4eec\u7684\u5b9d\u85cf\uff01"};
    }

    /**
     * After its line this unit walks up for 16 ticks before vanishing.
     */
    private void initBeatNormalDU() {
        this.m_pBody.pet = 14080;
        this.m_pBody.face = 8;
        this.m_pBody.posx = 16;
        this.m_pBody.posy = 17;
        addStep(4, 8, 8);
        addStep(2, 8, 6);
        addStep(1, 2, 16);
        addStep(9, 8, 4);
        this.m_talks = new String[]{"\u54fc\uff0c\u80dc\u8d25\u4e43\u5175\u5bb6\u5e38\u4e8b\uff0c\u6709\u80c6\u91cf\u7684\u5c31\u8ddf\u8fdb\u6765\uff01"};
    }

    /**
     * Same three-step sequence with a third body.
     */
    private void initBeatBing2Weak() {
        this.m_pBody.pet = 16080;
        this.m_pBody.face = 8;
        this.m_pBody.posx = 16;
        this.m_pBody.posy = 17;
        addStep(4, 8, 8);
        addStep(2, 8, 6);
        addStep(9, 8, 4);
        this.m_talks = new String[]{"\u522b\u4ee5\u4e3a\u8fd9\u6837\u5c31\u8d62\u4e86\uff0c\u5b9d\u85cf\u4f1a\u548c\u6211\u4eec\u4e00\u540c\u966a\u846c\u7684\uff0c\u4f60\u4eec\u4f11\u60f3\u5f97\u5230\uff01\uff01"};
    }

    /**
     * Loop-mode speaker at tile 23,17 facing left: silent until the counter passes 24, shows its
     * line until it passes 60, then repeats.
     */
    public void initBeatedWCND() {
        initTemplate(1);
        this.m_pBody.pet = 14080;
        this.m_pBody.face = 4;
        this.m_pBody.posx = 23;
        this.m_pBody.posy = 17;
        this.m_talkWaitMode = true;
        addStep(4, 4, 24);
        addStep(2, 4, 60);
        this.m_talks = new String[]{"\u5927\u54e5\uff0c\u4e09\u5f1f\u88ab\u8fd9\u4e9b\u4eba\u6253\u5f97\u8eab\u6b7b\u9053\u6d88\u4e86\uff0c\u6211\u4eec\u8981\u7ed9\u5b83\u62a5\u4ec7\u554a\uff01\uff01"};
    }

    /**
     * Same three-step sequence as the other defeat scripts.
     */
    private void initBeatBingWCND() {
        this.m_pBody.pet = 16080;
        this.m_pBody.face = 8;
        this.m_pBody.posx = 16;
        this.m_pBody.posy = 17;
        addStep(4, 8, 8);
        addStep(2, 8, 6);
        addStep(9, 8, 4);
        this.m_talks = new String[]{"\u522b\u4ee5\u4e3a\u8fd9\u6837\u5c31\u8d62\u4e86\uff0c\u5b9d\u85cf\u4f1a\u548c\u6211\u4eec\u4e00\u540c\u966a\u846c\u7684\uff0c\u4f60\u4eec\u4f11\u60f3\u5f97\u5230\uff01\uff01"};
    }

    /**
     * Loop-mode speaker at tile 6,17 facing right, with the same 24 and 60 thresholds.
     */
    private void initBeatedNCWD() {
        initTemplate(1);
        this.m_pBody.pet = 11080;
        this.m_pBody.face = 6;
        this.m_pBody.posx = 6;
        this.m_pBody.posy = 17;
        this.m_talkWaitMode = true;
        addStep(4, 6, 24);
        addStep(2, 6, 60);
        this.m_talks = new String[]{"\u5927\u54e5\uff0c\u4e8c\u54e5\u88ab\u8fd9\u4e9b\u4eba\u6253\u5f97\u8eab\u6b7b\u9053\u6d88\u4e86\uff0c\u6211\u4eec\u8981\u7ed9\u5b83\u62a5\u4ec7\u554a\uff01"};
    }

    /**
     * Same three-step sequence as the other defeat scripts.
     */
    private void initBeatBingNCWD() {
        this.m_pBody.pet = 16080;
        this.m_pBody.face = 8;
        this.m_pBody.posx = 16;
        this.m_pBody.posy = 17;
        addStep(4, 8, 8);
        addStep(2, 8, 6);
        addStep(9, 8, 4);
        this.m_talks = new String[]{"\u522b\u4ee5\u4e3a\u8fd9\u6837\u5c31\u8d62\u4e86\uff0c\u5b9d\u85cf\u4f1a\u548c\u6211\u4eec\u4e00\u540c\u966a\u846c\u7684\uff0c\u4f60\u4eec\u4f11\u60f3\u5f97\u5230\uff01\uff01"};
    }

    /**
     * Loop-mode speaker with thresholds 28 and 72: with odd counter values step 0 ends at 29 and
     * the line shows until 73.
     */
    public void initRightWandu() {
        initTemplate(1);
        this.m_pBody.pet = 14080;
        this.m_pBody.face = 4;
        this.m_pBody.posx = 20;
        this.m_pBody.posy = 17;
        this.m_talkWaitMode = true;
        addStep(4, 4, 28);
        addStep(2, 4, 72);
        this.m_talks = new String[]{"\u4e09\u5f1f\uff0c\u6211\u7b49\u8bfb\u4e66\u4eba\u600e\u80fd\u4ee5\u591a\u6b3a\u5c11\u5462\uff0c\u4ea4\u7ed9\u5927\u54e5\u5c31\u662f\u4e86\uff01"};
    }

    /**
     * Loop-mode speaker at tile 9,17 facing right, with thresholds 24 and 60.
     */
    public void initLeftChiyan() {
        initTemplate(1);
        this.m_pBody.pet = 11080;
        this.m_pBody.face = 6;
        this.m_pBody.posx = 9;
        this.m_pBody.posy = 17;
        this.m_talkWaitMode = true;
        addStep(4, 6, 24);
        addStep(2, 6, 60);
        this.m_talks = new String[]{"\u5927\u54e5\uff0c\u8fd9\u4e9b\u4eba\u65cf\u4e0d\u8bb2\u6b66\u5fb7\u554a\uff0c\u54b1\u4eec\u4e00\u8d77\u4e0a\u5f04\u6b7b\u4ed6\u4eec\uff01"};
    }

    /**
     * Normal mode: the wait window is ticks 10..22, the talk window starts at 10 + 12*3 + 1 = 47,
     * and the vanish window at 47 + 20*3 + 1 = 108.
     */
    public void initFinalBing() {
        initTemplate(1);
        this.m_pBody.pet = 16080;
        this.m_pBody.face = 8;
        this.m_pBody.posx = 16;
        this.m_pBody.posy = 15;
        addStep(4, 8, 12);
        addStep(2, 8, 20);
        addStep(9, 8, 4);
        this.m_talks = new String[]{"\u5509\uff0c\u662f\u54b1\u4eec\u8f93\u4e86\uff0c\u8fd9\u4e9b\u5b9d\u7bb1\u90fd\u5f52\u4f60\u4eec\uff0c\u4e8c\u5f1f\u4e09\u5f1f\u6211\u4eec\u8d70\uff01"};
    }

    /**
     * The talk window starts at 10 + 16*3 + 1 = 59 and the vanish window at 59 + 61 = 120.
     */
    public void initFinalRightD() {
        initTemplate(1);
        this.m_pBody.pet = 14080;
        this.m_pBody.face = 4;
        this.m_pBody.posx = 20;
        this.m_pBody.posy = 17;
        addStep(4, 4, 16);
        addStep(2, 4, 20);
        addStep(9, 8, 4);
        this.m_talks = new String[]{"\u6ca1\u60f3\u5230\u554a\uff0c\u73b0\u5728\u7684\u4eba\u65cf\u7adf\u7136\u6050\u6016\u5982\u65af\uff01"};
    }

    /**
     * The talk window starts at 10 + 14*3 + 1 = 53 and the vanish window at 53 + 61 = 114.
     */
    public void initFinalLeftC() {
        initTemplate(1);
        this.m_pBody.pet = 11080;
        this.m_pBody.face = 6;
        this.m_pBody.posx = 9;
        this.m_pBody.posy = 17;
        addStep(4, 6, 14);
        addStep(2, 6, 20);
        addStep(9, 8, 4);
        this.m_talks = new String[]{"\u7b97\u4f60\u4eec\u72e0\uff0c\u4e0b\u624b\u771f\u91cd\u554a\uff0c\u75bc\u6b7b\u672c\u9f99\u4e86\uff01"};
    }

    /**
     * Hides the unit and drops its body, cached animations and image, clearing every display and
     * talk flag. The step arrays, counters, m_curTalk and m_type stay as they are; only an init
     * method shows the unit again.
     */
    public void removeAll() {
        this.m_atkBodyCnt = 0;
        this.m_show = false;
        this.m_pBody = null;
        this.m_aniAtkBody = null;
        this.m_aniAtkEff = null;
        this.m_aniBodyEff = null;
        this.m_aniShadow = null;
        this.m_imgDigit = null;
        this.m_sayMsg = null;
        this.m_showAtkBody = false;
        this.m_showSkill = false;
        this.m_talkStarted = false;
        this.m_startTalk = false;
        this.m_isEffectOnce = false;
        this.m_talkWaitMode = false;
    }
}
