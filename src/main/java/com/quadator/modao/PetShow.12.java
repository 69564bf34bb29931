/*
 * Draws a pet's character panel, HP/MP/experience and growth bars, and a plus-sign icon, and keeps
 * a bitmask of selected skill indices. drawPetQiLing loads its images lazily and looks up the pet
 * through m_petseq[curpet]. It shows the pet's current character on the left and the backup
 * character on the right, with buttons whose enabled look depends on whether pack item 2978 is
 * present. While m_startCharEff is set, it plays three effect layers in sequence. When the last
 * layer ends, it copies m_charBackUp into the pet's m_charBackup.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl {
  /**
   * Static, so it is shared by all instances and loaded once by drawGrowUpBar.
   */
  private static Image m_imgGrowBar;
  public static final String[] charForAttr;
  public static final int[][] charAttrChange;
  private int curpet;
  private Image imgAttrState;
  private Image imgPetCharacter;
  private Image imgPlusSign;
  private int m_btnQLposX;
  private int m_btnQLposY;
  private int m_btnTHposX;
  private int m_charBackUp;
  private AnimationByFrame m_charEffBg;
  private AnimationByFrame m_charEffMid;
  private AnimationByFrame m_charEffTop;
  /**
   * Maps the list position curpet to the pet index passed to getPet. It has eight slots, so curpet
   * must be 0 to 7.
   */
  private byte[] m_petseq = new byte[8];
  /**
   * Bit idx is set when skill idx is selected, so idx must be 0 to 31.
   */
  private int skillLock;
  private int state;
  private AnimationByFrame m_aniBtn;
  private AnimationByFrame m_aniBtn2;
  private Image m_imgBtn;
  private Image m_imgEffSwitch;
  private Image m_imgHpMpExp;
  private Image m_imgQilingBg;
  private Image m_noramlBg;
  private boolean m_secondStage;
  private boolean m_skipEff;
  private boolean m_startCharEff;

  private void drawPetQiLing(Graphics g) {
    // Both images load together, keyed on the background only. If the background load gives null,
    // loading is retried on every frame.
    if (m_imgQilingBg == null) {
      m_imgQilingBg = Tools.loadImageCommon("/res/pic/newUI/petUI/characterBg.png");
      m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
    }

    if (m_imgQilingBg != null) {
      int sx = MainCanvas.CENTER_X + 231;
      int sy = MainCanvas.CENTER_Y - 2;
      Tools.drawImage(g, m_imgQilingBg, sx, sy);
      Tools.drawImage(g, m_imgEffSwitch, 0, 0, 82, 22, sx + 280, sy + 32);
      // When skipping is on, the 19-pixel on-state is drawn over the left end of the switch.
      if (m_skipEff) {
        Tools.drawImage(g, m_imgEffSwitch, 0, 22, 19, 22, sx + 280, sy + 32);
      }

      Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
      int dx = sx + 195;
      int dy = sy + 153;
      if (m_startCharEff) {
        if (m_charEffBg != null) {
          m_charEffBg.drawAni(g, dx, dy, 0);
        }

        // The middle and top layers start only once the background animation reaches frame 19.
        // m_secondStage is not cleared here, so they keep drawing afterwards.
        if (m_charEffBg.getCurFrame() >= 19) {
          m_secondStage = true;
        }

        if (m_secondStage) {
          if (m_charEffMid != null) {
            m_charEffMid.drawAni(g, dx, dy, 0);
          }

          // the new character appears between the middle and top effect layers
          int ch = m_charBackUp - 1;
          if (ch >= 0) {
            // The character sheet is a grid of 92x28 cells, four per row. For example,
            // m_charBackUp 6 gives ch 5, which is column 1, row 1, source (92, 28).
            Tools.drawImage(g, imgPetCharacter, (ch % 4) * 92, (ch / 4) * 28, 92, 28, dx - 44, dy - 16);
          }

          if (m_charEffTop != null) {
            m_charEffTop.drawAni(g, dx, dy, 0);
          }

          // Ending the effect commits the new character, so the right-hand panel shows it from the
          // next frame.
          if (m_charEffTop.isEnd()) {
            m_startCharEff = false;
            pet.m_charBackup = m_charBackUp;
          }
        }
      } else {
        // Idle look: m_noramlBg is dereferenced here, so it must already be set, and it is centred
        // on dx, dy by halving its size.
        int dw = m_noramlBg.getWidth() >> 1;
        int dh = m_noramlBg.getHeight() >> 1;
        Tools.drawImage(g, m_noramlBg, dx - dw, dy - dh);
      }

      int dx1 = sx + 58;
      int dy1 = sy + 330;
      // m_character is 1-based and must be at least 1. A value of 0 gives ch -1, and the array
      // lookups below would throw.
      int ch = pet.m_character - 1;
      Tools.drawImage(g, imgPetCharacter, (ch % 4) * 92, (ch / 4) * 28, 92, 28, dx1, dy1);
      int anc = 3;
      g.setColor(0xffffff);

      int i;
      for (i = 0; i < 2; i++) {
        // Each character has two attribute slots. A positive value is a 1-based index into
        // charForAttr, and zero shows "--". Slot 0 takes its arrow from x 33 and slot 1 from x 0.
        if (charAttrChange[ch][i] > 0) {
          g.drawSizedString(
              charForAttr[charAttrChange[ch][i] - 1], 18, dx1 + 38, i * 20 + (dy1 + 37), anc);
          Tools.drawImage(g, imgAttrState, i != 0 ? 0 : 33, 0, 11, 15, dx1 + 60, dy1 + 41 + i * 20);
        } else {
          g.drawSizedString("--", 18, dx1 + 46, i * 20 + (dy1 + 37), anc);
        }
      }

      // Kept in fields rather than locals. m_btnQLposY is also the Y of the second button.
      m_btnQLposX = sx + 62;
      m_btnQLposY = sy + 420;
      // findPack gives a negative index when the item is absent. The enabled sprite sits at x 0
      // and the disabled one at x 84.
      int qiling = GameEngine.getChar().findPack(2978);
      if (qiling >= 0) {
        Tools.drawImage(g, m_imgBtn, 0, 120, 84, 30, m_btnQLposX, m_btnQLposY);
        if (m_aniBtn != null) {
          m_aniBtn.drawAni(g, m_btnQLposX + 42, m_btnQLposY + 15);
        }
      } else {
        Tools.drawImage(g, m_imgBtn, 84, 120, 84, 30, m_btnQLposX, m_btnQLposY);
      }

      ch = pet.m_charBackup - 1;
      m_btnTHposX = sx + 62 + 184;
      // Only backups 1 to 32 are drawn, which are eight rows of four cells. Any other value shows
      // the second button disabled.
      if (ch >= 0 && ch <= 31) {
        Tools.drawImage(g, imgPetCharacter, (ch % 4) * 92, (ch / 4) * 28, 92, 28, dx1 + 184, dy1);
        g.setColor(0xffffff);

        for (i = 0; i < 2; i++) {
          if (charAttrChange[ch][i] > 0) {
            g.drawSizedString(
                charForAttr[charAttrChange[ch][i] - 1], 18, dx1 + 184 + 38, i * 20 + (dy1 + 37),
                anc);
            Tools.drawImage(g, imgAttrState, i != 0 ? 0 : 33, 0, 11, 15, dx1 + 184 + 60,
                            dy1 + 41 + i * 20);
          } else {
            g.drawSizedString("--", 18, dx1 + 184 + 46, i * 20 + (dy1 + 37), anc);
          }
        }

        // The second button looks enabled only while no effect is playing.
        if (!m_startCharEff) {
          Tools.drawImage(g, m_imgBtn, 0, 150, 84, 30, m_btnTHposX, m_btnQLposY);
          if (m_aniBtn2 != null) {
            m_aniBtn2.drawAni(g, m_btnTHposX + 42, m_btnQLposY + 15);
          }
        } else {
          Tools.drawImage(g, m_imgBtn, 84, 150, 84, 30, m_btnTHposX, m_btnQLposY);
        }
      } else {
        Tools.drawImage(g, m_imgBtn, 84, 150, 84, 30, m_btnTHposX, m_btnQLposY);
      }

      int qling = GameEngine.getChar().findPack(2978);
      dx1 = sx + 172;
      dy1 = sy + 390;
      if (qling != -1) {
        PItem pi = GameEngine.getChar().getPack(qling);
        if (pi != null) {
          // The item definition is fetched once and cached on the pack entry. Its image is
          // refreshed on every frame once isOK holds.
          if (pi.m_item == null) {
            pi.m_item = MainCanvas.getIns().getEngine().getItem(pi.getID());
          }

          if (pi.m_item.isOK()) {
            pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
          }

          if (pi.m_image != null) {
            ItemsGridNew.drawItemImg(g, pi.m_image, dx1 + 14, dy1 + 14, 20);
          }
        }
      }

      g.setColor(0xf600ff);
      String s = "灵引";
      g.drawSizedString(s, 16, dx1 + 24, dy1 + 50, anc);
    }
  }

  public void setCurpet(int curpet) {
    this.curpet = curpet;
  }

  public int getCurpet() {
    return this.curpet;
  }

  public void backInit() {
    state = 2;
    loadPet(curpet);
    initPetGrowUp();
  }

  public void drawPlusSign(Graphics g, int dx, int dy, boolean canUse) {
    if (imgPlusSign == null) {
      imgPlusSign = Tools.loadImageCommon("/res/pic/newUI/petUI/plusSign.png");
    }

    if (canUse) {
      Tools.drawImage(g, imgPlusSign, 0, 0, 32, 32, dx, dy);
    } else {
      Tools.drawImage(g, imgPlusSign, 32, 0, 32, 32, dx, dy);
    }
  }

  public void drawNewHpMp(Graphics g, int type, int posX, int posY, int width, int curValue, long totalValue) {
    if (m_imgHpMpExp == null) {
      m_imgHpMpExp = Tools.loadImageCommon("/res/pic/newUI/petUI/hpmpExp.png");
    }

    Tools.drawImage(g, m_imgHpMpExp, 0, 0, 196, 24, posX, posY);
    // The fill is the share of width in proportion to curValue. For example, width 160, curValue
    // 50 and totalValue 200 give 40 pixels.
    int len = (int)((double)width * curValue / totalValue);
    Tools.drawImage(g, m_imgHpMpExp, 17, type * 24, len, 24, posX + 17, posY);
    int sx = posX + 14;
    int sy = posY + 7;
    GameEngine.drawDigit3TwoNumHCenter(g, sx + 86, sy, curValue, totalValue);
  }

  public static void drawGrowUpBar(Graphics g, int dx, int dy, int curValue, long totalValue) {
    if (m_imgGrowBar == null) {
      m_imgGrowBar = Tools.loadImageCommon("/res/pic/newUI/petUI/growBar.png");
    }

    Tools.drawImage(g, m_imgGrowBar, 0, 0, 168, 18, dx, dy);
    // Fills a fixed 168 pixels. For example, 42 of 84 gives 84 pixels.
    int len = (int)(168D * (double)curValue / (double)totalValue);
    Tools.drawImage(g, m_imgGrowBar, 0, 18, len, 18, dx, dy);
    GameEngine.drawDigit3TwoNumHCenter(g, dx + 84, dy + 4, curValue, totalValue);
  }

  public static boolean isYaQing(int petId) {
    // Pet ids 65 to 70 inclusive.
    return petId >= 65 && petId <= 70;
  }

  public void setSelected(int idx) {
    skillLock |= 1 << idx;
  }

  public void cancelSelected(int idx) {
    // XOR toggles the bit, so calling this on an unselected idx selects it. Call it only for a set
    // bit.
    skillLock ^= 1 << idx;
  }

  public boolean isSelected(int idx) {
    return (skillLock & 1 << idx) != 0;
  }

  /**
   * Does nothing, so no description is drawn for the input board.
   */
  @Override
  public void drawInputDesc(Graphics g, int dx, int dy) {

  }
}
