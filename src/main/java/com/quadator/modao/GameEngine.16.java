package com.quadator.modao;
import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameEngine {

  public static final String[] GUIDE_TEAM;

  public static final String[] GUIDE_TASK;

  public static final String[] GUIDE_PACKFULL;

  public static MainCanvas m_parent;

  short[][] hotkeyPos;
  private int m_tabticker;
  public static int tabTickerSpeed;
  static public Role m_role;

  Image imgHotKeyName;

  static public int heroAssignPosX = 370;
  static public int heroAssignPosY = 413;
  static public int petAssignPosX = 370;
  static public int petAssignPosY = 413;
  static public int leftPosX = 300;
  static public int mailPosX = 300;
  static public int mailPosY = 413;
  static public int arenaPosY = 130;
  static public int guajiPosY = 130;
  static public int packPosX = 0;
  static public int packPosY = 134;
  static public int mallPosX = 0;
  static public int mallPosY = 194;
  static public int menuPosX = 230;
  static public int menuPosY = 413;
  static public int switchPosX = 737;
  static public int switchPosY = 194;
  static public int chestPosY = 130;
  static public int activityPosX = 737;
  static public int activityPosY = 130;
  // 工具栏
  static public int tabTickerPosX1 = 737;
  static public int tabTickerPosY = 130;
  static public int tabTickerClipW = 737;
  static public int tabTickerClipH = 130;
  static public int hotkeyNameW = 737;
  static public int hotkeyNameH = 130;

  public Image imgHotKeys[];
  public Image imgTabTicker;
  public byte[] indexsHotKeyNames;

  public Animation animAddPoint;
  private Animation aniWbIcon;

  private Animation aniSwitchStars;

  private Animation aniTotalSwitch;
  private Image m_imgTotalSwitch;
  private int m_tabtickerState;
  public Image m_imgCharFaceBg;

  private int m_hpani;
  private int m_mpani;
  private int m_hideani;
  private boolean m_hprecover;
  private boolean m_mprecover;
  private boolean m_hiderecover;

  private Image m_hotkeyBg;

  public Image m_imgCharExps;

  private Image m_imgRepairEqp;
  private int m_repairType;
  private int m_activityType;
  private int m_iconsState;
  private int m_totalIcons;
  private Image[] m_activityIcon;
  public BuffInfo m_buffInfo;
  public int m_totalIconsPosX, m_totalIconsPosY;
  public boolean m_hasSysMail;
  public Image imgsysMailIcon;

  //宠物祓灵动画
  private Animation m_petJieAni;
  private int petJiePosX;
  private Animation m_petJieTip;
  private Image m_petJieType;

  public boolean m_isInKuafu;
  public int vipPosX, vipPosY;


  void drawHotKey(Graphics g, int hk, int x, int y) {
    // Indices past the image array draw nothing.
    if (hk < imgHotKeys.length) {
      drawHotkeyBg(g, x, y);
      if (hk == 6 && m_hprecover) {
        drawHPRecover(g, x, y);
      }

      if (hk == 7 && m_mprecover) {
        drawMPRecover(g, x, y);
      }
      if (hk == 5 && m_hiderecover) {
        drawHideRecover(g, x, y);
      }
      g.drawImage(imgHotKeys[hk], x + 8, y + 8, Graphics.LEFT | Graphics.TOP);
      // The name strip is a two-column sheet of hotkeyNameW by hotkeyNameH cells.
      // indexsHotKeyNames[hk] picks a cell: column is index % 2 and row is index / 2. So index 5
      // reads from (hotkeyNameW, 2 * hotkeyNameH).
      int nameImgX = hotkeyNameW * (indexsHotKeyNames[hk] % 2);
      int nameImgY = hotkeyNameH * (indexsHotKeyNames[hk] / 2);
      g.drawRegion(imgHotKeyName, nameImgX, nameImgY, hotkeyNameW, hotkeyNameH, 0, x - 4, y + 30, Graphics.LEFT | Graphics.TOP);
    }
  }

  /**
   * This is the same as drawHotKey, but it has no name label and no hide cooldown overlay.
   */
  public void drawHotKeySingle(Graphics g, int hk, int x, int y) {
    if (hk < imgHotKeys.length) {
      drawHotkeyBg(g, x, y);
      if (hk == 6 && m_hprecover) {
        drawHPRecover(g, x, y);
      }

      if (hk == 7 && m_mprecover) {
        drawMPRecover(g, x, y);
      }

      g.drawImage(imgHotKeys[hk], x + 8, y + 8, Graphics.LEFT | Graphics.TOP);
    }
  }

  void drawWorldBossIcon(Graphics g, int x, int y) {
    if (aniWbIcon == null) {
      aniWbIcon = new Animation();
      aniWbIcon.init("bossIconAni", "bossIconAni");
      aniWbIcon.SetCurAni(0);
      aniWbIcon.SetLoop(true);
    }
    drawHotkeyBg(g, x, y);

    if (m_activityType == 2) {
      // Activity type 2 draws the boss icon 10 px further left than other types.
      Tools.drawImage(g, imgWbIcon, x - 2, y + 8);
    } else {
      Tools.drawImage(g, imgWbIcon, x + 8, y + 8);
    }
    Tools.drawImage(g, imgWbTxt, x - 2, y + 30);
    aniWbIcon.DrawAni(g, x + 22, y + 22, 0);
  }

  public Image imgWbIcon, imgWbTxt;
  public int tickerSpeed;

  private void drawTotalIcons(Graphics g, int x, int y) {
    if (aniSwitchStars == null) {
      aniSwitchStars = new Animation();
      aniSwitchStars.init("bossIconAni", "bossIconAni");
      aniSwitchStars.SetCurAni(0);
      aniSwitchStars.SetLoop(true);
    }
    if (m_imgTotalSwitch == null) {
      m_imgTotalSwitch = Tools.loadImageCommon("/res/pic/activityIcons/totalSwitch.png");
    }
    if (aniTotalSwitch == null) {
      aniTotalSwitch = new Animation();
      aniTotalSwitch.init("activityIcons/totalSwitch", "activityIcons/totalSwitch");
      aniTotalSwitch.SetLoop(false);
    }
    drawHotkeyBg(g, x, y);
    if (m_iconsState == 0) {
      Tools.drawImage(g, m_imgTotalSwitch, 0, 0, 44, 44, x + 3, y + 3);
    } else if (m_iconsState == 3) {
      Tools.drawImage(g, m_imgTotalSwitch, 132, 0, 44, 44, x + 3, y + 3);
    }
    aniSwitchStars.DrawAni(g, x + 24, y + 24, 0);
    // The activity icons open into the columns left of this switch, starting 66 px to its left.
    m_totalIconsPosX = x - 66;
    m_totalIconsPosY = y;

    // 1: expanding, 2: collapsing, 3: expanded, 0: collapsed
    if (m_iconsState == 1) {
      if (aniTotalSwitch != null) {
        aniTotalSwitch.DrawAni(g, 0, x + 25, y + 25, false, 0);
      }
      drawActivityIcons(g, 1);

      // Each transition lasts exactly three frames, reaching 22 * 3. tickerSpeed is a shared
      // field, so it goes back to 0 before the next transition starts.
      tickerSpeed += 22;
      if (tickerSpeed >= 22 * 3) {
        tickerSpeed = 0;
        m_iconsState = 3;
      }
    } else if (m_iconsState == 2) {
      if (aniTotalSwitch != null) {
        aniTotalSwitch.DrawAni(g, 1, x + 25, y + 25, false, 0);
      }
      drawActivityIcons(g, 2);
      tickerSpeed += 22;
      if (tickerSpeed >= 22 * 3) {
        tickerSpeed = 0;
        m_iconsState = 0;
      }
    } else if (m_iconsState == 3) {
      drawActivityIcons(g, 0);
    }

  }

  private void drawActivityIcons(Graphics g1, int state) {

    int cnt = 0;
    // While expanding, the row spacing is tickerSpeed. It takes 0, 22 and 44 on successive frames
    // before state 3 fixes it at 66. Collapsing runs the same steps in reverse.
    int heightOffset = 22 * 3;

    if (state == 1) {
      heightOffset = tickerSpeed;
    } else if (state == 2) {

      heightOffset = 22 * 3 - tickerSpeed;
    }

    int offsetX = m_totalIconsPosX;
    int ty = m_totalIconsPosY;

    for (int i = 0; i < m_totalIcons; i++) {
      if (m_activityIcon[i] == null) {
        cnt++;
        continue;
      }
      // Null icons are skipped without using a slot, so slot k = i - cnt. Slots fill four per
      // column, top to bottom, and each new column sits 66 px further left. With heightOffset 66,
      // slot 5 lands at (offsetX - 66, ty + 66).
      drawHotkeyBg(g1, offsetX + ((i - cnt) / 4) * -66, ty + ((i - cnt) % 4) * heightOffset);
      g1.drawImage(m_activityIcon[i], offsetX - 2 + ((i - cnt) / 4) * -66, ty + 8 + ((i - cnt) % 4) * heightOffset, Graphics.LEFT | Graphics.TOP);
    }
  }

  //系统邮件
  public void drawSysMailIcon(Graphics g, int x, int y) {
    if (aniWbIcon == null) {
      aniWbIcon = new Animation();
      aniWbIcon.init("bossIconAni", "bossIconAni");
      aniWbIcon.SetCurAni(0);
      aniWbIcon.SetLoop(true);
    }
    drawHotkeyBg(g, x, y);
    // The first call only loads the image, so the icon appears from the next frame on.
    if (imgsysMailIcon == null) {
      imgsysMailIcon = Tools.loadImageCommon("/res/pic/sysMail.png");
    } else {
      g.drawImage(imgsysMailIcon, x + 8, y + 8, Graphics.LEFT | Graphics.TOP);
    }
    aniWbIcon.DrawAni(g, x + 22, y + 22, 0);
  }

  //帐号等级图标框
  private void drawCharFaceBg(Graphics g, int x, int y, boolean isPet) {
    int imgIdx = getChar().m_vipFrameIdx;
    int srcX = isPet ? 140 : 0;
    if (m_imgCharFaceBg == null) {
      m_imgCharFaceBg = Tools.loadImage("/res/pic/charFaceBg.png");
    }
    // Cells are 140 by 70 px, with hero frames in the left column and pet frames in the right. The
    // row comes from m_vipFrameIdx, so index 2 reads from y = 140.
    Tools.drawImage(g, m_imgCharFaceBg, srcX, imgIdx * 70, 140, 70, x, y);
  }

  public void drawHotkeyBg(Graphics g, int x, int y) {
    if (m_hotkeyBg == null) {
      m_hotkeyBg = Tools.loadImage("/res/pic/hotkeyBg.png");
    }
    Tools.drawImage(g, m_hotkeyBg, x, y);
  }

  private byte m_hottab;
  public boolean m_cheatSeek, m_cheatAutoFuben;
  public MailSys m_mail;
  public int botHeight;
  public Image imgFoot05;
  public boolean m_guideOpPak;
  public boolean m_guidePackFull;
  public boolean m_guideTeam;
  public byte m_guideTeamStep, m_guideTaskStep, m_guidePackFullStep;
  private Animation aniKFZB;

  private void drawCharPet(Graphics g) {
    if (MainCanvas.MOBILE_SCREEN == 0) {
      if (m_role.imgHead == null) {
        m_role.imgHead = Tools.loadImage("/res/pic/head" + ((int) m_role.head) + ".png");
      }
      int destX, destY, width;
      destX = 4;
      destY = 2;
      g.drawImage(m_role.imgHead, destX, destY, Graphics.LEFT | Graphics.TOP);
      drawCharFaceBg(g, 0, 0, false);
      destX = 36;
      destY = 52;
      drawDigit2(g, 2, destX, destY, m_role.level);

      int max = m_imgCharExps.getWidth();
      destX = 69;//74-5;
      destY = 20;
      if (m_role.getHP() >= m_role.getMaxHP()) {
        width = max;
      } else {
        // The product is taken in double so hp times bar width cannot overflow int. For example,
        // 150 of 600 HP on an 80 px bar gives 20 px. Full or overfull values draw the whole bar.
        width = (int) ((double) m_role.getHP() * max / m_role.getMaxHP());
      }
      Tools.drawImage(g, m_imgCharExps, 0, 0, width, 6, destX, destY);

      destY += 10;
      if (m_role.getMP() >= m_role.getMaxMP()) {
        width = max;
      } else {
        width = (int) ((double) m_role.getMP() * max / m_role.getMaxMP());
      }
      Tools.drawImage(g, m_imgCharExps, 0, 10, width, 6, destX, destY);

      destY += 10;
      if (m_role.getExp() >= m_role.getNextExp()) {
        width = max;
      } else {
        width = (int) ((double) m_role.getExp() * max / m_role.getNextExp());
      }
      Tools.drawImage(g, m_imgCharExps, 0, 20, width, 6, destX, destY);

      int ind = m_role.getBattlePet();
      drawCharFaceBg(g, 0, 58, true);
      if (ind >= 0) {
        Pet p = m_role.getPet(ind);
        destX = 36;
        destY = 110;
        drawDigit2(g, 2, destX, destY, p.m_level);

        if (m_role.imgPetHead == null) {

          Monster pmon = findMonster(p.m_id);

          m_role.imgPetHead = Tools.loadImage("/res/head/mhead" + pmon.getPic() + ".png");
        }

        destX = 18;
        destY = 74;
        g.drawImage(m_role.imgPetHead, destX, destY, Graphics.LEFT | Graphics.TOP);

        destX = 69;
        destY = 78;
        // Unlike the hero bars, pet bars are not clamped to the full width.
        width = (int) ((double) p.m_hp * max / p.getMaxHP());
        Tools.drawImage(g, m_imgCharExps, 0, 0, width, 6, destX, destY);
        destY += 10;
        width = (int) ((double) p.m_mp * max / p.getMaxMP());
        Tools.drawImage(g, m_imgCharExps, 0, 10, width, 6, destX, destY);
        destY += 10;
        width = (int) ((double) p.getExp() * max / p.getNextExp());
        Tools.drawImage(g, m_imgCharExps, 0, 20, width, 6, destX, destY);
      } else {
        drawHotKeySingle(g, 9, 10, 66);
      }
      if (m_role.canAssign()) {
        animAddPoint.DrawAni(g, heroAssignPosX, heroAssignPosY, 0);
      } else if (m_role.canPetAssign()) {
        animAddPoint.DrawAni(g, petAssignPosX, petAssignPosY, 0);
      }
    }
    // Buffs are drawn in every screen mode, but the portraits only when MOBILE_SCREEN is 0.
    if (m_buffInfo != null && m_buffInfo.m_nBuff > 0) {
      m_buffInfo.drawBuffs(g);
    }
  }

  public void setHotkey(int index, int cmd) {

    m_parent.setHotkey(index, cmd);
  }

  public void drawHotkeyDef(Graphics g, int x, int y, int skillid) {
    // Out-of-range skill ids draw nothing, and no background is drawn.
    if (skillid >= 0 && skillid < imgHotKeys.length) {
      g.drawImage(imgHotKeys[skillid], x, y, Graphics.LEFT | Graphics.TOP);
    }
  }

  public int getHotkey(int iArrIndex) {

    return m_parent.m_hotkey[iArrIndex];
  }

  private void drawHPRecover(Graphics g, int x, int y) {
    g.setColor(173, 3, 229);
    if (MainCanvas.MOBILE_SCREEN == 0) {
      // The arc starts as a full circle and loses 20 degrees per frame, so the cooldown mask
      // clears after 18 frames.
      g.fillArc(x, y, 50, 50, 360 - m_hpani, m_hpani - 360);
    }
    m_hpani += 20;
    // The end test is exact equality, so the counter must start at a multiple of 20 no greater
    // than 360, or the overlay never stops.
    if (m_hpani == 360) {
      m_hprecover = false;
    }
  }

  private void drawHideRecover(Graphics g, int x, int y) {
    g.setColor(173, 3, 229);
    if (MainCanvas.MOBILE_SCREEN == 0) {
      g.fillArc(x, y, 50, 50, 360 - m_hideani, m_hideani - 360);
    }
    m_hideani += 20;
    if (m_hideani == 360) {
      m_hiderecover = false;
      // Only the hide counter is rewound here, so the next hide cooldown starts from a full
      // circle.
      m_hideani = 0;
    }
  }

  private void drawMPRecover(Graphics g, int x, int y) {
    g.setColor(173, 3, 229);
    if (MainCanvas.MOBILE_SCREEN == 0) {
      g.fillArc(x, y, 50, 50, 360 - m_mpani, m_mpani - 360);
    }
    m_mpani += 20;
    if (m_mpani == 360) {
      m_mprecover = false;
    }
    Tools.clipGame(g);
  }

  private void drawFooter(Graphics g) {
    Tools.clipGame(g);
    if (!isInDXSL()) {
      drawLeftIcons(g);
      // Each hotkey page holds six slots, so page 1 reads m_hotkey[6] to m_hotkey[11].
      int from = m_hottab * 6;

      int x, y;
      {
        // The translucent backing covers only the part of the strip still visible. Its width is
        // tabTickerClipW minus the slide offset, and it starts 10 px left of the offset.
        if ((tabTickerClipW - m_tabticker) > 0) {
          g.setClip(switchPosX + m_tabticker - 10, switchPosY,
                  tabTickerClipW - m_tabticker, tabTickerClipH);
          NoticeBoard.drawAlpha2(g);
        }
        g.setClip(switchPosX, switchPosY, tabTickerClipW - 3, tabTickerClipH);
        for (int i = 0; i < 6; ++i) {
          x = hotkeyPos[i][0] + m_tabticker;
          y = hotkeyPos[i][1];
          drawHotKey(g, m_parent.m_hotkey[from + i], x, y);
        }
        x = switchPosX + m_tabticker;
        y = switchPosY;
        drawHotKey(g, 3, x, y);
        Tools.clipGame(g);
        if (m_tabtickerState == 0 || m_tabtickerState == 3 || m_tabtickerState == 2) {
          // The ticker image holds square frames as wide as it is tall. Frame 0 shows in states 0,
          // 2 and 3, and frame 1 shows only while sliding out.
          g.drawRegion(imgTabTicker, 0, 0,
                  imgTabTicker.getHeight(), imgTabTicker.getHeight(), 0, tabTickerPosX1, tabTickerPosY,
                  Graphics.LEFT | Graphics.TOP);
        } else if (m_tabtickerState == 1) {
          g.drawRegion(imgTabTicker, imgTabTicker.getHeight(), 0,
                  imgTabTicker.getHeight(), imgTabTicker.getHeight(), 0, tabTickerPosX1, tabTickerPosY,
                  Graphics.LEFT | Graphics.TOP);
        }
        // State 1 slides the hotkeys out until the offset passes tabTickerClipW, then clamps it
        // and sets state 3. State 2 slides them back to 0 and sets state 0.
        if (m_tabtickerState == 1) {
          m_tabticker += tabTickerSpeed;
          if (m_tabticker > tabTickerClipW) {
            m_tabticker = tabTickerClipW;
            m_tabtickerState = 3;
          }
        } else if (m_tabtickerState == 2) {
          m_tabticker -= tabTickerSpeed;
          if (m_tabticker <= 0) {
            m_tabticker = 0;
            m_tabtickerState = 0;
          }
        }
      }

      if (m_guideOpPak && m_hottab == 0) {
        x = hotkeyPos[1][0];
        y = hotkeyPos[1][1];
        drawGuideArrowHor(g, x, y, "点这里打开背包");
      }

      x = menuPosX;
      y = menuPosY;
      drawHotKey(g, 2, x, y);
      if (m_guideTeam && m_guideTeamStep == 0) {
        drawGuideArrowVer(g, x, y, GUIDE_TEAM[m_guideTeamStep]);
      }
      if (m_guideTaskStep == 0) {
        drawGuideArrowVer(g, x, y, GUIDE_TASK[m_guideTaskStep]);
      }
      if (m_guidePackFull) {
        if (m_guidePackFullStep == -1) {
          NoticeBoard.getIns().draw(g);
        } else if (m_guidePackFullStep == 0) {
          drawGuideArrowVer(g, x, y, GUIDE_PACKFULL[m_guidePackFullStep]);
        }
      }
      {
        int yofs = 0;
        // When an activity is on, this column moves down 66 px. The boss icon then goes to
        // activityPosY - 66, the total switch to activityPosY, and the activity key to
        // activityPosY + 66.
        if (m_activityType > 0) {
          yofs = 66;
        }
        if (m_activityType > 0) {
          drawWorldBossIcon(g, activityPosX, activityPosY - 132 + yofs);
        }
        drawHotKey(g, 30, packPosX, packPosY + yofs);
        drawHotKey(g, 28, mallPosX, mallPosY + yofs);
        drawHotKey(g, 1, activityPosX, activityPosY + yofs);
        if (m_cheatSeek) {
          g.setColor(0xff0000);
          g.fillRect(activityPosX, activityPosY + yofs, 6, 6);
        }
        if (m_cheatAutoFuben) {
          g.setColor(0x00ff00);
          g.fillRect(activityPosX, activityPosY + yofs, 6, 6);
        }
        drawTotalIcons(g, activityPosX, activityPosY - 66 + yofs);

        if (m_repairType > 0) {
          if (m_imgRepairEqp == null) {
            m_imgRepairEqp = Tools.loadImageCommon("/res/pic/repairEqp.png");
          }
          // While the repair picture is shown, an expanded icon panel is set to collapse every
          // frame.
          if (m_iconsState == 3) {
            m_iconsState = 2;
          }
          Tools.drawImage(g, m_imgRepairEqp, menuPosX - 60, menuPosY - 200);
        }
        {
          // The mail icon takes the first column left of the switch. It appears only while the
          // panel is fully collapsed, so the two never overlap.
          if (m_hasSysMail && m_iconsState == 0) {
            drawSysMailIcon(g, activityPosX - 66, activityPosY + yofs);
          }
        }

      }
      if (m_role.m_petJie > 0) {
        if (m_petJieAni != null) {
          m_petJieAni.DrawAni(g, petJiePosX + 31, botHeight + 12 + 31, 0);
        }
        // The last decimal digit selects a 24 px row of m_petJieType. Digit 1 selects row 0.
        int jieType = m_role.m_petJie % 10 - 1;
        Tools.drawImage(g, m_petJieType, 0, jieType * 24, 90, 24, petJiePosX - 14, botHeight + 12 + 44);

        if (m_petJieTip != null) {
          m_petJieTip.DrawAni(g, petJiePosX - 14 + 45, botHeight + 12 + 56, 0);
        }
      }
    }
    // Emulated keys are drawn even when the rest of the footer is skipped.
    drawEmuKey(g);
  }

  private void drawLeftIcons(Graphics g) {
    int startPos = 130;
    // The step is 58 plus 9.
    int gap = 67;// 58 + 9;
    int lv = getChar().getLevel();
    boolean drawChest = false;
    boolean drawGuaji = false;
    boolean drawNewMail = false;
    if (!needHideLeftIcons()) {
      //月卡 和 拍卖
      drawHotKey(g, 32, vipPosX, vipPosY);
      // Hotkey 33 needs level 25, no cross-server state, and either no pet badge or a footer
      // height other than imgFoot05's.
      if ((m_role.m_petJie <= 0 || botHeight != imgFoot05.getHeight())
              && !m_isInKuafu && getChar().getLevel() >= 25) {
        drawHotKey(g, 33, vipPosX + gap, vipPosY);
      }

      // The left grid uses a 67 px step. Below level 20 there are chest and mail, from 20 to 24
      // there are auto-play, chest and mail, and from 25 on arena and cross-server icons are added
      // as well.
      if (lv < 20) {
        if (getChar().m_minsLeft2chest > 0) {
          // These position fields are static, so each layout leaves its values in place after this
          // call.
          chestPosY = startPos;
          drawChest = true;
          if (m_mail.isNewMail()) {
            mailPosX = leftPosX + gap;
            mailPosY = 197;
            drawNewMail = true;
          }
        } else if (m_mail.isNewMail()) {
          mailPosX = leftPosX;
          mailPosY = 197;
          drawNewMail = true;
        }
      } else if (lv >= 20 && lv < 25) {
        guajiPosY = startPos;
        drawGuaji = true;
        if (getChar().m_minsLeft2chest > 0) {
          chestPosY = 197;
          drawChest = true;
        }
        if (m_mail.isNewMail()) {
          mailPosX = leftPosX + gap;
          mailPosY = guajiPosY + gap;
          drawNewMail = true;
        }
      } else if (lv >= 25) {
        arenaPosY = startPos;
        drawHotKey(g, 29, leftPosX, arenaPosY);
        drawHotKey(g, 31, leftPosX + gap, arenaPosY + gap);
        if (aniKFZB == null) {
          aniKFZB = new Animation();
          aniKFZB.init("bossIconAni", "bossIconAni");
          aniKFZB.SetCurAni(0);
          aniKFZB.SetLoop(true);
        }
        aniKFZB.DrawAni(g, leftPosX + gap + 22, arenaPosY + gap + 22, 0);
        guajiPosY = 197;
        drawGuaji = true;
        if (getChar().m_minsLeft2chest > 0) {
          chestPosY = 264;

          drawChest = true;
        }
        if (m_mail.isNewMail()) {
          mailPosX = leftPosX + gap * 2;
          mailPosY = arenaPosY + gap;
          drawNewMail = true;
        }
      }
    } else {
      // With the left icons hidden, only the mail icon is placed, at (leftPosX, 197).
      if (m_mail.isNewMail()) {
        mailPosX = leftPosX;
        mailPosY = 197;
        drawNewMail = true;
      }
    }
    if (drawChest) {
      drawChest(g);
    }
    if (drawNewMail) {
      drawHotKey(g, 0, mailPosX, mailPosY);
    }
    if (drawGuaji) {
      drawHotKey(g, 19, leftPosX, guajiPosY);
    }
  }
}
