package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Player
{
    /** 玩家id */
    public int              id;
    /** 画人物身体 **/
    public Animation        abody;
    /** 画人物武器 **/
    public Animation        aweapon;
    /** 画人物武器特効 **/
    public Animation        aweffect;
    /** 画人物影子 **/
    public Animation        ashadow;
    public boolean          captain;
    public Team             team;

    public byte             m_fabaoType;
    public Animation        aniFabao;
    /** 跑步标志*/
    public byte moving;
    /** 方向 */
    public byte face;
    public short atmap;
    /** 游戏引擎 **/
    public GameEngine ge;
    public Animation            m_petFlame;   // 火焰
    public Animation            m_unicornFlame_Fp;
    public Animation            m_unicornFprint_Fp;
    public byte posx;
    public byte posy;

    public AnimationByFrame m_aDogLuminous; // 狗在地图上的光圈
    public AnimationByFrame m_aDogLuminousFr; // 狗在地图上的光圈

    public Animation m_apet;
    public Animation m_apetEquip;
    public Animation m_fPhenixEff;
    public Animation m_fPhenixLight;// 凤凰在地图上的光圈
    public Animation m_apetShadow;
    public Animation m_apetLuminous; // 宠物在地图上的光圈
    public Animation[] m_apetNew; // 新的宠物动画切片
    public Animation m_petEffect;
    public AnimationByFrame aniBF_YaQLuminous; //压镇天师人物光圈
    public AnimationByFrame aniBF_YaQLuminousFr;
    public Image             m_imgPet;   // 宠物静态头象
    public int m_ridePetId = -1; //已骑乘的宠物ID
    
    /**
     * Draws the pet at (dx, dy) in layers: ground effects first, then the body, then front
     * effects. A negative curPAnim draws nothing at all.
     */
    private void drawPet(Graphics g, int curPAnim, Monster pm, int petID, int dx,
            int dy, int w, int h, int attr) {
        // The caller passes a negative curPAnim when there is no pet frame to draw.
        if (0 <= curPAnim) {
            //压镇天师光圈动画
            if (aniBF_YaQLuminous != null) {
                aniBF_YaQLuminous.drawAni(g, dx, dy);
            }
            // When the pet's animation is hidden, the static head image m_imgPet is drawn instead,
            // so it must be loaded for that case.
            if (pm.isAnimationshow()) {
                // 画宠物
                if (petID == 100 || petID == 101 || petID == 102 ||petID == 103) {
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    
                    //凤凰光圈特效
                    if (m_fPhenixLight != null) {
                        m_fPhenixLight.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    
                    if (m_apet != null) {
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_apetEquip != null) {
                        m_apetEquip.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }       
                    //凤凰身体特效
                    if (m_fPhenixEff != null) {
                        m_fPhenixEff.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                } else if (petID == 104) {
                    //狗的光影
                    if (m_aDogLuminous != null) {
                        // The dog's halo replaces its plain shadow; the shadow is drawn only when
                        // there is no halo.
                        m_aDogLuminous.drawAni(g, dx, dy);
                    } else {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        }
                    }
                    //狗
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    // 画火焰
                    loadBlameAnim();
                    if (m_petFlame != null) {
                        m_petFlame.DrawAni(g, dx, dy, 0);
                    }
                    //狗Fr
                    if (m_aDogLuminousFr != null) {
                        m_aDogLuminousFr.drawAni(g, dx, dy);
                    } 
                } else if (petID == 105 || petID == 106) {//脚下影子+动画
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    if (m_unicornFlame_Fp == null) {
                        // The unicorn flame is loaded on first use and drawn in the same frame.
                        m_unicornFlame_Fp = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                    }
                    if (m_unicornFlame_Fp != null) {
                        m_unicornFlame_Fp.DrawAni(g, dx, dy, 0);
                    }
                    // 移动时画动画, 静止时画固定帧
                    if (m_unicornFprint_Fp != null) {
                        // Footprints play while moving. When standing, frame 1 is held.
                        if (moving > 0) {
                            m_unicornFprint_Fp.DrawAni(g, dx, dy, 0);
                        } else {
                            m_unicornFprint_Fp.DrawAni(g, 1, dx, dy, false, 0);
                        }
                    }
                } else if (petID == 62) {
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else {
                        // The shadow is only loaded on this frame; it is first drawn on the next
                        // call.
                        m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                } else if (petID == 63 || petID == 64) {
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                } else if ((petID >= 65 && petID <= 70) || ge.isLimitedPet(petID)) {
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else {
                        m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                } else if (petID >= 80 && petID <= 84) { // 画新的宠物
                    if (m_apetNew != null) {
                        // Only new pets 81 and 84 get a ground shadow. It too appears from the
                        // second frame on.
                        if (petID == 81 || petID == 84) {
                            if (m_apetShadow != null) {
                                m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                            } else {// Load 脚下影子
                                m_apetShadow = AniManager.getInstance().getAni("shadow", "shadow");          
                            }
                        }
                        // curPAnim indexes m_apetNew directly, so it must be below the array's
                        // length.
                        if (m_apetNew[curPAnim] != null) {
                            m_apetNew[curPAnim].DrawAni(g, dx, dy, 0);
                        }
                    }
                } else {
                     // 宠物在地图上的光圈显示
                    if (m_apetLuminous != null) {
                        // The halo is drawn 6 pixels lower than the shadow it replaces.
                        m_apetLuminous.DrawAni(g, curPAnim, dx, dy + 6, true, 0);
                    } else {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        } else {
                            m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                        }
                    }
                    // This branch plays m_apet on its own timing with attr, and does not select
                    // frame curPAnim.
                    m_apet.DrawAni(g, dx, dy, attr);
                }
            } else {
               Tools.drawImage(g, dx, dy, m_imgPet, 0, 0, m_imgPet.getWidth(), m_imgPet.getHeight(), attr); 
            }
            if (m_petEffect != null) {
                m_petEffect.DrawAni(g, 0, dx, dy, true, 0);
            }
            //压镇天师圣灵动画, 前
            if (aniBF_YaQLuminousFr != null) {
                aniBF_YaQLuminousFr.drawAni(g, dx, dy);
            }
            
        }
    }
    
    /**
     * Returns the {x, y} offset of the fabao animation for the current ride and facing, or {0, 0}
     * when aniFabao is null. Facings other than 2, 4, 6 and 8 leave the matching values at 0.
     */
    private int[] getFabaoAniOffset() {
        int[] pos = new int[2];
        // The width is 50 by default, 80 for type 10 and above, and 120 for type 21. For example,
        // a panda rider facing 6 with type 21 gets x = -120 - 18 = -138.
        int fabaoW = 50;
        if (m_fabaoType >= 10) {
            fabaoW = 80;
            if (m_fabaoType == 21) {
                fabaoW = 120;
            }
        }
        if (aniFabao != null) {
            // The named rides are tested before the generic m_ridePetId check, so they take
            // priority over it.
            if (isPandaRider()) {
                if (face == 2) {
                    pos[1] = -4;
                } else if (face == 4) {
                    pos[1] = -24;
                } else if (face == 6) {
                    pos[0] = -fabaoW - 18;
                    pos[1] = -24;
                } else if (face == 8) {
                    pos[1] = -24;
                }
            } else if (isHellhoundRider()) {
                if (face == 2) {
                    pos[1] = -12;
                } else if (face == 4) {
                    pos[1] = -24;
                } else if (face == 6) {
                    pos[0] = -fabaoW - 18;
                    pos[1] = -24;
                } else if (face == 8) {
                    pos[1] = -24;
                }
            } else if (isSwordRider() || isCarrotRider()) {
                if (face == 6) {
                    pos[0] = -fabaoW - 40;
                }
                // Sword and carrot riders always get y = 12. Only facing 6 also shifts x.
                pos[1] = 12;
            } else if (isUnicornRider()) {
                if (face == 2) {
                    pos[1] = -8;
                } else if (face == 4) {
                    pos[1] = -36;
                } else if (face == 6) {
                    pos[0] = -fabaoW - 24;
                    pos[1] = -36;
                } else if (face == 8) {
                    pos[1] = -36;
                }
            } else if (m_ridePetId > 0) {
                if (face == 2) {
                    // Both arms give -16. For facing 2, pet 103 is not treated differently.
                    if (m_ridePetId == 103) {
                        pos[1] = -16;
                    } else {
                        pos[1] = -16;
                    }
                } else if (face == 4) {
                    if (m_ridePetId == 103) {
                        pos[0] = -8;
                        pos[1] = -36;
                    } else {
                        pos[1] = -24;
                    }
                } else if (face == 6) {
                    if (m_ridePetId == 103) {
                        pos[0] = 8 - fabaoW;
                        pos[1] = -36;
                    } else {
                        pos[0] = -fabaoW - 24;
                        pos[1] = -24;
                    }
                } else if (face == 8) {
                    if (m_ridePetId == 100) {
                        pos[1] = 16;
                    } else if (m_ridePetId == 102) {
                        pos[1] = -36;
                    } else if (m_ridePetId == 103) {
                        pos[1] = -16;;
                    } else {
                        pos[1] = -32;
                    }
                }
            } else {
                // Without a ride, y is always -16 and only x depends on facing.
                pos[1] = -16;
                if (face == 2) {
                    pos[0] = 16;
                } else if (face == 4) {
                    pos[0] = 16;
                } else if (face == 6) {
                    pos[0] = -16 - fabaoW;
                } else if (face == 8) {
                    pos[0] = 6;
                }
            }
        }
        return pos;
    }
    
    /**
     * 骑乘时光圈的偏移
     */
    public int[] getLuminousOffSet() {
        // Returns the {x, y} shift of the halo while riding. Sword and carrot riders, and rides
        // not listed, get {0, 0}.
        int[] pos = new int[2];
        if (isPandaRider()) {
            if (face == 4) {
                pos[0] = 4;
            } else if (face == 6) {
                pos[0] = -4;
            }
        } else if (isHellhoundRider() || isUnicornRider()) {
            if (face == 4) {
             	pos[0] = 4;
            } else if (face == 6) {
             	pos[0] = -4;
            }
       	} else if (isSwordRider() || isCarrotRider()){
        }else if (m_ridePetId == 103) {
            if (face == 4) {
                pos[0] = -18;
            } else if (face == 6) {
                pos[0] = 18;
            }
        } else if (m_ridePetId == 100) {
            if (face == 8) {
                pos[1] = 16;
            }
        }
        return  pos;
    }
    
    public int[] getJianLingYOffSet() {
       // Sword and carrot riders and unlisted ride ids keep {0, 0}. For pet 100, every facing
       // except 2, 4 and 6 gives {16, 16}.
       int[] Ypos = new int[2];
       if (isSwordRider() || isCarrotRider()) {
       }else if (m_ridePetId > 0) {
            if (m_ridePetId == 100) {
                if (face != 2 && face != 4 && face != 6) {
                    Ypos[0] = 16;
                    Ypos[1] = 16;
                }
            } else if (m_ridePetId == 101) {
                if (face == 2) {
                    Ypos[1] = -4;
                } else if (face != 4 && face != 6) {
                    Ypos[1] = -12;
                    
                } else {
                    Ypos[1] = -4;
                }
            } else if (m_ridePetId == 102) {
                if (face == 2) {
                    Ypos[1] = -12;
                } else if (face != 4 && face != 6) {
                    Ypos[1] = -12;
                    
                } else {
                    Ypos[1] = -12;
                }
            } else if (m_ridePetId == 103) {
                if (face == 2) {
                    Ypos[0] = 0;
                    Ypos[1] = -8;
                } else if (face == 4 || face == 6) {
                    Ypos[0] = 0;
                    Ypos[1] = -24;
                }
                    
            }
        }else{
            Ypos[0] = 0;
            Ypos[1] = 0;
        }
       return Ypos;
    }
    public int[] getJianLingXOffSet() {
        // Only pet 103 facing 4 or 6 moves; the result is {-12, -12} or {8, 8}.
        int[] Xpos = new int[2];
        if (isPandaRider() || isHellhoundRider() || isSwordRider() || isCarrotRider()) {
   
        } else if (m_ridePetId > 0) {
            if (m_ridePetId == 100 || m_ridePetId == 101 || m_ridePetId == 102) {
                
            } else if (m_ridePetId == 103) {
               if (face == 2) {
                } else if (face == 4) {
                    Xpos[0] = -12;
                    Xpos[1] = -12;
                } else if (face == 6) {
                     Xpos[0] = 8;
                     Xpos[1] = 8;
                }
            }
        } else {
            Xpos[0] = 0;
            Xpos[1] = 0;
        }
       return Xpos;
    }

    /**
     * Tells whether the weapon layer is drawn over the body for animation curani. Values outside 0
     * to 7 give false.
     */
    public boolean isWeaponTop(int curani) {
        boolean top = false;
        int weapon = getWeaponType();
        boolean armor = getArmor() > 0 ? true : false;
        boolean suit = getSuit() > 0 ? true : false;
        boolean shenbing = getShenbing() > 0 ? true : false;
        boolean hasbody = false;
        if (getArmor()>0 && getSuit() >0) {
           hasbody = true; 
        }
        boolean isstunt = getifwing();

        boolean pet = isdriver() || isHellhoundRider() || isPandaRider();

        switch (curani) {
            case 0 :
            case 2 :
            case 3 :
            case 4 :
            case 6 :
            case 7 :
                top = true;
                break;
            case 1 :
                if (weapon == 2) {
                    // With a suit, a type 2 weapon is on top only when there is also a shenbing.
                    top = suit ? shenbing : true;
                } else {
                    top = false;
                }
                
                break;
            case 5 :
                if (weapon == 2) {
                    top = suit ? shenbing : true;
                } else if (weapon == 1 || weapon == 4) {
                    top = false;
                } else if(weapon ==5){
                    // A type 5 weapon is on top only when riding pet 101 without both armor and
                    // suit. Other weapon types in case 5 stay false.
                    top = m_ridePetId == 101 ? (hasbody ? false : true ) : false;
                }
                break;
        }
        return top;
    }
    
    public boolean isdriver() {
        return m_ridePetId > 0;
    }

    public void setMap(int m) {
        atmap = ((short) m);
    }

    /**
     * The values are cast to byte. x or y above 127 wraps, for example 200 becomes -56.
     */
    public void setPos(int x, int y, int f) {
        posx = ((byte) x);
        posy = ((byte) y);
        face = ((byte) f);
        clearMove();
    }

    public void setCPos(int x, int y, int f) {
        posx = ((byte) x);
        posy = ((byte) y);
        face = ((byte) f);
        clearMove();

        // Only a captain with a team moves its members. Other players only move themselves.
        if (team == null || !captain)
            return;
        // The loop starts at index 1, so members[0] is not moved here. Only the first nteam
        // entries are touched.
        for (int i = 1; i < team.nteam; i++) {
            team.members[i].setPos(x, y, f);
        }
    }
    
    /**
     * Debug output of the animation fields, drawn as text at fixed screen positions.
     */
    public void dump(Graphics g) {
        g.drawString("id=" + id + " abody=" + abody, 0, 60, Graphics.LEFT
                | Graphics.TOP);
        g.drawString("aweapon=" + aweapon, 0, 100, Graphics.LEFT | Graphics.TOP);
        g.drawString("aweffect=" + aweffect, 0, 120, Graphics.LEFT | Graphics.TOP);
        g.drawString("face=" + face, 0, 140, Graphics.LEFT | Graphics.TOP);
        g.drawString("ashadow=" + ashadow, 0, 160, Graphics.LEFT | Graphics.TOP);
    }
}
