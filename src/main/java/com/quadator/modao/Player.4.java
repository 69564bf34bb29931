package com.quadator.modao;

/**
 * Base for a character whose drawing is built from layered animations (shadow, body, wing, weapon,
 * effects, magic item, auras). Loaders pick image and animation names from equipment, mount and
 * shape, and leave a layer null when it should not be drawn.
 */
public abstract class Player {
    /**
     * -1 matches none of the mount ids 100..106 tested by the loaders.
     */
    public int m_ridePetId = -1;
    public boolean m_isInKunLun;
    public boolean m_isZhuansheng;
    public int id;
    public boolean sex;
    public byte m_xianmoType;
    public byte m_fabaoType;
    public byte m_fabaoClass;
    public byte m_fabaoXian;
    public Animation aniFabao;
    public Animation aniFabaoEff;
    public Animation aniFabaoXian;
    public Animation wolf_ride;
    public Animation ashadow;
    public Animation abody;
    public Animation awing;
    public Animation aweapon;
    public Animation aweapon_eff;
    public Animation aweffect;
    public GameEngine ge;
    public Animation ani_luminousBg;
    public Animation ani_luminousFr;
    public Animation m_phenixEff;
    public Animation m_phenixLight;
    public AnimationByFrame aniBF_YaQLuminous;
    public AnimationByFrame aniBF_YaQLuminousFr;

    public void loadYQLuminous(int type) {
        // Both layers are cleared first, so a type other than 0..5, or a hidden aura, leaves
        // nothing drawn. Types 0, 1 and 3 have only a front layer; types 2, 4 and 5 also get a
        // background layer.
        this.aniBF_YaQLuminous = null;
        this.aniBF_YaQLuminousFr = null;
        // Other players' auras appear only when big animations are enabled; the own character
        // always shows them.
        if (MainCanvas.m_opti_showBigAnim || isMyself()) {
            if (type == 0) {
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_01Fr/f_", 23);
                this.aniBF_YaQLuminousFr.setAnchor(80, 128);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 1) {
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_02/f_", 12);
                this.aniBF_YaQLuminousFr.setAnchor(80, 102);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 2) {
                this.aniBF_YaQLuminous = new AnimationByFrame();
                this.aniBF_YaQLuminous.initByFrame("/res/pic/AnimBf/petShowYQ_03Bg/f_", 15);
                this.aniBF_YaQLuminous.setAnchor(68, 104);
                this.aniBF_YaQLuminous.setLoop(true);
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_03Fr/f_", 15);
                this.aniBF_YaQLuminousFr.setAnchor(62, 112);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 3) {
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_04/f_", 16);
                this.aniBF_YaQLuminousFr.setAnchor(90, 118);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 4) {
                this.aniBF_YaQLuminous = new AnimationByFrame();
                this.aniBF_YaQLuminous.initByFrame("/res/pic/AnimBf/petShowYQ_05Bg/f_", 20);
                this.aniBF_YaQLuminous.setAnchor(76, 116);
                this.aniBF_YaQLuminous.setLoop(true);
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_05Fr/f_", 20);
                this.aniBF_YaQLuminousFr.setAnchor(76, 116);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 5) {
                this.aniBF_YaQLuminous = new AnimationByFrame();
                this.aniBF_YaQLuminous.initByFrame("/res/pic/AnimBf/petShowYQ_06Bg/f_", 20);
                this.aniBF_YaQLuminous.setAnchor(106, 118);
                this.aniBF_YaQLuminous.setLoop(true);
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_06Fr/f_", 20);
                this.aniBF_YaQLuminousFr.setAnchor(106, 118);
                this.aniBF_YaQLuminousFr.setLoop(true);
            }
        }
    }

    public void loadAAnim() {
        String str;
        AniManager am = AniManager.getInstance();
        // Inside KunLun only the own character gets its normal look; everyone else takes the
        // KunLun animations.
        if (!this.m_isInKunLun || this.id == GameEngine.getChar().id) {
            if (this.m_xianmoType > 0) {
                loadAnimInXMzhanChang();
            } else {
                int inShape2 = getShape();
                // A shape above zero replaces the normal look. Body and wing are cleared, and only
                // shapes 51 to 54 get a body. Wing, magic item and auras are not loaded on this
                // path.
                if (inShape2 > 0) {
                    this.abody = null;
                    this.awing = null;
                    if (inShape2 == 51 || inShape2 == 52) {
                        if (inShape2 == 51) {
                            this.abody = am.getAni("marmor_s1", "mbody");
                        } else {
                            this.abody = am.getAni("farmor_s0", "fbody");
                        }
                    } else if (inShape2 == 53 || inShape2 == 54) {
                        if (inShape2 == 54) {
                            str = "f";
                        } else {
                            str = "m";
                        }
                        // For shape 54 this gives image "btfb_s1_1" and animation "btfb_s_1".
                        String file = "bt" + str + "b_s";
                        this.abody = am.getAni(String.valueOf(file) + "1_1", String.valueOf(file) + "_1");
                        this.abody.SetCurAni(7);
                    }
                } else {
                    int inArmor = getArmor();
                    this.awing = null;
                    int inSuit = getSuit();
                    // The first argument of getAni is the image name and the second is the
                    // animation name. Mounts change only the animation name; wedding and armor
                    // choose the image.
                    if (this.sex) {
                        str = "f";
                    } else {
                        str = "m";
                    }
                    if (isPandaRider()) {
                        String prefix = "r_";
                        String file2 = String.valueOf(prefix) + "panda_";
                        if (getifwedding()) {
                            this.abody = am.getAni(String.valueOf(prefix) + str + "wedding", String.valueOf(file2) + str + "body");
                        } else if (inArmor == 0) {
                            this.abody = am.getAni(String.valueOf(prefix) + str + "body", String.valueOf(file2) + str + "body");
                        } else if (!MainCanvas.m_opti_singleAromr || this.ge == null || this.id == GameEngine.getChar().id) {
                            this.abody = am.getAni(getLoadArmorStr(ItemManager.getInstance().getItem(inArmor), prefix, str, inSuit), String.valueOf(file2) + str + "body");
                        } else {
                            this.abody = am.getAni(String.valueOf(prefix) + str + "armor_30_n", String.valueOf(file2) + str + "body");
                        }
                    } else if (isHellhoundRider()) {
                        String prefix2 = "r_";
                        String file3 = String.valueOf(prefix2) + "hellhound_";
                        if (getifwedding()) {
                            this.abody = am.getAni(String.valueOf(prefix2) + str + "wedding", String.valueOf(file3) + str + "body");
                        } else if (inArmor == 0) {
                            this.abody = am.getAni(String.valueOf(prefix2) + str + "body", String.valueOf(file3) + str + "body");
                        } else if (!MainCanvas.m_opti_singleAromr || this.ge == null || this.id == GameEngine.getChar().id) {
                            this.abody = am.getAni(getLoadArmorStr(ItemManager.getInstance().getItem(inArmor), prefix2, str, inSuit), String.valueOf(file3) + str + "body");
                        } else {
                            this.abody = am.getAni(String.valueOf(prefix2) + str + "armor_30_n", String.valueOf(file3) + str + "body");
                        }
                    } else if (isSwordRider() || isCarrotRider()) {
                        String file4 = "";
                        if (getifwedding()) {
                            this.abody = am.getAni(String.valueOf(file4) + str + "wedding", String.valueOf(file4) + str + "body");
                        } else if (inArmor == 0) {
                            this.abody = am.getAni(String.valueOf(file4) + str + "body", String.valueOf(file4) + str + "body");
                        } else if (!MainCanvas.m_opti_singleAromr || this.ge == null || this.id == GameEngine.getChar().id) {
                            this.abody = am.getAni(getLoadArmorStr(ItemManager.getInstance().getItem(inArmor), file4, str, inSuit), String.valueOf(file4) + str + "body");
                        } else {
                            this.abody = am.getAni(String.valueOf(file4) + str + "armor_30_n", String.valueOf(file4) + str + "body");
                        }
                    } else {
                        // the image name uses only the rider prefix, the animation name adds the mount
                        String file5 = isdriver() ? "r_" : "";
                        String prefix3 = file5;
                        if (isdriver()) {
                            // Ids 104 and any unlisted id keep the bare "r_" animation prefix.
                            if (this.m_ridePetId == 100) {
                                file5 = String.valueOf(file5) + "calabash_";
                            } else if (this.m_ridePetId == 101) {
                                file5 = String.valueOf(file5) + "wolf_";
                            } else if (this.m_ridePetId == 102) {
                                file5 = String.valueOf(file5) + "kylin_";
                            } else if (this.m_ridePetId == 103) {
                                file5 = String.valueOf(file5) + "phnx_";
                            } else if (this.m_ridePetId == 105 || this.m_ridePetId == 106) {
                                file5 = String.valueOf(file5) + "unicorn_";
                            }
                        }
                        if (getifwedding()) {
                            this.abody = am.getAni(String.valueOf(prefix3) + str + "wedding", String.valueOf(file5) + str + "body");
                        } else if (inArmor == 0) {
                            this.abody = am.getAni(String.valueOf(prefix3) + str + "body", String.valueOf(file5) + str + "body");
                        } else if (!MainCanvas.m_opti_singleAromr || this.ge == null || this.id == GameEngine.getChar().id) {
                            this.abody = am.getAni(getLoadArmorStr(ItemManager.getInstance().getItem(inArmor), prefix3, str, inSuit), String.valueOf(file5) + str + "body");
                        } else {
                            this.abody = am.getAni(String.valueOf(prefix3) + str + "armor_30_n", String.valueOf(file5) + str + "body");
                        }
                    }
                    // The wing is loaded after the mount checks above because loadWing repeats the
                    // same rider tests to build its animation prefix.
                    loadWing();
                    if (this.m_isZhuansheng) {
                        this.ani_luminousBg = AniManager.getInstance().getAni("transLuminous_Bg", "transLuminous_Bg");
                        this.ani_luminousFr = AniManager.getInstance().getAni("transLuminous_Fr", "transLuminous_Fr");
                    }
                    loadFabao();
                    loadJianLingAnim();
                }
            }
        } else {
            loadAnimInKunLun();
        }
    }

    /**
     * Builds an armor image name. A suit wins over the Tianduan look, and both win over the item
     * level. So item is read only when suit is 0 or less and the Tianduan look is off. 500 and 100
     * are markers for those two cases, not levels.
     */
    public String getLoadArmorStr(CItem item, String path, String sex2, int suit) {
        int lv;
        String path2 = path;
        if (suit > 0) {
            lv = 500;
        } else if (isTianduanLook()) {
            lv = 100;
        } else {
            // Levels are rounded down into buckets: 10 gives 1, 40 gives 30 and 60 gives 50. Any
            // unlisted level, such as 25 or 90, falls to 80.
            if (item.m_level == 1 || item.m_level == 10) {
                lv = 1;
            } else if (item.m_level == 20) {
                lv = 20;
            } else if (item.m_level == 30 || item.m_level == 40) {
                lv = 30;
            } else if (item.m_level == 50 || item.m_level == 60) {
                lv = 50;
            } else if (item.m_level == 70) {
                lv = 70;
            } else {
                lv = 80;
            }
            // Rebirth forces the top bucket, but never overrides a suit or the Tianduan look.
            if (this.m_isZhuansheng) {
                lv = 80;
            }
        }
        // Examples: path "r_", sex "f" and suit 2 give "r_farmor_s2". Path "" with level 40 gives
        // "marmor_30" followed by the equip class. Level 1 gives "marmor_1_n", with no class.
        if (lv == 500) {
            path2 = String.valueOf(path2) + sex2 + "armor_s" + suit;
        } else if (lv == 100) {
            path2 = String.valueOf(path2) + sex2 + "armor_x" + getWuxing();
        } else {
            path2 = String.valueOf(String.valueOf(String.valueOf(path2) + sex2) + "armor_") + lv;
            if (lv != 1) {
                path2 = String.valueOf(path2) + getEquipClass();
            } else {
                path2 = String.valueOf(path2) + "_n";
            }
        }
        return path2;
    }

    public void chgFbSkin(int type) {
        AniManager am = AniManager.getInstance();
        this.aniFabao = am.getAni("fbSkin" + type, "fbSkin");
        // Choosing a skin drops the Xian stage and its animation so they are not drawn over the
        // new skin. The effect still follows type and class.
        this.m_fabaoXian = 0;
        this.aniFabaoXian = null;
        this.aniFabaoEff = am.getAni("fbEff" + this.m_fabaoType + "_" + this.m_fabaoClass, "fbEff");
    }

    public void loadFabao() {
        if (getShape() > 0) {
            this.aniFabao = null;
            this.aniFabaoEff = null;
            this.aniFabaoXian = null;
            return;
        }
        AniManager am = AniManager.getInstance();
        if (this.m_fabaoType > 0) {
            if (this.m_fabaoType <= 5) {
                this.aniFabao = am.getAni("fbAni" + this.m_fabaoType, "fbAni");
                // Xian stage 2 swaps the effect for the Xian animation. Stage 3 and above swap the
                // item itself for its special version. Stages 0 and 1 keep the effect for the type
                // and class.
                if (this.m_fabaoXian > 1) {
                    if (this.m_fabaoXian == 2) {
                        this.aniFabaoXian = am.getAni("fbXian", "fbEff");
                        this.aniFabaoEff = null;
                    } else {
                        this.aniFabao = am.getAni("fbAniS" + this.m_fabaoType, "fbAniS" + this.m_fabaoType);
                        this.aniFabaoXian = null;
                        this.aniFabaoEff = null;
                    }
                } else {
                    this.aniFabaoEff = am.getAni("fbEff" + this.m_fabaoType + "_" + this.m_fabaoClass, "fbEff");
                    this.aniFabaoXian = null;
                }
            } else if (this.m_fabaoType >= 10) {
                // Type 10 maps to skin 1 and type 20 to skin 11.
                int indx = this.m_fabaoType - 9;
                if (indx <= 11) {
                    this.aniFabao = am.getAni("fbSkin" + indx, "fbSkin");
                } else if (indx <= 11 || indx > 22) {
                    this.aniFabao = am.getAni("fbSkinHh" + (indx - 22), "fbSkinHh" + (indx - 22));
                } else {
                    this.aniFabao = am.getAni("fbSkinXd1", "fbSkinXd1");
                }
                this.aniFabaoXian = null;
                this.aniFabaoEff = null;
            }
        } else {
            this.aniFabao = null;
            this.aniFabaoEff = null;
            this.aniFabaoXian = null;
        }
    }

    public void loadWing() {
        if (getShape() > 0) {
            this.awing = null;
            return;
        }
        AniManager am = AniManager.getInstance();
        String str = "m";
        if (this.sex) {
            str = "f";
        }
        String file = "";
        int wingType = getWingtype();
        // A wing type not listed below leaves awing unchanged. loadAAnim clears it before calling,
        // so there it ends as null.
        if (getifwing() || wingType > 0) {
            if (isPandaRider()) {
                file = "r_panda_";
            } else if (isHellhoundRider()) {
                file = "r_hellhound_";
            } else if (isSwordRider() || isCarrotRider()) {
                file = "";
            } else if (isdriver()) {
                if (this.m_ridePetId == 100) {
                    file = "r_calabash_";
                } else if (this.m_ridePetId == 101) {
                    file = "r_wolf_";
                } else if (this.m_ridePetId == 102) {
                    file = "r_kylin_";
                } else if (this.m_ridePetId == 103) {
                    file = "r_phnx_";
                } else if (isUnicornRider()) {
                    file = "r_unicorn_";
                }
            }
            // Types 1 and 15 share the white image.
            if (wingType == 1) {
                this.awing = am.getAni("newWing_white", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 2) {
                this.awing = am.getAni("wing2", String.valueOf(file) + str + "wing");
            } else if (wingType == 3) {
                this.awing = am.getAni("wing3", String.valueOf(file) + str + "wing");
            } else if (wingType == 11) {
                this.awing = am.getAni("newWing_pink", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 12) {
                this.awing = am.getAni("newWing_golden", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 13) {
                this.awing = am.getAni("newWing_green", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 14) {
                this.awing = am.getAni("newWing_blue", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 15) {
                this.awing = am.getAni("newWing_white", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 16) {
                this.awing = am.getAni("newWing_violet", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 17) {
                this.awing = am.getAni("newWing_red", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 18) {
                this.awing = am.getAni("newWing_black", String.valueOf(file) + str + "_newWing");
            }
        } else {
            this.awing = null;
        }
    }

    public void reloadAAnim() {
        // The resets run after loading, so they reach the animations just assigned, not the
        // replaced ones.
        loadAAnim();
        if (this.ashadow != null) {
            this.ashadow.Reset();
        }
        if (this.abody != null) {
            this.abody.Reset();
        }
        if (this.awing != null) {
            this.awing.Reset();
        }
        if (this.aweapon != null) {
            this.aweapon.Reset();
        }
        if (this.aweapon_eff != null) {
            this.aweapon_eff.Reset();
        }
        // The mount layer is reset only while riding.
        if (isdriver() && this.wolf_ride != null) {
            this.wolf_ride.Reset();
        }
        if (this.m_phenixEff != null) {
            this.m_phenixEff.Reset();
        }
        if (this.m_phenixLight != null) {
            this.m_phenixLight.Reset();
        }
    }

    public void loadWAnim() {
        // This follows the same KunLun rule as loadAAnim. During a Xianmo battle the weapon layers
        // are left untouched.
        if ((!this.m_isInKunLun || this.id == GameEngine.getChar().id) && this.m_xianmoType <= 0) {
            int inShape = getShape();
            AniManager am = AniManager.getInstance();
            int weapon = getWeapon();
            if (inShape > 0) {
                this.aweapon = null;
                this.aweffect = null;
            } else {
                // Both layers are cleared first, so no weapon, an unknown item or an item of type
                // 0 leaves no weapon drawn.
                this.aweapon = null;
                this.aweffect = null;
                int inSuit = getSuit();
                int inSbl = getShenbing();
                if (weapon > 0) {
                    CItem it = ItemManager.getInstance().getItem(weapon);
                    if (!(it == null || it.m_type == 0)) {
                        String file2 = "";
                        if (isPandaRider()) {
                            file2 = "r_panda_";
                        } else if (isHellhoundRider()) {
                            file2 = "r_hellhound_";
                        } else {
                            String file3 = "";
                            if (isdriver()) {
                                file3 = "r_";
                                if (this.m_ridePetId == 100) {
                                    file3 = String.valueOf(file3) + "calabash_";
                                } else if (this.m_ridePetId == 101) {
                                    file3 = String.valueOf(file3) + "wolf_";
                                } else if (this.m_ridePetId == 102) {
                                    file3 = String.valueOf(file3) + "kylin_";
                                } else if (this.m_ridePetId == 103) {
                                    file3 = String.valueOf(file3) + "phnx_";
                                } else if (this.m_ridePetId == 105 || this.m_ridePetId == 106) {
                                    file3 = String.valueOf(file3) + "unicorn_";
                                }
                            }
                            // Sword and carrot riders use the unmounted weapon animation even when
                            // isdriver is true.
                            if (isSwordRider() || isCarrotRider()) {
                                file3 = "";
                            }
                            file2 = file3;
                        }
                        this.aweapon = getWAniBySuits(it, file2, inSuit, inSbl);
                        int level = getWeaponULevel();
                        // Upgrade level 15 and above uses the "weaponp" glow, 7 to 14 uses
                        // "weaponb", and below 7 gets no glow.
                        if (level >= 15) {
                            this.aweffect = am.getAni(Tools.makeImageSrc("weaponp"), Tools.makeAnimSrc("wpeffect"));
                        } else if (level >= 7) {
                            this.aweffect = am.getAni(Tools.makeImageSrc("weaponb"), Tools.makeAnimSrc("wpeffect"));
                        }
                    }
                }
            }
        }
    }

    private Animation getWAniBySuits(CItem it, String file, int inSuit, int inSbl) {
        // ning is the image name and str ends as the animation name. A Shenbing weapon overrides
        // the generic suit image, and both take precedence over Shenqi. For example, a female with
        // Shenbing and type 3 gets image "fweapon3_sb" and animation file + "fweapon3".
        String ning;
        AniManager am = AniManager.getInstance();
        String str = "m";
        if (this.sex) {
            str = "f";
        }
        if (inSuit > 0) {
            if (inSbl > 0) {
                ning = String.valueOf(str) + "weapon" + it.m_type + "_sb";
                str = String.valueOf(str) + "weapon" + it.m_type;
            } else {
                // Without Shenbing, a suit uses "weapon_s1" for every weapon type.
                ning = String.valueOf(str) + "weapon_s1";
                str = String.valueOf(str) + "weapon_s1";
            }
        } else if (inSbl > 0) {
            ning = String.valueOf(str) + "weapon" + it.m_type + "_sb";
            str = String.valueOf(str) + "weapon" + it.m_type;
        } else if (isShenqiWeapon(it)) {
            ning = String.valueOf(str) + "weapon" + it.m_type + "_s";
            str = String.valueOf(str) + "weapon" + it.m_type;
        } else {
            ning = String.valueOf(str) + "weapon" + it.m_type;
            str = String.valueOf(str) + "weapon" + it.m_type;
        }
        return am.getAni(ning, String.valueOf(file) + str);
    }

    // ids 15..20 within each block of 50 ids per weapon type
    public static boolean isShenqiWeapon(CItem it) {
        // Type 1 covers ids 15..20 and type 3 covers ids 115..120.
        return it.m_id >= ((it.m_type - 1) * 50) + 15 && it.m_id <= ((it.m_type - 1) * 50) + 20;
    }
}
