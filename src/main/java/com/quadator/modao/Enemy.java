/*
 * Holds one map entity's placement and look, and lazily loads and then draws its graphics
 * according to its type code. The owner calls init, which runs its loading once and then sets
 * binit. Depending on type and picid, init loads static PNG images, named animations from
 * AniManager, or, for type 5, a randomly rolled creature built from shadow, body, armour and
 * optional light layers. draw then branches on the same type code and renders what init loaded,
 * anchored on the passed coordinates, so init must run before draw. For type 2, both steps ask the
 * parent GameEngine for the Monster with this picid to choose between an animation and a still
 * image.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Enemy {
    
    public short id;
    
    /**
     * Selects the branch in both init and draw. Types 0, 2, 3, 4 and 5 load resources in init, and
     * any value other than 0, 1, 2, 4 and 5 draws abody in draw's final else branch, as type 3
     * does.
     */
    public byte type;
    
    public byte posx;
    public byte posy;
    /**
     * Value 10 switches drawing to mode 2 for type 0 images and type 2 animations; every other
     * value draws with mode 0.
     */
    public byte face;
    
    /**
     * Resource number whose meaning depends on type: a file number for images, a Monster lookup
     * key for type 2, and a tier for type 5.
     */
    public short picid;
    
    public byte flag;
    
    public byte aclass;
    public boolean sex;
    
    public byte hclass;
    public byte wlevel;
    public short weapon;
    public short helmet;
    public short armor;
    
    
    /**
     * Set once init has run; nothing here resets it, so later changes to type or picid don't
     * trigger reloading.
     */
    public boolean binit;
    
    private Image img;
    private Animation abody;
    private Animation ani_armor;
    private Animation ani_shadow;
    /**
     * Only phenix shapes (22 to 24) keep this layer; loadAnim clears it for every other shape.
     */
    private Animation ani_Light;
    private Animation m_aniBody;
    /**
     * Direction index rolled in loadAnim and passed to every type 5 layer, so all of them face the
     * same way.
     */
    private int m_aniDir;
    /**
     * Game engine that resolves picid to a Monster for type 2 entities.
     */
    private GameEngine m_parent;
    
    public Enemy(GameEngine ge,int id) {
        m_parent = ge;
        this.id = (short) id;
        // Starting false makes the first init call do the loading.
        binit = false;
    }
    
    public boolean isInit() {
        return binit;
    }
    
    public void init() {
        // The guard makes repeat calls do nothing. binit is set after the branches, so types with
        // no branch are also marked done and are not retried.
        if (!binit) {
            if (type == 0) {
                String picfile;
                // Pads single-digit numbers, so picid 7 gives npc07.png and 12 gives npc12.png.
                if (picid < 10) {
                    picfile = "npc0" + picid + ".png";
                } else {
                    picfile = "npc" + picid + ".png";
                }
                img = ImageManager.getIns().getImage("/res/pic/" + picfile);
            } else if (type == 5) {
                loadAnim();
            } else if (type == 2) {
                ani_shadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                Monster pm = m_parent.findMonster(picid);
                // A missing monster, or one without animation, falls back to the still image
                // btm<picid>.png; draw repeats this test to pick the matching branch.
                if (pm != null && pm.isAnimationshow()) {
                    String s1 = null;
                    // Picids 100 to 102 map to the body sets that loadAnim also uses; other
                    // monsters take btm plus the monster's own pic number.
                    if (picid == 100) {
                        s1 = "r_calabash";
                    } else if (picid == 101) {
                        s1 = "r_wolf";
                    } else if (picid == 102) {
                        s1 = "r_kylin";
                    } else {
                        s1 = "btm" + pm.getPic();
                    }
                    m_aniBody = AniManager.getInstance().getAni(s1, s1);
                } else {
                    img = ImageManager.getIns().getImage("/res/pic/btm" + picid + ".png");
                }
            } else if (type == 3) {
                String picfile;
                if (picid < 10) {
                    picfile = "npc0" + picid;
                } else {
                    picfile = "npc" + picid;
                }
                
                String anf = picfile;
                // Picid 94 and picids 101 to 112 keep their own first name but share npc101 as the
                // second, e.g. picid 105 loads npc105 with npc101.
                if (picid == 94 || (picid >= 101 && picid <= 112)) {
                    anf = "npc101";
                }
                abody = AniManager.getInstance().getAni(picfile, anf);
            } else if (type == 4) {
                m_aniBody = AniManager.getInstance().getAni("btm" + picid, "btm" + picid);
            }
            
            binit = true;
        }
    }
    
    // Picks a random body and armour look; higher picid tiers allow more shapes.
    private void loadAnim() {
        int shape = 4;
        AniManager man = AniManager.getInstance();
        String state = null;
        String s;
        // Shape numbers come in blocks: 4–9 calabash, 10–15 wolf, 16–21 kylin, each as leather
        // then armour in _n, _b and _g variants, and 22–24 phenix. Only tier 4's range of 21
        // values reaches the phenix shapes.
        if (picid == 1) {
            shape = Tools.getRandom(6) + 4;// 4-9
        } else if (picid == 2) {
            shape = Tools.getRandom(12) + 4;// 4-15
        } else if (picid == 3) {
            shape = Tools.getRandom(18) + 4;// 4-21
        } else if (picid == 4) {
            shape = Tools.getRandom(21) + 4;// 4-24
        } else {
            // Any other picid, including 0, rolls like tier 1.
            shape = Tools.getRandom(6) + 4;// 4-9
        }
        
        // Each non-phenix shape loads three layers: a shadow via getAniT, the bare body, and an
        // armour animation. The armour's first name carries the variant suffix while the second
        // stays the shared set, e.g. shape 5 loads r_calabash_leather_b with r_calabash_leather.
        if (shape == 4) {
            state = "r_calabash";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_leather").toString();
            state = new StringBuilder(String.valueOf(s)).append("_n").toString();
            ani_armor = man.getAni(state, s);
            
        } else if (shape == 5) {
            state = "r_calabash";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_leather").toString();
            state = new StringBuilder(String.valueOf(s)).append("_b").toString();
            ani_armor = man.getAni(state, s);
            
        } else if (shape == 6) {
            state = "r_calabash";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_leather").toString();
            state = new StringBuilder(String.valueOf(s)).append("_g").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 7) {
            state = "r_calabash";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_armour").toString();
            state = new StringBuilder(String.valueOf(s)).append("_n").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 8) {
            state = "r_calabash";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_armour").toString();
            state = new StringBuilder(String.valueOf(s)).append("_b").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 9) {
            state = "r_calabash";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_armour").toString();
            state = new StringBuilder(String.valueOf(s)).append("_g").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 10) {
            state = "r_wolf";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_leather").toString();
            state = new StringBuilder(String.valueOf(s)).append("_n").toString();
            ani_armor = man.getAni(state, s);
            
        } else if (shape == 11) {
            state = "r_wolf";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_leather").toString();
            state = new StringBuilder(String.valueOf(s)).append("_b").toString();
            ani_armor = man.getAni(state, s);
            
        } else if (shape == 12) {
            state = "r_wolf";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_leather").toString();
            state = new StringBuilder(String.valueOf(s)).append("_g").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 13) {
            state = "r_wolf";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_armour").toString();
            state = new StringBuilder(String.valueOf(s)).append("_n").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 14) {
            state = "r_wolf";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_armour").toString();
            state = new StringBuilder(String.valueOf(s)).append("_b").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 15) {
            state = "r_wolf";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_armour").toString();
            state = new StringBuilder(String.valueOf(s)).append("_g").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 16) {
            state = "r_kylin";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_leather").toString();
            state = new StringBuilder(String.valueOf(s)).append("_n").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 17) {
            state = "r_kylin";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_leather").toString();
            state = new StringBuilder(String.valueOf(s)).append("_b").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 18) {
            state = "r_kylin";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_leather").toString();
            state = new StringBuilder(String.valueOf(s)).append("_g").toString();
            ani_armor = man.getAni(state, s);
            
        } else if (shape == 19) {
            state = "r_kylin";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_armour").toString();
            state = new StringBuilder(String.valueOf(s)).append("_n").toString();
            ani_armor = man.getAni(state, s);
            
        } else if (shape == 20) {
            state = "r_kylin";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_armour").toString();
            state = new StringBuilder(String.valueOf(s)).append("_b").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 21) {
            state = "r_kylin";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            abody = man.getAni(state,state);
            s = new StringBuilder(String.valueOf(state)).append("_armour").toString();
            state = new StringBuilder(String.valueOf(s)).append("_g").toString();
            ani_armor = man.getAni(state, s);
        } else if (shape == 22) {
            // Phenix shapes load the body by a level suffix, put phenixEff into the armour slot
            // and add a phenixLight layer, both with the same suffix; shape 23 gives r_phenix_70,
            // phenixEff_70 and phenixLight_70.
            state = "r_phenix";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            s = new StringBuilder(String.valueOf(state)).append("_40").toString();
            String eff = "_40";
            String effs = "phenixEff";
            String light = "phenixLight";
            abody = man.getAni(s, state);
            if (eff != null) {
                ani_armor = man.getAni(effs + eff, effs);
                ani_Light = man.getAni(light + eff, light);
            }
        } else if (shape == 23) {
            state = "r_phenix";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            s = new StringBuilder(String.valueOf(state)).append("_70").toString();
            String eff = "_70";
            String effs = "phenixEff";
            String light = "phenixLight";
            abody = man.getAni(s, state);
            if (eff != null) {
                ani_armor = man.getAni(effs + eff, effs);
                ani_Light = man.getAni(light + eff, light);
            }
        } else if (shape == 24) {
            state = "r_phenix";
            ani_shadow = man.getAniT(state + "_shadow", state + "_shadow");
            s = new StringBuilder(String.valueOf(state)).append("_90").toString();
            String eff = "_90";
            String effs = "phenixEff";
            String light = "phenixLight";
            abody = man.getAni(s, state);
            if (eff != null) {
                ani_armor = man.getAni(effs + eff, effs);
                ani_Light = man.getAni(light + eff, light);
            }
        }
        // Rolled after the shape, so every layer drawn for this entity shares one direction.
        m_aniDir = Tools.getRandom(4);
        // Clears the light layer for non-phenix shapes, so draw's null check is the only test for
        // the extra layer.
        if (shape < 22) {
            ani_Light = null;
        }
    }
    
    /**
     * Returns zero for every type; no size is taken from the loaded image or animation.
     */
    public int getWidth() {
        return 0;
    }
    
    /**
     * Every branch anchors on (x+8, y+16) except type 5, which uses y+12. draw reads the objects
     * init loaded, mostly without null checks, so init must come first.
     */
    public void draw(Graphics g, int x, int y) {
        if (type == 0) {
            if (ani_shadow != null) {
                ani_shadow.DrawAni(g, x + 8, y + 16 + 8, 0);
            }
            // Centres the image on x+8 and puts its bottom edge at y+16, e.g. a 24×32 image drawn
            // at (0,0) starts at (-4,-16).
            int hw = img.getWidth() / 2;
            int mh = img.getHeight();
            if (face != 10) {
                g.drawImage(img, x + 8 - hw, y + 16 - mh, Graphics.TOP | Graphics.LEFT);
            } else {
                // Face 10 draws the full image through Tools.drawImage with mode 2 at the same
                // spot.
                Tools.drawImage(g, x + 8 - hw, y + 16 - mh, img, 0, 0, hw * 2, mh, 2);
            }
        } else if (type == 2) {
            if (ani_shadow != null) {
                ani_shadow.DrawAni(g, x + 8, y + 16 + 8, 0);
            }
            // Looks the monster up again so this branch matches the one init chose: the animation
            // when shown, else the still image.
            Monster pm = m_parent.findMonster(picid);
            if (pm != null && pm.isAnimationshow()) {
                if (m_aniBody != null) {
                    if (face != 10) {
                        m_aniBody.DrawAni(g, x + 8, y + 16, 0);
                    } else {
                        m_aniBody.DrawAni(g, x + 8, y + 16, 2);
                    }
                }
            } else {
                int hw = img.getWidth() / 2;
                int mh = img.getHeight();
                g.drawImage(img, x + 8 - hw, y + 16 - mh, Graphics.TOP | Graphics.LEFT);
            }
        } else if (type == 1) {
            if (abody != null) {
                abody.DrawAni(g, 1, x + 8, y + 16, true, 0);
            }
            
        } else if (type == 4) {
            m_aniBody.DrawAni(g, x + 8, y + 16, 0);
        } else if (type == 5) {
            // Layers are drawn back to front: light, shadow, body, then armour on top, so
            // reordering these calls changes which layer covers which.
            if (ani_Light != null) {
                ani_Light.DrawAni(g, m_aniDir, x + 8, y + 12, true, 0);
            }
            ani_shadow.DrawAni(g, m_aniDir, x + 8, y + 12, true, 0);
            abody.DrawAni(g, m_aniDir, x + 8, y + 12, true, 0);
            ani_armor.DrawAni(g, m_aniDir, x + 8, y + 12, true, 0);
        } else {
            // Reached by type 3, whose abody init loads, and by any other unhandled type; draws
            // with a fixed direction of 1.
            abody.DrawAni(g, 1, x + 8, y + 16, true, 0);
            
        }
    }
}
