package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Player {

    public int m_ridePetId = -1;
    public Animation abody;
    public Animation aweapon, aweapon_eff;
    public Animation awing, aweffect;
    public Animation ashadow;
    public Animation wolf_ride, wolf_armor;

    public byte face;
    public Animation m_petFlame;

    public Animation m_fPhenixLight;

    public Animation m_fPhenixEff;

    public Animation m_phenixLight;
    public Animation m_phenixEff;
    public Animation m_unicornFprint;
    public Animation m_unicornFlame;
    public Animation m_unicornFprint_Fp;
    public Animation m_unicornFlame_Fp;

    public Animation aniFabao, aniFabaoEff, aniFabaoXian;
    public Animation ani_luminousBg, ani_luminousFr;

    public AnimationByFrame ani_JianlingBk, ani_JianlingFr, ani_JianlingBg;

    public Animation[] m_riderNew;
    public Animation[] m_riderTrail;

    public Animation m_apet;
    public Image m_imgPet;
    public Animation m_apetNew[];
    public Animation m_apetShadow;
    public Animation m_apetEquip;
    public Animation m_apetLuminous;
    public Animation m_petEffect;
    public Animation m_shadowRight, m_shadowLeft;
    public Animation m_monsRight, m_monsLeft;
    public AnimationByFrame m_aDogLuminous, m_aDogLuminousFr;
    public AnimationByFrame aniBF_YaQLuminous, aniBF_YaQLuminousFr;

    public AnimationByFrame aniBF_flashBk, aniBF_flashBg, aniBF_flashFr;
    public byte m_fabaoXian;

    public byte m_fabaoType;

    public byte moving;

    public GameEngine ge;

    private void drawP(Graphics g, int cura, int x, int y) {

        // Directional frames are only used while moving. Standing drops cura by 4, so standing
        // with cura 6 gives pani 2. A standing cura below 4 goes negative, and nothing at all is
        // drawn.
        int pani = isMoving() ? cura : cura - 4;// 非方向帧
        if (pani < 0)
            return;

        if (ashadow != null) ashadow.DrawAni(g, pani, x, y, true, 0);

        // Each getter returns an array with at least two entries: [0] and [1].
        int dxOffSet = getFabaoAniOffset()[0];
        int dyOffSet = getFabaoAniOffset()[1];
        int luminousOffX = getLuminousOffSet()[0];
        int luminousOffY = getLuminousOffSet()[1];
        int JianlingXOffSetBg = getJianLingXOffSet()[0];
        int JianlingXOffSet = getJianLingXOffSet()[1];
        int JianlingYOffSetBg = getJianLingYOffSet()[0];
        int JianlingYOffSet = getJianLingYOffSet()[1];

        // ShiLian shape suppresses every mount layer, even when the player is a driver or has a
        // mount shape.
        boolean hasRider = !isShiLianShape() && (isdriver() || getShape() > 0 || isPandaRider() || isHellhoundRider() || isSwordRider() || isCarrotRider());

        int next = cura;
        //动画切换
        if (hasRider) {
            // Choose the mount frame. Standing normally takes 4 off next. For ride pet 103 only
            // the panda, hellhound, sword and carrot riders take it off. Moving sword riders take
            // 4 off both next and pani; moving carrot riders take it off pani only. Example: a
            // moving sword rider with cura 5 gives next 1 and pani 1.
            if (moving <= 0) {
                if (m_ridePetId == 103) {
                    if(isPandaRider() || isHellhoundRider() || isSwordRider() || isCarrotRider()){
                        next -= 4;
                    }
                }else {
                    next -= 4;
                }
            } else {
                if (isSwordRider()) {
                    next -= 4;
                    pani -= 4;
                } else if (isCarrotRider()) {
                    pani -= 4;
                }
            }
        }
        // Background layers are drawn before any mount or body so they end up behind them.
        if (ani_JianlingBg != null) {
            ani_JianlingBg.drawAni(g, x + JianlingXOffSetBg, y + JianlingYOffSetBg);
        }
        if (ani_luminousBg != null) {
            ani_luminousBg.DrawAni(g, x + luminousOffX, y + luminousOffY, 0);
        }
        if (ani_JianlingBk != null) {
            ani_JianlingBk.drawAni(g, x + JianlingXOffSet, y + JianlingYOffSet);
        }

        if (hasRider) {

            if (aniBF_flashBg != null) {
                aniBF_flashBg.drawAni(g, x, y);
            }
            if (aniBF_flashBk != null) {
                aniBF_flashBk.drawAni(g, x, y);
            }
            //　护剑拖尾
            if (isSwordRider() && m_riderNew != null) {
                // m_riderNew and m_riderTrail hold one animation per mount frame, so next must be
                // a valid index into them.
                if (m_riderNew[next] != null)
                    m_riderNew[next].DrawAni(g, x, y, 0);
                if (moving > 0 && m_riderTrail != null) {
                    if (m_riderTrail[next] != null)
                        m_riderTrail[next].DrawAni(g, x, y, 0);
                }
            }
            //凤凰光效。
            if (m_phenixLight != null) {
                m_phenixLight.DrawAni(g, next, x, y, true, 0);
            }
            //麒麟足迹。
            if (m_unicornFprint != null) {
                if (moving > 0) {
                    m_unicornFprint.DrawAni(g, x, y, 0);
                } else {
                    // When standing, the footprint is drawn through the indexed overload at index
                    // 1 instead of the running animation used while moving.
                    m_unicornFprint.DrawAni(g, 1, x, y, false, 0);
                }
            }
            //骑狼
            if (wolf_ride != null) {
                wolf_ride.DrawAni(g, next, x, y, true, 0);
            }
            if (wolf_armor != null) {
                wolf_armor.DrawAni(g, next, x, y, true, 0);
            }
            //凤凰特效。
            if (m_phenixEff != null) {
                m_phenixEff.DrawAni(g, next, x, y, true, 0);
            }
            if (aniBF_flashFr != null) {
                aniBF_flashFr.drawAni(g, x, y);
            }
            if (m_unicornFlame != null) {
                m_unicornFlame.DrawAni(g, x, y, 0);
            }
        }
        // The wing is split around the body. For every pani except 0 and 4 it is drawn here,
        // beneath the body. For 0 and 4 it is drawn later, above the body and weapon.
        if ((pani != 0) && (pani != 4) && awing != null)
            awing.DrawAni(g, pani, x, y, true, 0);

        // Shapes 53 and 54 pin the body, weapon and later layers to frame 6 whatever the
        // direction. The wing underlay above still used the real pani. Pani is never 0 or 4 after
        // this, so these shapes never get the wing on top.
        int shape = getShape();
        if (shape == 53 || shape == 54) {
            pani = 6;
        }
        // 武器与人物的绘制顺序
        boolean m_isWeaponTop = isWeaponTop(pani);
        if (m_isWeaponTop) {
            if (abody != null) {
                abody.DrawAni(g, pani, x, y, true, 0);
            }
            if (aweapon != null) {
                aweapon.DrawAni(g, pani, x, y, true, 0);
            }
            if (aweapon_eff != null) {
                aweapon_eff.DrawAni(g, pani, x, y, true, 0);
            }
        } else {
            if (aweapon != null) {
                aweapon.DrawAni(g, pani, x, y, true, 0);
            }
            if (aweapon_eff != null) {
                aweapon_eff.DrawAni(g, pani, x, y, true, 0);
            }
            if (abody != null) {
                abody.DrawAni(g, pani, x, y, true, 0);
            }
        }
        // The front luminous layer uses the same offset as the background one at the top.
        if (ani_luminousFr != null) {
            ani_luminousFr.DrawAni(g, pani, x + luminousOffX, y + luminousOffY, true, 0);
        }
        if ((pani == 0 || pani == 4) && awing != null)
            awing.DrawAni(g, pani, x, y, true, 0);
        if (aweffect != null) {
            aweffect.DrawAni(g, pani, x, y, true, 0);
        }
        // Fabao offset from the figure. Type 10 or above uses 60x30, and type 12 widens that to
        // 80. Otherwise xian 2 uses 46x36, xian above 2 uses 40x30, and the rest use 42x32.
        if (aniFabao != null) {
            int anW = 0;
            int anH = 0;
            if (m_fabaoType >= 10) {
                anW = 60;
                anH = 30;
                if (m_fabaoType == 12)
                {
                    anW = 80;
                }
            } else if (m_fabaoXian > 1) {
                if (m_fabaoXian == 2) {
                    anW = 46;
                    anH = 36;
                } else {
                    anW = 40;
                    anH = 30;
                }
            } else {
                anW = 42;
                anH = 32;
            }
            // The xian or eff aura is drawn before the fabao so that the fabao sits on top of it.
            if (m_fabaoXian == 2) {
                if (aniFabaoXian != null) {
                    if (abody != null) {
                        // Anchored at the body's top. For type 12 with dxOffSet 0, dyOffSet 0 and
                        // a body height of 100, the fabao lands at x+80, y-70. Without abody, no
                        // fabao layer is drawn.
                        aniFabaoXian.DrawAni(g, pani, x + dxOffSet + anW, y + dyOffSet - abody.getHeight() + anH, true, 0);
                    }
                }
            } else if (m_fabaoXian == 1) {
                if (aniFabaoEff != null) {
                    if (abody != null) {
                        aniFabaoEff.DrawAni(g, pani, x + dxOffSet + anW, y + dyOffSet - abody.getHeight() + anH, true, 0);
                    }
                }
            }
            if (aniFabao != null) {
                if (abody != null) {
                    // The fabao itself always uses frame 0, not pani.
                    aniFabao.DrawAni(g, 0, x + dxOffSet + anW, y + dyOffSet - abody.getHeight() + anH, true, 0);
                }
            }
        }
        // The front Jianling layer is drawn last, so it covers everything else.
        if (ani_JianlingFr != null) {
            ani_JianlingFr.drawAni(g, x + JianlingXOffSet, y + JianlingYOffSet);
        }
    }

    /**
     * Draws a companion monster beside the player. It is offset by face and by side. Face 2 and
     * the default case shift it horizontally by 48, with opposite signs. Faces 4 and 6 shift it
     * vertically by 36, with opposite signs. Example: face 2 with isright gives x+48.
     */
    private void drawZlingMonster(Graphics g, int cura, int x, int y, boolean isright) {
        int pani = isMoving() ? cura : cura - 4;// 非方向帧
        if (pani < 0)
            return;
        int offx = 0;
        int offy = 0;
        int rolehalfW = 48;
        int offHeight = 36;
        if (face == 0x02) {
            if (isright) {
                offx = rolehalfW;
            } else {
                offx = -rolehalfW;
            }
        } else if (face == 0x04) {
            if (isright) {
                offy = -offHeight;
            } else {
                offy = offHeight;
            }
        } else if (face == 0x06) {
            if (isright) {
                offy = offHeight;
            } else {
                offy = -offHeight;
            }
        } else {
            if (isright) {
                offx = -rolehalfW;
            } else {
                offx = rolehalfW;
            }
        }
        // The shadow is drawn before the monster so it stays underneath.
        if (isright) {
            if (m_shadowRight != null) {
                m_shadowRight.DrawAni(g, pani, x + offx, y + offy, true, 0);
            }
            if (m_monsRight != null) {
                m_monsRight.DrawAni(g, pani, x + offx, y + offy, true, 0);
            }
        } else {
            if (m_shadowLeft != null) {
                m_shadowLeft.DrawAni(g, pani, x + offx, y + offy, true, 0);
            }
            if (m_monsLeft != null) {
                m_monsLeft.DrawAni(g, pani, x + offx, y + offy, true, 0);
            }
        }
    }

    /**
     * Pet drawing for this facing. The YaQ luminous layers bracket every branch, back first and
     * front last. For every id except 100 to 103, m_apet must be non-null, since it is used
     * unchecked.
     */
    private void drawPetface8(Graphics g, int curPAnim, Monster pm, int petID, int dx, int dy, int w, int h, int attr) {
        if (curPAnim < 0)
            return;
        if (aniBF_YaQLuminous != null) {
            aniBF_YaQLuminous.drawAni(g, dx, dy);
        }

        if (pm.isAnimationshow()) {
            switch (petID) {
                case 100:
                case 101:
                case 102:
                case 103:
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_fPhenixLight != null) {
                        m_fPhenixLight.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_apet != null) {
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_apetEquip != null) {
                        m_apetEquip.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_fPhenixEff != null) {
                        m_fPhenixEff.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    break;
                case 62:
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else {
                        // The shadow is loaded lazily. On the frame it loads it is not drawn, so
                        // it first shows on the next call.
                        m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    break;
                case 63:
                case 64:
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    break;

                case 104: {
                    if (m_aDogLuminous != null) {
                        m_aDogLuminous.drawAni(g, dx, dy);

                    } else {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        }
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    // This runs on every draw of pet 104. The flame is drawn only if m_petFlame is
                    // non-null afterwards.
                    loadBlameAnim();
                    if (m_petFlame != null) {
                        m_petFlame.DrawAni(g, dx, dy, 0);
                    }
                    if (m_aDogLuminousFr != null) {
                        m_aDogLuminousFr.drawAni(g, dx, dy);
                    }
                }
                break;
                case 105:
                case 106: {//麒麟兽
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    if (m_unicornFlame_Fp == null) {
                        // The flame is fetched on each draw while it is still null, then reused.
                        m_unicornFlame_Fp = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                    }
                    if (m_unicornFlame_Fp != null) {
                        m_unicornFlame_Fp.DrawAni(g, dx, dy, 0);
                    }
                    if (m_unicornFprint_Fp != null) {
                        if (moving > 0) {
                            m_unicornFprint_Fp.DrawAni(g, dx, dy, 0);
                        } else {
                            m_unicornFprint_Fp.DrawAni(g, 1, dx, dy, false, 0);
                        }
                    }
                }
                break;
                default: {
                    // Ids 65 to 70 and limited pets use the directional frame with a shadow. This
                    // test comes before the 80 to 84 range.
                    if ((petID >= 65 && petID <= 70) || ge.isLimitedPet(petID)) {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        } else {
                            m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                        }
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);

                    } else if (petID >= 80 && petID <= 84) {
                        if (m_apetNew != null) {
                            if (petID == 81 || petID == 84) {
                                if (m_apetShadow != null) {
                                    m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                                } else {
                                    m_apetShadow = AniManager.getInstance().getAni("shadow", "shadow");
                                }
                            }
                            // m_apetNew holds one animation per frame index, so curPAnim must be a
                            // valid index. Only ids 81 and 84 also get a shadow.
                            if (m_apetNew[curPAnim] != null) {
                                m_apetNew[curPAnim].DrawAni(g, dx, dy, 0);
                            }
                        }
                    } else {
                        if (m_apetLuminous != null) {
                            // The luminous layer replaces the shadow and is drawn 6 pixels lower.
                            m_apetLuminous.DrawAni(g, curPAnim, dx, dy + 6, true, 0);
                        } else {
                            if (m_apetShadow != null) {
                                m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                            } else {
                                m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                            }
                        }
                        // This branch uses the attr overload, not curPAnim.
                        m_apet.DrawAni(g, dx, dy, attr);
                    }
                }
                break;
            }
        } else {
            // Non-animated pets fall back to the static image, which must be non-null here.
            Tools.drawImage(g, dx, dy, m_imgPet, 0, 0, m_imgPet.getWidth(), m_imgPet.getHeight(), attr);
        }
        // The pet effect always plays from index 0, on top of the pet.
        if (m_petEffect != null) m_petEffect.DrawAni(g, 0, dx, dy, true, 0);
        if (aniBF_YaQLuminousFr != null) {
            aniBF_YaQLuminousFr.drawAni(g, dx, dy);
        }
    }

    /**
     * Same layering as drawPetface8. Here m_apet is used unchecked for ids 100 to 103 as well. Ids
     * 63 and 64 fall into the default branch, after the 65 to 70 and limited-pet test.
     */
    private void drawPetface2(Graphics g, int curPAnim, Monster pm, int petID, int dx, int dy, int w, int h, int attr) {
        if (curPAnim < 0)
            return;
        if (aniBF_YaQLuminous != null) {
            aniBF_YaQLuminous.drawAni(g, dx, dy);
        }

        if (pm.isAnimationshow()) {
            switch (petID) {
                case 100:
                case 101:
                case 102:
                case 103:
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_fPhenixLight != null) {
                        m_fPhenixLight.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    if (m_apetEquip != null) {
                        m_apetEquip.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_fPhenixEff != null) {
                        m_fPhenixEff.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    break;
                case 62:
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else {
                        m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    break;
                case 104: {
                    if (m_aDogLuminous != null) {
                        m_aDogLuminous.drawAni(g, dx, dy);
                    } else {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        }
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    loadBlameAnim();
                    if (m_petFlame != null) {
                        m_petFlame.DrawAni(g, dx, dy, 0);
                    }
                    if (m_aDogLuminousFr != null) {
                        m_aDogLuminousFr.drawAni(g, dx, dy);
                    }
                }
                break;
                case 105:
                case 106: {//麒麟兽
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    if (m_unicornFlame_Fp == null) {
                        m_unicornFlame_Fp = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                    }
                    if (m_unicornFlame_Fp != null) {
                        m_unicornFlame_Fp.DrawAni(g, dx, dy, 0);
                    }
                    if (m_unicornFprint_Fp != null) {
                        if (moving > 0) {
                            m_unicornFprint_Fp.DrawAni(g, dx, dy, 0);
                        } else {
                            m_unicornFprint_Fp.DrawAni(g, 1, dx, dy, false, 0);
                        }
                    }
                }
                break;
                default: {
                    if ((petID >= 65 && petID <= 70) || ge.isLimitedPet(petID)) {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        } else {
                            m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                        }
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else if (petID == 63 || petID == 64) {
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else if (petID >= 80 && petID <= 84) {
                        if (m_apetNew != null) {
                            if (petID == 81 || petID == 84) {
                                if (m_apetShadow != null) {
                                    m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                                } else {
                                    m_apetShadow = AniManager.getInstance().getAni("shadow", "shadow");
                                }
                            }
                            if (m_apetNew[curPAnim] != null) {
                                m_apetNew[curPAnim].DrawAni(g, dx, dy, 0);
                            }
                        }
                    } else {
                        if (m_apetLuminous != null) {
                            m_apetLuminous.DrawAni(g, curPAnim, dx, dy + 6, true, 0);
                        } else {
                            if (m_apetShadow != null) {
                                m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                            } else {
                                m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                            }
                        }
                        m_apet.DrawAni(g, dx, dy, attr);
                    }
                }
                break;
            }
        } else {
            Tools.drawImage(g, dx, dy, m_imgPet, 0, 0, m_imgPet.getWidth(), m_imgPet.getHeight(), attr);
        }
        if (m_petEffect != null) m_petEffect.DrawAni(g, 0, dx, dy, true, 0);
        if (aniBF_YaQLuminousFr != null) {
            aniBF_YaQLuminousFr.drawAni(g, dx, dy);
        }
    }

}
