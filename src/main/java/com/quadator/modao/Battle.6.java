package com.quadator.modao;

import com.quadator.widget.ListLineImpl;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle implements ListLineImpl {
    private int m_tick;
    private BattleUnit[] m_enemy;
    private BattleUnit[] m_friend;
    public byte m_type;
    private byte m_curp;
    public byte m_st;
    private byte m_mind;
    private byte[] m_actopt;
    private byte m_nactopt;
    private byte actsel;
    private BTAni[] m_ani;
    private byte m_nani;
    private BTAni[] m_fani;
    private byte m_nfani;
    private byte m_mfrom;
    private byte m_nmove;
    public byte m_mode;
    private Animation a_hit;
    private Animation a_baoji;
    private Animation acall;
    private Animation acatch;
    private Animation acast;
    private boolean m_curplayer;
    private GameEngine m_ge;
    private boolean bprompt;
    private Image imgNumber;
    private Image imgWin;
    private Image imgLose;
    private boolean m_over;
    private byte m_result;
    private byte m_tiptime;
    private String m_tipmsg;
    byte[] showdigit;

    class BTAni {
        short posx;
        short posx2;
        short posy;
        short posy2;
        byte ani;
        byte type;
        int value;
        boolean isMirror = false;
        String tip;
        Animation anim;
        AnimationByFrame animBF;
        AnimationByFrame animBF2;
        int aniBFSid;
        boolean startedBF2 = false;

        Animation animBg;
    }

    private void drawMove(Graphics g) {
        drawBtBg(g);
        drawFAni(g);
        drawAniBg(g);
        // The group holding the acting unit m_curp (0-5 friends, 6-11 enemies) is drawn last, so
        // it lands on top.
        if (this.m_curp < 6) {
            drawEnemy(g);
            drawMe(g);
        } else {
            drawMe(g);
            drawEnemy(g);
        }
        drawChat(g);
        drawAni(g);
    }

    private void drawBattle(Graphics g) {
        drawBtBg(g);
        drawEnemy(g);
        drawMe(g);
        drawChat(g);
    }

    public void gotPlayerChat(int actid, String actName, String chatContent) {
        int id = findPlayer(actid);
        if (id == -1) {
            id = findActor(actid);
        }
        if (id != -1) {
            // Ids 0-5 index m_friend, and 6-11 index m_enemy at id - 6. When both lookups return
            // -1, the chat is dropped.
            if (id < 6) {
                this.m_friend[id].chat(chatContent);
            } else {
                this.m_enemy[id - 6].chat(chatContent);
            }
        }
    }

    public void draw(Graphics g) {
        switch (this.m_st) {
            case 0:
                drawEff(g);
                break;
            case 1:
                drawLoading(g);
                break;
            case 2:
            case 4:
                drawBattle(g);
                drawUI(g);
                break;
            case 3:
                drawAction(g);
                break;
            case 5:
                drawBattleWait(g);
                drawUI(g);
                break;
            case 6:
                drawMove(g);
                drawUI(g);
                break;
            case 7:
                drawBattle(g);
                if (this.m_mode <= 0) {
                    int y = 135;
                    if (MainCanvas.MOBILE_SCREEN == 0) {
                        y = 135 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                    }
                    if (this.m_result == 1) {
                        // Anchor 17 is HCENTER | TOP, which centers the image horizontally on the
                        // screen.
                        g.drawImage(this.imgWin, Const.SCREEN_WIDTH >> 1, y, 17);
                        break;
                    }
                    g.drawImage(this.imgLose, Const.SCREEN_WIDTH >> 1, y, 17);
                    break;
                } else {
                    return;
                }
        }
        if (this.m_mode > 0) {
            drawUI(g);
        }
        if (this.m_ge.m_fbAff != null && this.m_ge.m_fbAff.m_curStage == 20) {
            this.m_ge.m_fbAff.draw(g);
        }
        // The tip lasts m_tiptime draw calls and is counted down once per draw.
        if (this.m_tiptime > 0) {
            // Drawn in colors 0xFF0000 and 0xFFFFFF, centered horizontally, 40 px above mid
            // screen.
            Tools.drawFrameStringWithC(g, this.m_tipmsg, (MainCanvas.SCREEN_WIDTH - Tools.getW(this.m_tipmsg)) / 2, (MainCanvas.SCREEN_HEIGHT / 2) - 40, 16711680, 16777215);
            this.m_tiptime = (byte) (this.m_tiptime - 1);
        }
        if (this.bprompt) {
            drawPrompt(g);
        }
        this.m_ge.drawSysMsg(g);
        if (Tools.DEBUG) {
            if (GameEngine.m_canUseSavedAct) {
                g.setColor(65535);
                g.fillRect(0, 0, 60, 60);
            } else {
                g.setColor(16711680);
                g.fillRect(0, 0, 60, 60);
            }
            g.setColor(16777215);
            g.drawString(new StringBuilder().append((int) this.m_type).toString(), 20, 20, 0);
        }
        Tools.clipGame(g);
        this.m_ge.drawHotKeySingle(g, 0, 0, MainCanvas.SCREEN_HEIGHT - 50);
    }

    private void drawFAni(Graphics g) {
        // The loop counts down because entries are removed inside it.
        for (int i = this.m_nfani - 1; i >= 0; i--) {
            if (this.m_fani[i].type == 8 && this.m_fani[i].anim != null) {
                this.m_fani[i].anim.DrawAni(g, (int) this.m_fani[i].posx, (int) this.m_fani[i].posy, 0);
                if (this.m_fani[i].anim.IsEnd()) {
                    // At the end of the animation doEffect runs before the entry is dropped.
                    doEffect();
                    removeFAni(i);
                }
            }
        }
    }

    private void drawAniBg(Graphics g) {
        for (int i = this.m_nani - 1; i >= 0; i--) {
            if (this.m_ani[i].type == 8) {
                if (this.m_ani[i].animBg != null) {
                    if (this.m_ani[i].isMirror) {
                        this.m_ani[i].animBg.DrawAni(g, (int) this.m_ani[i].posx, (int) this.m_ani[i].posy, 2);
                    } else {
                        this.m_ani[i].animBg.DrawAni(g, (int) this.m_ani[i].posx, (int) this.m_ani[i].posy, 0);
                    }
                }
            } else if (this.m_ani[i].type == 11 && this.m_ani[i].animBg != null) {
                this.m_ani[i].animBg.DrawAni(g, (int) this.m_ani[i].posx, (int) this.m_ani[i].posy, 0);
            }
        }
    }

    private void drawAni(Graphics g) {
        for (int i2 = this.m_nani - 1; i2 >= 0; i2--) {
            if (this.m_ani[i2].type == 1) {
                if (drawHpAni(g, this.m_ani[i2])) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 13) {
                if (drawGreenHpAni(g, this.m_ani[i2])) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 14) {
                if (drawGrayHpAni(g, this.m_ani[i2])) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 2) {
                this.a_hit.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                // a_hit is one animation shared by every type 2 entry. It is reset on end so the
                // next entry replays it from frame 0.
                if (this.a_hit.IsEnd()) {
                    this.a_hit.Reset(0);
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 3) {
                this.a_baoji.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                if (this.a_baoji.IsEnd()) {
                    this.a_baoji.Reset(0);
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 4) {
                g.setColor(16777215);
                g.drawString(this.m_ani[i2].tip, (Const.SCREEN_WIDTH - Tools.getW(this.m_ani[i2].tip)) / 2, 100, 20);
                // The tip line stays for 20 frames at y 100.
                this.m_ani[i2].ani++;
                if (this.m_ani[i2].ani == 20) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 5) {
                this.acall.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                if (this.acall.IsEnd()) {
                    // When the call animation ends, action 5 on the current actor leads to
                    // callPet; any other action leads to callbackPet.
                    if (this.m_curp < 6) {
                        if (this.m_friend[this.m_curp].m_action.action == 5) {
                            callPet(this.m_curp);
                        } else {
                            callbackPet(this.m_curp);
                        }
                    } else if (this.m_enemy[this.m_curp - 6].m_action.action == 5) {
                        callPet(this.m_curp);
                    } else {
                        callbackPet(this.m_curp);
                    }
                    this.acall.Reset(0);
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 6) {
                this.acatch.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                if (this.acatch.IsEnd()) {
                    if (this.m_curp < 6) {
                        // The catch takes effect only when actres is 1, and only on the first
                        // target.
                        if (this.m_friend[this.m_curp].m_action.actres == 1) {
                            catchPet(this.m_friend[this.m_curp].m_action.target[0]);
                        }
                    } else if (this.m_enemy[this.m_curp - 6].m_action.actres == 1) {
                        catchPet(this.m_enemy[this.m_curp - 6].m_action.target[0]);
                    }
                    this.acatch.Reset(0);
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 7) {
                if (this.acast != null) {
                    this.acast.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                    if (this.acast.IsEnd()) {
                        this.acast.Reset(0);
                        removeAni(i2);
                    }
                }
            } else if (this.m_ani[i2].type == 8) {
                if (this.m_ani[i2].anim != null) {
                    if (this.m_ani[i2].isMirror) {
                        this.m_ani[i2].anim.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 2);
                    } else {
                        this.m_ani[i2].anim.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                    }
                    // When a frame animation is attached, the end of anim alone does not finish
                    // the effect; the frame animation below decides.
                    if (this.m_ani[i2].anim.IsEnd() && this.m_ani[i2].animBF == null) {
                        doEffect();
                        removeAni(i2);
                    }
                }
                if (this.m_ani != null && this.m_ani[i2] != null && this.m_ani[i2].animBF != null) {
                    if (this.m_ani[i2].isMirror) {
                        this.m_ani[i2].animBF.drawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 2);
                    } else {
                        this.m_ani[i2].animBF.drawAni(g, this.m_ani[i2].posx, this.m_ani[i2].posy);
                    }
                    // Effect 218 calls startShake on every draw while frame 6 shows, and 219 does
                    // so on frame 11.
                    if (this.m_ani[i2].aniBFSid == 218) {
                        if (this.m_ani[i2].animBF.getCurFrame() == 6) {
                            GameEngine.m_parent.startShake();
                        }
                    } else if (this.m_ani[i2].aniBFSid == 219) {
                        if (this.m_ani[i2].animBF.getCurFrame() == 11) {
                            GameEngine.m_parent.startShake();
                        }
                    } else if (this.m_ani[i2].aniBFSid == 222) {
                        // For effect 222 the second animation starts once the first reaches frame
                        // 10. startedBF2 latches, so the second animation keeps drawing after the
                        // first moves past frame 10.
                        if (this.m_ani[i2].animBF.getCurFrame() >= 10) {
                            this.m_ani[i2].startedBF2 = true;
                        }
                        if (this.m_ani[i2].startedBF2) {
                            if (this.m_ani[i2].isMirror) {
                                if (this.m_ani[i2].animBF2 != null) {
                                    this.m_ani[i2].animBF2.drawAni(g, (int) this.m_ani[i2].posx2, (int) this.m_ani[i2].posy2, 2);
                                }
                            } else if (this.m_ani[i2].animBF2 != null) {
                                this.m_ani[i2].animBF2.drawAni(g, this.m_ani[i2].posx2, this.m_ani[i2].posy2);
                            }
                        }
                    }
                    // Effect 222 finishes when its second animation ends, not the first. Any other
                    // frame effect finishes when animBF ends.
                    if (this.m_ani[i2].aniBFSid == 222) {
                        if (this.m_ani[i2].animBF2 != null && this.m_ani[i2].animBF2.isEnd()) {
                            doEffect();
                            removeAni(i2);
                        }
                    } else if (this.m_ani[i2].animBF.isEnd()) {
                        doEffect();
                        removeAni(i2);
                    }
                }
            } else if (this.m_ani[i2].type == 9) {
                // The number image is drawn only on MOBILE_SCREEN 0. On every screen the entry
                // still rises 3 px per frame and expires after 10 frames.
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    if (this.m_ani[i2].value == 1) {
                        Tools.drawImage(g, this.imgNumber, 0, 45, 57, 27, this.m_ani[i2].posx, this.m_ani[i2].posy);
                    } else if (this.m_ani[i2].value == 2) {
                        Tools.drawImage(g, this.imgNumber, 57, 45, 57, 27, this.m_ani[i2].posx, this.m_ani[i2].posy);
                    } else if (this.m_ani[i2].value == 3) {
                        Tools.drawImage(g, this.imgNumber, 115, 44, 56, 28, this.m_ani[i2].posx, this.m_ani[i2].posy);
                    }
                }
                this.m_ani[i2].posy -= 3;
                this.m_ani[i2].ani++;
                if (this.m_ani[i2].ani == 10) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 10) {
                if (drawMpAni(g, this.m_ani[i2])) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 11) {
                if (this.m_ani[i2].anim != null) {
                    this.m_ani[i2].anim.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                    if (this.m_ani[i2].anim.IsEnd()) {
                        removeAni(i2);
                    }
                }
            } else if (this.m_ani[i2].type == 12) {
                this.m_ani[i2].ani++;
                // The animation starts after a 6-frame delay.
                if (this.m_ani[i2].ani >= 6 && this.m_ani[i2].anim != null) {
                    this.m_ani[i2].anim.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                    if (this.m_ani[i2].anim.IsEnd()) {
                        removeAni(i2);
                    }
                }
            }
        }
    }

    private void drawChat(Graphics g) {
        for (int i = 0; i < 6; i++) {
            if (this.m_enemy[i] != null) {
                this.m_enemy[i].drawChat(g);
            }
        }
        for (int i2 = 0; i2 < 6; i2++) {
            if (this.m_friend[i2] != null) {
                this.m_friend[i2].drawChat(g);
            }
        }
    }

    private void drawEnemy(Graphics g) {
        for (int i = 0; i < 6; i++) {
            if (this.m_enemy[i] != null) {
                this.m_enemy[i].draw(g);
            }
        }
    }

    /**
     * Draws num with 20x22 glyphs from imgNumber at source row add, taking digit d from source x d
     * * 20. The number rises 3 px per ani step. A negative ani draws nothing.
     */
    private void drawDigitAni(Graphics g, int add, int x, int y, int num, int ani) {
        int _y = add;
        if (ani < 0) {
            return;
        }
        // Splits num into decimal digits, least significant first: 305 gives showdigit = {5, 0, 3}
        // with n = 3, drawn back as 3, 0, 5. showdigit must hold as many entries as num has
        // digits, up to 10 for an int.
        int nn = num;
        int n = 0;
        // digits are stored least significant first
        while (nn > 0) {
            this.showdigit[n] = (byte) (nn % 10);
            nn /= 10;
            n++;
        }
        if (num == 0) {
            n = 1;
            this.showdigit[0] = 0;
        }
        // After the loop nn is below zero only when num was negative. Such a value draws one glyph
        // at source x 180 - num * 20 (num = -1 gives x 200) and ignores the rise.
        if (nn < 0) {
            Tools.drawImage(g, this.imgNumber, 180 - (nn * 20), _y, 20, 22, x, y);
            return;
        }
        for (int i = 0; i < n; i++) {
            Tools.drawImage(g, this.imgNumber, this.showdigit[(n - 1) - i] * 20, _y, 20, 22, x, y - (ani * 3));
            x += 20;
        }
    }

    private boolean drawHpAni(Graphics g, BTAni nani) {
        drawDigitAni(g, 0, nani.posx - 8, nani.posy - 64, nani.value, nani.ani);
        nani.ani = (byte) (nani.ani + 1);
        // Plain and gray numbers last 20 frames, ani 0 to 19.
        if (nani.ani == 20) {
            return true;
        }
        return false;
    }

    private boolean drawGreenHpAni(Graphics g, BTAni nani) {
        drawDigitAni(g, 72, nani.posx - 8, nani.posy - 64, nani.value, nani.ani);
        nani.ani = (byte) (nani.ani + 2);
        // Green numbers advance by 2 per frame, so this exact match needs an even starting ani. An
        // odd start never equals 28, and the byte keeps counting until it wraps.
        if (nani.ani == 28) {
            return true;
        }
        return false;
    }

    private boolean drawGrayHpAni(Graphics g, BTAni nani) {
        drawDigitAni(g, 94, nani.posx - 8, nani.posy - 64, nani.value, nani.ani);
        nani.ani = (byte) (nani.ani + 1);
        if (nani.ani == 20) {
            return true;
        }
        return false;
    }

    private boolean drawMpAni(Graphics g, BTAni nani) {
        drawDigitAni(g, 22, nani.posx - 8, nani.posy - 64, nani.value, nani.ani);
        nani.ani = (byte) (nani.ani + 2);
        // Same even-start rule as the green numbers: with a step of 2, only an even ani ever lands
        // on 28.
        if (nani.ani == 28) {
            return true;
        }
        return false;
    }

    private void drawMe(Graphics g) {
        for (int i = 0; i < 6; i++) {
            if (this.m_friend[i] != null) {
                this.m_friend[i].draw(g);
            }
        }
    }

    private boolean isBattleOver() {
        if (this.m_mode > 0) {
            return this.m_over;
        }
        // Outside modes above zero, an empty slot m_mind ends the battle as a loss (m_result 0).
        // In those modes m_over is only read here.
        if (this.m_friend[this.m_mind] == null) {
            this.m_over = true;
            this.m_result = 0;
            GameEngine.getChar().resetSeeking();
        }
        return this.m_over;
    }

    /**
     * Resets move playback and enters state 6 even when no move is queued; the caller acts on the
     * return value.
     */
    private boolean checkTurnFirst() {
        int move = 0;
        this.m_tick = 0;
        this.m_mfrom = 0;
        this.m_nmove = 0;
        this.m_nani = 0;
        this.m_st = 6;
        for (int i = 0; i < 6; i++) {
            // Each living unit with m_negative 2 gets an HP move of m_poison. Enemy ids are offset
            // by 6.
            if (this.m_enemy[i] != null && !this.m_enemy[i].m_dead && this.m_enemy[i].m_negative == 2) {
                addHPMove(1, i + 6, this.m_enemy[i].m_poison);
                move = 10;
            }
        }
        for (int i2 = 0; i2 < 6; i2++) {
            if (this.m_friend[i2] != null && !this.m_friend[i2].m_dead && this.m_friend[i2].m_negative == 2) {
                addHPMove(1, i2, this.m_friend[i2].m_poison);
                move = 10;
            }
        }
        if (move > 0) {
            // One end move follows the queued HP moves. With none queued, the method returns
            // false.
            addEndMove(10);
            return true;
        }
        return false;
    }

    /**
     * Ticks each timed state on the unit by one turn, and a counter reaching 0 clears its state.
     * Each counter is decremented only while its state is set.
     */
    private void checkTurnOver(BattleUnit pbu) {
        if (pbu.m_negative > 0) {
            pbu.m_negturn--;
            if (pbu.m_negturn == 0) {
                pbu.m_negative = 0;
            }
        }
        if (pbu.m_negativeNew > 0) {
            pbu.m_negNewturn--;
            if (pbu.m_negNewturn == 0) {
                pbu.m_negativeNew = 0;
            }
        }
        if (pbu.m_isYQShield2Dis) {
            pbu.m_isYQShield2Dis = false;
            pbu.m_isYQShieldActived = false;
        }
        if (pbu.m_sqBuffTurn > 0 && pbu.m_sqBuffType == 2) {
            pbu.m_sqBuffTurn--;
            if (pbu.m_sqBuffTurn == 0) {
                pbu.m_sqBuffActive = false;
            }
        }
        if (pbu.m_hasJuexueBuff) {
            for (int i = 0; i < 2; i++) {
                pbu.m_jxBuffturn[i]--;
                if (pbu.m_jxBuffturn[i] == 0) {
                    pbu.m_jxBuff[i] = 0;
                }
            }
        }
        if (pbu.m_isYQDebuff || pbu.m_isBingfengDebuff) {
            for (int i2 = 0; i2 < 8; i2++) {
                pbu.m_ngeYQturn[i2]--;
                if (pbu.m_ngeYQturn[i2] == 0) {
                    pbu.m_negtiveYQ[i2] = 0;
                }
            }
        }
        if (pbu.m_hasYqjxBuff) {
            for (int i3 = 0; i3 < 2; i3++) {
                pbu.m_yqjxBuffTurn[i3]--;
                if (pbu.m_yqjxBuffTurn[i3] == 0) {
                    pbu.m_yqjxBuffTurn[i3] = 0;
                }
            }
        }
        // m_assist is a bit set with one turn counter per bit: 16 atk, 4 hp, 1 def, 8 spd, 2
        // dodge.
        if ((pbu.m_assist & 16) > 0) {
            pbu.m_atkturn--;
            if (pbu.m_atkturn == 0) {
                pbu.m_assist &= ~16;
            }
        }
        if ((pbu.m_assist & 4) > 0) {
            pbu.m_hpturn--;
            if (pbu.m_hpturn == 0) {
                pbu.m_assist &= ~4;
                // When the hp bit expires, max HP is restored from m_maxhpb and current HP is
                // clamped down to it.
                pbu.m_maxhp = pbu.m_maxhpb;
                if (pbu.m_hp >= pbu.m_maxhp) {
                    pbu.m_hp = pbu.m_maxhp;
                }
            }
        }
        if ((pbu.m_assist & 1) > 0) {
            pbu.m_defturn--;
            if (pbu.m_defturn == 0) {
                pbu.m_assist &= ~1;
            }
        }
        if ((pbu.m_assist & 8) > 0) {
            pbu.m_spdturn--;
            if (pbu.m_spdturn == 0) {
                pbu.m_assist &= ~8;
            }
        }
        if ((pbu.m_assist & 2) > 0) {
            pbu.m_dodgeturn--;
            if (pbu.m_dodgeturn == 0) {
                pbu.m_assist &= ~2;
            }
        }
        if (pbu.m_meffect == 2 || pbu.m_meffect == 3) {
            pbu.m_mturn--;
            if (pbu.m_mturn == 0) {
                pbu.clearEffect();
            }
        }
    }

    private void newTurn() {
        // Units flagged m_off are dropped after their counters tick, so the reset loops below see
        // only the units that remain.
        for (int i = 0; i < 6; i++) {
            if (this.m_enemy[i] != null) {
                this.m_enemy[i].m_wait = true;
                checkTurnOver(this.m_enemy[i]);
                if (this.m_enemy[i].m_off) {
                    this.m_enemy[i] = null;
                }
            }
        }
        for (int i2 = 0; i2 < 6; i2++) {
            if (this.m_friend[i2] != null) {
                this.m_friend[i2].m_wait = true;
                checkTurnOver(this.m_friend[i2]);
                if (this.m_friend[i2].m_off) {
                    this.m_friend[i2] = null;
                }
            }
        }
        // Friends are reset before enemies.
        for (int i3 = 0; i3 < 6; i3++) {
            if (this.m_friend[i3] != null) {
                this.m_friend[i3].reset();
            }
        }
        for (int i4 = 0; i4 < 6; i4++) {
            if (this.m_enemy[i4] != null) {
                this.m_enemy[i4].reset();
            }
        }
        this.m_st = 2;
        this.m_tick = 0;
    }

    /**
     * Builds the action menu for the unit in slot m_mind. Requires m_mind + 1 < 6 and room for 11
     * entries in m_actopt.
     */
    private void preAction() {
        int xuanyun;
        this.m_curplayer = true;
        this.actsel = 0;
        // -1 means no preselected action.
        this.actsel = -1;
        if (this.m_friend[this.m_mind].m_jxBuff == null) {
            xuanyun = 0;
        } else {
            xuanyun = this.m_friend[this.m_mind].m_jxBuff[1];
        }
        // Control is taken away here only when slot m_mind + 1 holds a unit. It is lost on
        // m_negative 5 or 3, on m_jxBuff[1] above 0, on YQ_DEBUF_BINGFENG, or on death. That
        // unit's m_sact is cleared either way.
        if (this.m_friend[this.m_mind + 1] != null) {
            if (this.m_friend[this.m_mind].m_negative == 5 || this.m_friend[this.m_mind].m_negative == 3 || xuanyun > 0) {
                this.m_curplayer = false;
            }
            if (this.m_friend[this.m_mind].m_isYQDebuff || this.m_friend[this.m_mind].m_isBingfengDebuff) {
                for (int i = 0; i < 8; i++) {
                    if (this.m_friend[this.m_mind].m_negtiveYQ[i] == BattleUnit.YQ_DEBUF_BINGFENG) {
                        this.m_curplayer = false;
                        break;
                    }
                }
            }
            if (this.m_friend[this.m_mind].IsDeath()) {
                this.m_curplayer = false;
            }
            int i2 = this.m_mind + 1;
            this.m_friend[i2].m_sact = 0;
        }
        if (this.m_curplayer) {
            boolean isYqBingFeng = false;
            if (this.m_friend[this.m_mind].m_isYQDebuff || this.m_friend[this.m_mind].m_isBingfengDebuff) {
                int i3 = 0;
                while (true) {
                    if (i3 >= 8) {
                        break;
                    } else if (this.m_friend[this.m_mind].m_negtiveYQ[i3] == BattleUnit.YQ_DEBUF_BINGFENG) {
                        isYqBingFeng = true;
                        break;
                    } else {
                        i3++;
                    }
                }
            }
            // Auto battle, the same disabling states, or a set m_xuli leave only option 10. m_xuli
            // is cleared here, so it applies to one menu.
            if (GameEngine.getChar().autobt || this.m_friend[this.m_mind].m_negative == 5 || this.m_friend[this.m_mind].m_negative == 3 || xuanyun > 0 || this.m_friend[this.m_mind].IsDeath() || this.m_friend[this.m_mind].m_xuli || isYqBingFeng) {
                if (this.m_friend[this.m_mind].m_xuli) {
                    this.m_friend[this.m_mind].m_xuli = false;
                }
                this.m_actopt[0] = 10;
                this.m_nactopt = 1;
                return;
            }
            for (int i4 = 0; i4 < 11; i4++) {
                this.m_actopt[i4] = (byte) i4;
            }
            this.m_nactopt = 11;
            Role r = GameEngine.getChar();
            // m_btact stores the last choice plus one; 0 means there is nothing to restore.
            if (r.m_btact > 0) {
                this.actsel = (byte) (r.m_btact - 1);
                return;
            } else {
                return;
            }
        } else if (GameEngine.getChar().autobt) {
            this.m_actopt[0] = 10;
            this.m_nactopt = 1;
        } else {
            this.m_actopt[0] = 0;
            this.m_actopt[1] = 1;
            this.m_actopt[2] = 2;
            this.m_actopt[3] = 3;
            this.m_actopt[4] = 6;
            this.m_actopt[5] = 9;
            this.m_actopt[6] = 10;
            this.m_nactopt = 7;
        }
    }

}
