package com.quadator.modao;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle implements ListLineImpl {
  class BTAni {
    
    byte type;
    short posx;
    short posy;
    short posx2;
    short posy2;
    byte ani;
    Animation anim, animBg;
    AnimationByFrame animBF;
    AnimationByFrame animBF2;
    int aniBFSid;
    boolean startedBF2;
    
    int value;
    boolean isMirror; //animBF动画镜像 
    String tip;

  }
  
  private static final String SKILLTAB[] = { "普", "法", "辅" };

  /**
   * Static, so the selected role and pet skill tabs carry over to every later Battle.
   */
  private static int m_curRskillType = 0;
  private static int m_curPskillType = 0;

  private Image m_imgAlpha;
  private int m_skillSx, m_skillSy;
  private int m_skillUnitW, m_skillUnitH;
  private int tabWidth;

  private GameEngine m_ge;
  public byte m_st;
  public byte m_type;

  private int m_tick;
  private BattleUnit[] m_enemy = new BattleUnit[6];
  private BattleUnit[] m_friend = new BattleUnit[6];
  private BTAni[] m_ani = new BTAni[40];
  private byte m_nani;
  private BTAni[] m_fani = new BTAni[3];
  private byte m_nfani;
  private byte targetsel;

  int guideAction;
  int guideAction2;

  SuperListBox lineBt;

  public byte m_mode;
  private byte m_mind;
  private byte m_st2;
  private boolean m_curplayer;

  private Animation a_heal;
  private Backpack m_pack;
  private Animation adie;
  private long m_start;

  /**
   * Mode 0 draws the role skill tabs and any other mode draws the pet tabs; the selected tab is
   * drawn in cyan and the others in gray.
   */
  private void drawSkillTabs(Graphics g, int mode) {

    int dx = m_skillSx;
    int dy = m_skillSy;

    for (int i = 0; i < 3; i++) {
      if (mode == 0) {
        g.setColor(i == m_curRskillType ? 0x4FFDFF : 0xA8A8A8);
      } else {
        g.setColor(i == m_curPskillType ? 0x4FFDFF : 0xA8A8A8);
      }
      m_ge.drawTabBarWidth(g, dx + tabWidth * i, dy, SKILLTAB[i], tabWidth, 20);
    }

  }

  private void drawPetSkillNew(Graphics g) {

    int dx = m_skillSx;
    int dy = m_skillSy;

    Tools.drawImage(g, m_imgAlpha, dx, dy);
    drawSkillTabs(g, 1);

    dx -= 3;
    dy += Tools.tabHeight;
    Role cm = GameEngine.getChar();
    int btind = cm.getBattlePet();
    Pet pet = cm.getPet(btind);

    if (pet != null) {
      pet.mapToActiveSkill();
      int skillNum = pet.getActiveSkillNmu();
      Image skillImg;
      String sname;
      int count = 0;
      int id;
      int petRealId = GameEngine.getPetRealId(pet.m_id), jie = GameEngine.getPetJie(pet.m_id);
      for (int i = 0; i < skillNum; i++) {
        id = pet.getActiveSkill(i);
        // 高级技能中只显示特殊宠物技能
        if (id > 160 && !Pet.isSpecialPetSkill(id)) {
          return;
        }
        // With jie above 0, a YaQing pet shows the one image for its jie on every skill, whatever
        // the skill id.
        if (PetShow.isYaQing(petRealId) && jie > 0) {
          skillImg = Tools.loadImageCommon("/res/skill/skYqjx_" + jie + ".png");
        } else {
          skillImg = Tools.loadImageCommon("/res/skill/sk" + id + ".png");
        }
        sname = m_ge.chgPetSkillNameIfNeed(id, pet.m_id);

        // Only skills of the selected tab take a cell, and count gives the next free cell in a
        // two-column grid; for example count 3 sits at column 1, row 1, so one unit width right
        // and one unit height down.
        if (m_ge.findSkillType4Pet(id) == m_curPskillType) {

          int offx = (count % 2) * m_skillUnitW;
          int offy = (count / 2) * m_skillUnitH;
          Tools.drawImage(g, skillImg, dx + offx, dy + offy);
          g.setColor(0xffffff);
          g.drawSizedString(sname, 14, dx + 60 + offx, dy + 4 + offy, 0);
          g.setColor(0xAAAAAA);
          g.drawSizedString("消耗" + pet.getActiveSkillMana(i), 14, dx + 60 + offx, dy + 4 + 18 + offy, 0);
          g.drawSizedString("目标" + pet.getSkillTarget(i), 14, dx + 60 + offx, dy + 4 + 36 + offy, 0);
          count++;
        }
      }

    }
  }

  private void drawPetSkill(Graphics g) {
  }

  private void drawMyPets(Graphics g) {

    MainCanvas.getIns().drawST_BK(g, "召唤宠物", "确定", "返回");
    m_ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "宠物名称", 20);
    m_ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "等  级", 20);

    if (lineBt != null) {
      lineBt.draw(g);
    }
    MainCanvas.drawLinesDeFault(g);
  }

  private void drawBattleItem(Graphics g) {
    m_pack.draw(g);
  }

  private void drawBattleWait(Graphics g) {
    drawBtBg(g);
    drawEnemy(g);
    drawMe(g);
    drawChat(g);
    g.setColor(0xffffff);
    String s = "等待对方行动...";
    int width = Tools.getW(s);
    g.drawString(s, (Const.SCREEN_WIDTH - width) / 2, 100, 20);
  }

  private void drawBtBg(Graphics g) {
    m_ge.drawMap(g);
    // The alpha overlay is drawn only when MOBILE_SCREEN is 0.
    if (MainCanvas.MOBILE_SCREEN == 0) {
      NoticeBoard.drawAlpha(g);
    }
  }

  private void drawAction(Graphics g) {

    switch (m_st2) {
      case 1:
        drawBattle(g);
        drawUI(g);
        if (m_enemy[targetsel] != null) {
          int dx = m_enemy[targetsel].posx;
          int dy = m_enemy[targetsel].posy;
          int tagy;
          if (m_enemy[targetsel].getHeight() > 60) {
            // The marker sits 20 px above the unit's top, with height capped at 60, and moves 1 px
            // on odd ticks; for example dy 200 and height 90 on an odd tick gives 200 - 20 - 60 -
            // 1 = 119.
            tagy = dy - 20 - 60 - (m_tick % 2);
          } else {
            tagy = dy - 20 - m_enemy[targetsel].getHeight() - (m_tick % 2);
          }

          Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx - 6, tagy);

          g.setColor(255, 255, 255);
          dx -= Tools.getW(m_enemy[targetsel].m_name) / 2;
          // Enemy names are hidden in KunLun and in DXSL, but only in this state.
          if (!GameEngine.getChar().m_isInKunLun
                  && !m_ge.isInDXSL()) {
            g.drawString(m_enemy[targetsel].m_name, dx, tagy - 10, 36);
          }
        }
        break;
      case 2: {
        drawBattle(g);
        drawUI(g);
        int dx = m_enemy[targetsel].posx;
        int dy = m_enemy[targetsel].posy;
        int tagy;
        if (m_enemy[targetsel].getHeight() > 60) {
          tagy = dy - 20 - 60 - (m_tick % 2);
        } else {
          tagy = dy - 20 - m_enemy[targetsel].getHeight() - (m_tick % 2);
        }
        Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx - 6, tagy);
        g.setColor(255, 255, 255);
        dx -= Tools.getW(m_enemy[targetsel].m_name) / 2;
        g.drawString(m_enemy[targetsel].m_name, dx, tagy - 10, 36);

        if ((guideAction == 2 || guideAction == 0 || guideAction == 7) && (m_curplayer) || (guideAction2 == 2 || guideAction2 == 0) && (!m_curplayer)) {

          int tag = getPrevTarget();
          dx = m_enemy[tag].posx;
          dy = m_enemy[tag].posy;

          if (m_enemy[tag].getHeight() > 60) {
            tagy = dy - 20 - 60;
          } else {
            tagy = dy - 20 - m_enemy[tag].getHeight();
          }

          m_ge.drawGuideArrowVer(g, dx - 16, tagy, "点击选择敌方对象");
        }
        break;
      }
      case 3:
        drawBattleItem(g);
        break;
      case 4: {
        drawBattle(g);
        if (MainCanvas.MOBILE_SCREEN != 1) {
          drawUI(g);
        }

        int dx = m_friend[targetsel].posx;
        int dy = m_friend[targetsel].posy;

        int h;
        // Units of type 1 use a fixed height of 60, and any height above 80 is capped so the
        // marker stays close to the unit.
        if (m_friend[targetsel].m_type == 1) {
          h = 60;
        } else {
          h = m_friend[targetsel].getHeight();
        }
        if (h > 80) {
          h = 80;
        }

        Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx - 6, dy - 20 - h - (m_tick % 2));

        // The arrow for the current player uses guideAction, and for the other player
        // guideAction2.
        if ((guideAction == 1) && (m_curplayer) || (guideAction2 == 1) && (!m_curplayer)) {
          
          int tag = (int) m_mind;
          dx = m_friend[tag].posx;
          dy = m_friend[tag].posy;
          int tagy;
          if (m_friend[targetsel].getHeight() > 60) {
            tagy = dy - 20 - 60;
          } else {
            tagy = dy - 20 - m_friend[targetsel].getHeight();
          }

          m_ge.drawGuideArrowHor(g, dx - 30, tagy, "点击对象进行加血");
        }
        break;
      }
      case 5:
        drawBattle(g);
        drawRoleSkillNew(g);
        break;
      case 6:
        drawMyPets(g);
        break;
      case 7:
        drawBattle(g);
        drawPetSkillNew(g);
        break;
    }
    // draw timecounter
    switch (m_st2) {
      case 1:
      case 2:
      case 4: {
        int left;
        // Turn time is 10 s for types 24, 101 and 102, 15 s for types 54, 55 and 87, and 30 s
        // otherwise; whole seconds are counted down from m_start, so 12.5 s into a 30 s turn shows
        // 18, and it stops at 0.
        if (m_type == 24 || m_type == 101 || m_type == 102) {
          left = (int) (10 - (System.currentTimeMillis() - m_start) / 1000);
        } else if (m_type == 54 || m_type == 55 || m_type == 87) {
          left = (int) (15 - (System.currentTimeMillis() - m_start) / 1000);
        } else {
          left = (int) (30 - (System.currentTimeMillis() - m_start) / 1000);
        }
        if (left < 0) {
          left = 0;
        }
        if (MainCanvas.MOBILE_SCREEN == 0) {
          // The 100 px wide counter is centred horizontally and placed 40 px below CENTER_Y when
          // the screen is centred, otherwise 40 px from the top.
          int i = (MainCanvas.SCREEN_WIDTH - 100) >> 1;
          int i1 = MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0;
          i1 += 40;
          drawTime(g, left, i, i1);
        }
        break;
      }
      case 3:
      case 5:
      case 6:
      case 7: {
        int left;
        if (m_type == 24 || m_type == 101 || m_type == 102) {
          left = (int) (10 - (System.currentTimeMillis() - m_start) / 1000);
        } else if (m_type == 54 || m_type == 55 || m_type == 87) {
          left = (int) (15 - (System.currentTimeMillis() - m_start) / 1000);
        } else {
          left = (int) (30 - (System.currentTimeMillis() - m_start) / 1000);
        }
        if (left < 0) {
          left = 0;
        }
        if (MainCanvas.MOBILE_SCREEN == 0) {
          int i = (MainCanvas.SCREEN_WIDTH - 100) >> 1;
          int i1 = MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0;
          i1 += 40;
          drawTime(g, left, i, i1);
        }
        break;
      }
    }
  }

  private void nextMove() {
    m_tick = 0;

    // Every living unit runs Check before Wait, friends first and then enemies.
    for (int i = 0; i < 6; i++) {
      if (m_friend[i] != null) {
        m_friend[i].Check();
        m_friend[i].Wait();
      }
    }
    for (int i = 0; i < 6; i++) {
      if (m_enemy[i] != null) {
        m_enemy[i].Check();
        m_enemy[i].Wait();
      }
    }

    // checkDef runs while m_st is still 4; in mode 2 a side with no living unit then sets m_st to
    // 7.
    m_st = 4;
    checkDef();

    if (m_mode == 2) {
      boolean meLive = false;
      for (int i = 0; i < 6; i++) {
        if (m_friend[i] != null
                && !m_friend[i].m_dead) {
          meLive = true;
        }
      }
      if (!meLive) {
        m_st = 7;
      }

      boolean enLive = false;
      for (int i = 0; i < 6; i++) {
        if (m_enemy[i] != null
                && !m_enemy[i].m_dead) {
          enLive = true;
        }
      }
      if (!enLive) {
        m_st = 7;
      }
    }

  }

  private void checkMove() {
    // When popBattle returns false a new turn starts; otherwise the popped move is played.
    if (!popBattle()) {
      newTurn();
    } else {
      beginMove();
    }
  }

  /**
   * All add*Ani methods share the fixed 40-slot pool m_ani: a slot's BTAni is created on first use
   * and reused after that, so fields a method does not set keep earlier values, and anything added
   * while the pool is full is dropped without notice.
   */
  private void addNumberAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 1;
        // Coordinates are stored as short, so values outside -32768..32767 wrap around.
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].ani = 0;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  private void addGreenNumberAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 13;
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].ani = 0;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  private void addGrayNumberAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 14;
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].ani = 0;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  private void addHitAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 2;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }
  }

  private void addBaojiAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 3;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }
  }

  private void addTipAni(String txt) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 4;
      m_ani[m_nani].tip = txt;
      m_nani++;
    }
  }

  private void addCallAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 5;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }
  }

  private void addCatchAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 6;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }

  }

  private void addCastAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 7;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }
  }

  private void addUseAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 8;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_ani[m_nani].anim = a_heal.clone3();
      m_nani++;
    }
  }

  /**
   * Uses the separate three-slot m_fani pool, not m_ani; a fourth entry before the pool is cleared
   * is dropped.
   */
  private void addBackAni(int x, int y, int s) {
    if (m_nfani < 3) {
      if (m_fani[m_nfani] == null) {
        m_fani[m_nfani] = new BTAni();
      }
      // Type 8 entries (use, skill, back, death) all play from their anim fields rather than from
      // value.
      m_fani[m_nfani].type = 8;
      m_fani[m_nfani].posx = (short) x;
      m_fani[m_nfani].posy = (short) y;
      m_fani[m_nfani].anim = loadSkillAnim(s);
      m_nfani++;
    }
  }

  /**
   * Fills posx2/posy2 of the next free slot without claiming it, so it has to run before the
   * addSkillAni call that then takes that same slot; when all 40 slots are used it does nothing.
   */
  private void addSkillBF2Pos(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }

      m_ani[m_nani].posx2 = (short) x;
      m_ani[m_nani].posy2 = (short) y;
    }
  }

  /**
   * Each skill id picks one animation source: ids 211, 212 and 218 to 223 use frame animations
   * (211 gives 1, 212 gives 2, and otherwise s - 215, so 218 gives 3 and 223 gives 8), and every
   * other id uses loadSkillAnim.
   */
  private void addSkillAni(int x, int y, int s, boolean isM) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 8;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      if (s == 218 || s == 219) {
        m_ani[m_nani].animBF = loadFMSkillAnim(s - 215);
        m_ani[m_nani].aniBFSid = s;
        m_ani[m_nani].anim = null;
        m_ani[m_nani].animBF2 = null;
      } else if (s == 211) {
        m_ani[m_nani].animBF = loadFMSkillAnim(1);
        m_ani[m_nani].anim = null;
        m_ani[m_nani].animBF2 = null;
      } else if (s == 212) {
        m_ani[m_nani].animBF = loadFMSkillAnim(2);
        m_ani[m_nani].anim = null;
        m_ani[m_nani].animBF2 = null;
      } else if (s == 220 || s == 221 || s == 222 || s == 223) {
        m_ani[m_nani].animBF = loadFMSkillAnim(s - 215);
        // Only 222 gets a second frame animation, number 9, in animBF2.
        if (s == 222) {
          m_ani[m_nani].animBF2 = loadFMSkillAnim(9);
        }
        m_ani[m_nani].aniBFSid = s;
        m_ani[m_nani].anim = null;
      } else {
        m_ani[m_nani].animBF = null;
        m_ani[m_nani].animBF2 = null;
        m_ani[m_nani].anim = loadSkillAnim(s);
      }
      // These listed skill ids also get a background layer drawn with the main skill animation.
      if (s == 2 || s == 5 || s == 6
              || s == 12 || s == 17 || s == 18
              || s == 3 || s == 7 || s == 11
              || s == 15 || s == 19 || s == 28 || s == 31) {
        m_ani[m_nani].animBg = loadSkillAnimBg(s);
      }

      m_ani[m_nani].isMirror = isM;

      m_nani++;
    }
  }

  private void addDieAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 8;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      // Every death entry holds the same adie object, so they all share its playback state.
      m_ani[m_nani].anim = adie;
      m_nani++;
    }
  }

  private void addSpecialAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 12;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_ani[m_nani].ani = 0;
      m_ani[m_nani].anim = new Animation();
      m_ani[m_nani].anim.init("dogAtk", "dogAtk");
      m_ani[m_nani].anim.SetCurAni(0);
      m_ani[m_nani].anim.SetLoop(false);
      m_nani++;
    }
  }

  private void addEffectAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 9;
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  private void addMPNumberAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 10;
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].ani = 0;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  private void addExtraAnim(int x, int y, int itemid) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 11;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_ani[m_nani].anim = loadExSkillAnim(itemid);
      m_nani++;
    }
  }

}
