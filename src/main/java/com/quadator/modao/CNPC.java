/*
 * Represents one map character, which can be a scripted figure, a monster sprite or a player-like
 * figure with mount, armour, weapon, wings and magic treasure, and draws it with its overhead
 * marks and speech bubbles. Callers set the public fields (type, picid, rider and equipment ids,
 * direction, tile position) and then call init, which picks animations by type and, for type 1,
 * builds the layered look through loadAnim. move turns elapsed time and speed into tile and pixel
 * position, and draw dispatches on type to paint the figure at its tile plus pixel offset.
 * addBotMsg splits text into at most two one-line Messages that drawSay renders and expires, while
 * drawTagSay and drawConstantSay blink the plain smsg string.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds all per-character state in fields; only the shadow image is static and shared by every
 * instance. init must run before draw, because draw uses the animations init loads without loading
 * them itself.
 */
class CNPC {

    /**
     * Narrows the id to short, so ids outside -32768..32767 wrap. speed starts at -1 until a
     * movement update sets it, and binit false makes the first init call do the loading.
     */
    public CNPC(int id) {
        aniFabao = null;
        aniFabaoEff = null;
        aniFabaoXian = null;
        this.id = (short) id;
        binit = false;
        speed = -1F;
    }

    /**
     * Calls destroy on the body, weapon, armour, helmet, mark and one-shot effect animations and
     * clears each reference; the rider, wing, treasure and frame-by-frame layers are left as they
     * are.
     */
    public void destroy() {
        if (img != null)
            img = null;
        if (anim != null) {
            anim.destroy();
            anim = null;
        }
        if (ani_weapon != null) {
            ani_weapon.destroy();
            ani_weapon = null;
        }
        if (aarmor != null) {
            aarmor.destroy();
            aarmor = null;
        }
        if (ahelmet != null) {
            ahelmet.destroy();
            ahelmet = null;
        }
        if (abody != null) {
            abody.destroy();
            abody = null;
        }
        if (amark != null) {
            amark.destroy();
            amark = null;
        }
        if (Anisuffer != null) {
            Anisuffer.destroy();
            Anisuffer = null;
        }
    }

    public boolean isInit() {
        return binit;
    }

    /**
     * binit guards against reloading and is set only at the end, so the type 2 early return for an
     * unknown monster leaves the character uninitialised and a later call retries. Type selects
     * the art source: 0 and 4 named NPC animations, 1 the layered player look, 2 a monster found
     * through the engine, 3 a body-only animation, 5 large NPCs with their own shadow, 6 NPCs with
     * an optional effect overlay.
     */
    public void init(GameEngine ge) {
        if (!binit) {
            // The first instance initialised loads the static shadow and every later instance
            // reuses it.
            if (shadow == null)
                shadow = Tools.loadImageCommon("/res/pic/npcshadow.png");
            if (type == 0) {
                // Ids 101 to 115 and 93 all pass "npc101" as the second getAni argument; other ids
                // pass their own name for both arguments.
                if ((picid >= 101 && picid <= 115) || picid == 93)
                    anim = AniManager.getInstance().getAni("npc" + picid, "npc101");
                else {
                    String picfile;
                    // Single-digit ids are zero padded: picid 7 gives "npc07", while 23 gives
                    // "npc23".
                    if (picid < 10)
                        picfile = "npc0" + picid;
                    else {
                        // Two ids get extra frame-by-frame layers that draw paints behind and in
                        // front of the figure: 85 gets the three sword layers with set 5, and 75
                        // gets one front effect.
                        if (picid == 85)
                            loadNPCJianLing(5);
                        else if (picid == 75)
                            loadNPCYQEff();
                        picfile = "npc" + picid;
                    }
                    anim = AniManager.getInstance().getAni(picfile, picfile);
                }
            } else if (type == 1)
                initPlayerNPC();
            else if (type == 2) {
                // picid packs a stage number above the thousands: 3083 gives realId 83 and jie 3,
                // while 83 alone gives jie 0.
                int realId = picid % 1000;
                int jie = picid / 1000;
                shrek = ge.findMonster(realId);
                if (shrek == null)
                    return;
                // Animated monsters use "btm" animation names; otherwise a static png goes into
                // img, which draw and initNPCHeight then use in place of anim.
                if (shrek.isAnimationshow()) {
                    if (realId == 102)
                        anim = AniManager.getInstance().getAni("r_kylin", "btm" + shrek.getPic());
                    else if (realId >= 80 && realId <= 84) {
                        // Ids 80 and 81 use face 1 and 82 to 84 use face 2; 83 and 84 always pass
                        // the "_3" name as second argument. Example: picid 3083 loads "btm83_j3_2"
                        // with "btm83_3", and 82 with jie 0 loads "btm82_2" for both arguments.
                        int face;
                        if (realId == 80 || realId == 81)
                            face = 1;
                        else
                            face = 2;
                        if (realId == 83 || realId == 84)
                            if (jie > 0)
                                anim = AniManager.getInstance().getAni("btm" + realId + "_j" + jie + "_" + face, "btm" + realId + "_3");
                            else
                                anim = AniManager.getInstance().getAni("btm" + realId + "_" + face, "btm" + realId + "_3");
                        else if (jie > 0)
                            anim = AniManager.getInstance().getAni("btm" + realId + "_j" + jie + "_" + face, "btm" + realId + "_" + face);
                        else
                            anim = AniManager.getInstance().getAni("btm" + realId + "_" + face, "btm" + realId + "_" + face);
                    } else if (jie > 0)
                        anim = AniManager.getInstance().getAni("btm" + realId + "_j" + jie, "btm" + realId);
                    else
                        anim = AniManager.getInstance().getAni("btm" + realId, "btm" + realId);
                } else {
                    String picfile = "btm" + picid + ".png";
                    img = ImageManager.getIns().getImage("/res/pic/" + picfile);
                }
            } else if (type == 3) {
                String picfile;
                if (picid < 10)
                    picfile = "npc0" + picid;
                else
                    picfile = "npc" + picid;
                abody = AniManager.getInstance().getAni(picfile, picfile);
            } else if (type == 4) {
                String picfile;
                if (picid == 52) {
                    // Ids 52 and 45 are turned into type 0 here, so later height and draw calls
                    // take the type 0 path. 45 is also renumbered to 85 and gets the sword layers
                    // exactly like a type 0 picid 85.
                    type = 0;
                    picfile = "npc07";
                    anim = AniManager.getInstance().getAni(picfile, picfile);
                } else if (picid == 45) {
                    type = 0;
                    picid = 85;
                    picfile = "npc85";
                    loadNPCJianLing(5);
                    anim = AniManager.getInstance().getAni(picfile, picfile);
                } else {
                    picfile = "btm" + picid;
                    anim = AniManager.getInstance().getAni(picfile, picfile);
                }
            } else if (type == 5) {
                String picfile = "npcB" + picid;
                anim = AniManager.getInstance().getAni(picfile, picfile);
                // Type 5 loads its own shadow into bshadow instead of using the shared one; draw
                // centres it on the figure's anchor.
                bshadow = Tools.loadImageCommon("/res/pic/npcBshadow.png");
            } else if (type == 6)
                if (picid >= 116 && picid <= 121) {
                    anim = AniManager.getInstance().getAni("npc" + picid, "npc116");
                    if (effType == 0)
                        ani_npcEff = null;
                    else if (effType == 1)
                        ani_npcEff = AniManager.getInstance().getAni("npcEff1", "npcEff1");
                    else if (effType == 2)
                        ani_npcEff = AniManager.getInstance().getAni("npcEff2", "npcEff2");
                } else if (picid >= 122 && picid <= 127) {
                    anim = AniManager.getInstance().getAni("npc" + picid, "npc122");
                    if (effType == 1)
                        ani_npcEff = AniManager.getInstance().getAni("npcEff3", "npcEff3");
                } else if (picid >= 128 && picid <= 130) {
                    anim = AniManager.getInstance().getAni("npc" + picid, "npc128");
                    if (effType == 1)
                        ani_npcEff = AniManager.getInstance().getAni("npcEff4", "npcEff4");
                }
            binit = true;
            // The stored height is 15 pixels less than the art height; drawMark and the static
            // monster image both position themselves with this reduced value.
            m_npcHeight = initNPCHeight();
            m_npcHeight -= 15;
        }
    }

    /**
     * Builds three looping 8-frame layers (background, back, front) from folders whose frame
     * prefix includes qval, all anchored at (210,204) so the three line up around the figure.
     */
    void loadNPCJianLing(int qval) {
        aniBfJLBg = new AnimationByFrame();
        aniBfJLBg.initByFrame("/res/pic/AnimBf/jianHrqBg/" + qval + "_", 8);
        aniBfJLBg.setLoop(true);
        aniBfJLBk = new AnimationByFrame();
        aniBfJLBk.initByFrame("/res/pic/AnimBf/jianHrqBack/" + qval + "_", 8);
        aniBfJLBk.setLoop(true);
        aniBfJLFr = new AnimationByFrame();
        aniBfJLFr.initByFrame("/res/pic/AnimBf/jianHrqFront/" + qval + "_", 8);
        aniBfJLFr.setLoop(true);
        aniBfJLBg.setAnchor(210, 204);
        aniBfJLFr.setAnchor(210, 204);
        aniBfJLBk.setAnchor(210, 204);
    }

    /**
     * Builds only the front layer, 20 frames looping, anchored at (116,138); the background and
     * back layers stay as they were, so a fresh type 0 NPC draws just this one.
     */
    void loadNPCYQEff() {
        aniBfJLFr = new AnimationByFrame();
        aniBfJLFr.initByFrame("/res/pic/AnimBf/petShowYQ_07/f_", 20);
        aniBfJLFr.setLoop(true);
        aniBfJLFr.setAnchor(116, 138);
    }

    public void initPlayerNPC() {
        loadAnim();
    }

    /**
     * Reuses or creates the one-shot effect: effect 1 loads "skill3", any other value "skill152".
     * It plays without looping, and draw drops it once it has ended.
     */
    public void get_NPCeffect(int effect) {
        if (Anisuffer == null)
            Anisuffer = new Animation();
        int i = 3;
        Anisuffer.init("skill" + (effect == 1 ? 3 : 152), "skill" + (effect == 1 ? i : 152));
        Anisuffer.SetLoop(false);
    }

    /**
     * Player-like figures load only when rid is positive. Rider art comes first, then body (which
     * also loads wing and treasure), weapon, weapon effect and badges.
     */
    private void loadAnim() {
        if (rid > 0) {
            loadRiderAnim();
            loadBody();
            loadWAnim();
            loadWEAnim();
            loadTitle();
        }
    }

    /**
     * Picks mount layers from riderId ranges: 1 to 9 panda, 10 to 17 hellhound, 18 carrot, 20 to
     * 26 sword, 100 to 102 ordinary mounts, 103 phoenix, 105 and 106 unicorn. Mount armour
     * resource names end in _n, _b or _g and are each loaded with the unsuffixed name as second
     * argument.
     */
    private void loadRiderAnim() {
        AniManager man = AniManager.getInstance();
        String state = "";
        String s;
        // The optional flash and phoenix layers are cleared first, so switching mount does not
        // leave the previous mount's extras drawn.
        aniBF_flashBg = aniBF_flashBk = aniBF_flashFr = null;
        ani_phenixEff = ani_phenixLight = null;
        if (isPandaRider()) {
            //熊猫
            state = "r_panda";
            ani_shadow = man.getAni(state + "_shadow", state + "_shadow");
            ani_rider = man.getAni(state, state);
            ani_riderArmor = null;
            // Panda armour: riderId 1 to 3 is leather and 4 to 9 armour, with the colour from
            // riderId mod 3 (1 gives n, 2 gives b, 0 gives g). Example: riderId 5 loads
            // "r_panda_armour_b".
            if (riderId < 4)
                state += "_leather";
            else
                state += "_armour";

            if (riderId % 3 == 1) {
                s = state + "_n";
            } else if (riderId % 3 == 2) {
                s = state + "_b";
            } else {
                s = state + "_g";
            }
            ani_riderArmor = man.getAni(s, state);

        } else if (isHellhoundRider()) {
            //地狱犬
            state = "r_hellhound";
            ani_shadow = man.getAni(state + "_shadow", state + "_shadow");
            ani_rider = man.getAni(state, state);
            s = state;
            ani_riderArmor = null;
            // Hellhound 11 to 13 is leather and 14 to 17 armour, while 10 keeps the bare name for
            // both arguments. 17 gets the gold suffix plus three 16-frame flash layers; others use
            // (riderId-10) mod 3, so 14 loads "r_hellhound_armour_n".
            if (riderId > 10 && riderId < 14)
                state += "_leather";
            else if (riderId >= 14 && riderId <= 17)
                state += "_armour";
            if (riderId == 17) {
                s = state + "_g";
                aniBF_flashBg = new AnimationByFrame();
                aniBF_flashBg.initByFrame("/res/pic/AnimBf/hellhound_flashBg/f_", 16);
                aniBF_flashBg.setLoop(true);
                aniBF_flashBk = new AnimationByFrame();
                aniBF_flashBk.initByFrame("/res/pic/AnimBf/hellhound_flashBk/f_", 16);
                aniBF_flashBk.setLoop(true);
                aniBF_flashFr = new AnimationByFrame();
                aniBF_flashFr.initByFrame("/res/pic/AnimBf/hellhound_flashFr/f_", 16);
                aniBF_flashFr.setLoop(true);
            } else if (riderId > 10) {
                if ((riderId - 10) % 3 == 1) {
                    s = state + "_n";
                } else if ((riderId - 10) % 3 == 2) {
                    s = state + "_b";
                } else {
                    s = state + "_g";
                }
            }
            ani_riderArmor = man.getAni(s, state);
        } else if (isSwordRider()) {
            //御剑
            int sword = riderId - 19;
            // The sword index is riderId minus 19, so 20 to 26 map to 1 to 7. Swords have no
            // shadow or single rider animation, only four direction animations in ani_riderNew
            // indexed 0 to 3 by drawP's cur; the fourth uses the left resource with a right-facing
            // second name.
            state = "r_sword";
            ani_shadow = null;
            ani_rider = null;
            ani_riderArmor = null;
            ani_riderNew = new Animation[4];
            for (int i = 0; i < 4; i++) {
                ani_riderNew[i] = new Animation();
                if (i == 0) {
                    ani_riderNew[i] = man.getAni(state + sword + "_up", state + sword + "_up");
                } else if (i == 1) {
                    ani_riderNew[i] = man.getAni(state + sword + "_down", state + sword + "_down");
                } else if (i == 2) {
                    ani_riderNew[i] = man.getAni(state + sword + "_left", state + sword + "_left");
                } else {
                    ani_riderNew[i] = man.getAni(state + sword + "_left", state + sword + "_right");
                }
            }
        } else if (isCarrotRider()) {
            //萝卜
            state = "r_carrot";
            ani_rider = man.getAni(state, state);
            ani_riderArmor = null;
        } else if (riderId == 103) {
            String effs = null;
            String eff = "phenixEff";
            String light = "phenixLight";
            state = "r_phnx";
            ani_shadow = man.getAni("shadow", "shadow");
            s = state;
            ani_riderArmor = null;
            // Phoenix armour tiers apply only when the equipment class is at least 5 and the item
            // level is 40 or more: 40 to 69 gives "_40", 70 to 89 "_70", 90 and up "_90". The same
            // tier selects the glow and light overlays, so level 75 with class 6 loads "r_phnx_70"
            // and "phenixEff_70".
            if (riderEquipId > 0) {
                if (riderEquipClass >= 5) {
                    CItem it = ItemManager.getInstance().getItem(riderEquipId);
                    if (it.m_level >= 40) {
                        if (it.m_level >= 40 && it.m_level < 70) {
                            effs = "_40";
                            s = state + "_40";
                        } else if (it.m_level >= 70 && it.m_level < 90) {
                            effs = "_70";
                            s = state + "_70";
                        } else if (it.m_level >= 90) {
                            effs = "_90";
                            s = state + "_90";
                        }
                    }
                }
            }
            ani_rider = man.getAni(s, state);
            if (effs != null) {
                ani_phenixEff = man.getAni(eff + effs, eff);
                ani_phenixLight = man.getAni(light + effs, light);
            }
        } else if (riderId == 105 || riderId == 106) {
            //獬豸
            state = "r_unicorn";
            ani_shadow = man.getAni(state + "_shadow", state + "_shadow");
            if (riderId == 105)
                ani_rider = man.getAni(state, state);
            else
                ani_rider = man.getAni("r_unicornB", state);
            // The unicorn always gets a flame overlay, and 106 uses the "r_unicornB" art with the
            // shared second name. Its armour follows the same level and class rules as ordinary
            // mounts.
            ani_unicornFlame = man.getAni("unicornFlame", "unicornFlame");
            ani_riderArmor = null;
            if (riderEquipId > 0) {
                CItem it = ItemManager.getInstance().getItem(riderEquipId);
                if (it.m_level >= 40) {
                    if (it.m_level < 70)
                        state += "_leather";
                    else
                        state += "_armour";
                    if (riderEquipClass < 3)
                        s = state + "_n";
                    else if (riderEquipClass < 5)
                        s = state + "_b";
                    else
                        s = state + "_g";
                    ani_riderArmor = man.getAni(s, state);
                }
            }
        } else {
            //普通伙伴
            if (riderId == 100)
                state = "r_calabash";
            else if (riderId == 101)
                state = "r_wolf";
            else if (riderId == 102) {
                state = "r_kylin";
            }
            // Ordinary mounts show armour only for equipment level 40 or more: leather below 70
            // and armour from 70, with class below 3 giving _n, 3 to 4 _b, and 5 or more _g.
            // Example: level 72, class 4 on riderId 101 loads "r_wolf_armour_b".
            if (riderId > 0) {
                ani_shadow = man.getAni(state + "_shadow", state + "_shadow");
                ani_rider = man.getAni(state, state);
                ani_riderArmor = null;
                if (riderEquipId > 0) {
                    CItem it = ItemManager.getInstance().getItem(riderEquipId);
                    if (it.m_level >= 40) {
                        if (it.m_level < 70)
                            state += "_leather";
                        else
                            state += "_armour";
                        if (riderEquipClass < 3) {
                            s = state + "_n";
                        } else if (riderEquipClass < 5) {
                            s = state + "_b";
                        } else {
                            s = state + "_g";
                        }
                        ani_riderArmor = man.getAni(s, state);
                    }
                }
            }
        }
    }

    /**
     * True for any positive riderId except the carrot (18) and the swords (20 to 26). Only these
     * mounts switch body, weapon and wing names to the seated "r_" variants, though drawP still
     * draws mount layers for carrot and sword riders.
     */
    private boolean isdriver() {
        return !(riderId >= 20 && riderId <= 26) && riderId != 18 && riderId > 0;
    }

    /**
     * Builds two prefixes: s is "r_" when seated, and state also adds the mount name, such as
     * "r_wolf_". The body resource is named from s and the second name from state, so seated
     * bodies use one resource per sex but a different second name per mount.
     */
    private void loadBody() {
        AniManager man = AniManager.getInstance();
        String state = "";
        ani_wing = null;
        String sexy = "";
        if (sex)
            sexy = "f";
        else
            sexy = "m";
        if (isdriver())
            state = "r_";
        String s = state;
        if (isdriver()) {
            if (riderId == 100) {
                state += "calabash_";
            } else if (riderId == 101) {
                state += "wolf_";
            } else if (riderId == 102) {
                state += "kylin_";
            } else if (riderId == 103) {
                state += "phnx_";
            } else if (riderId == 105 || riderId == 106) {
                state += "unicorn_";
            } else if (isPandaRider()) {
                state += "panda_";
            } else if (isHellhoundRider()) {
                state += "hellhound_";
            }
        }
        // A wedding look overrides armour; with no armour the bare body is used; otherwise
        // getLoadArmorStr builds the armour name. Example: a male on the wolf with armorId 0 loads
        // "r_mbody" with "r_wolf_mbody".
        if (isWedding()) {
            abody = man.getAni(s + sexy + "wedding", state + sexy + "body");
        } else if (armorId == 0) {
            abody = man.getAni(s + sexy + "body", state + sexy + "body");
        } else {
            CItem item = ItemManager.getInstance().getItem(armorId);
            s = getLoadArmorStr(item, s, sexy);
            abody = man.getAni(s, state + sexy + "body");
        }

        loadWing();
        // The rebirth glow layers load only when isZhuansheng is set; drawP draws one behind and
        // one in front of the body.
        if (isZhuansheng) {
            ani_luminousBg = man.getAni("transLuminous_Bg", "transLuminous_Bg");
            ani_luminousFr = man.getAni("transLuminous_Fr", "transLuminous_Fr");
        }
        loadFabao();
    }

    /**
     * Clears both weapon layers, then loads them only for a positive weaponId whose item has a
     * non-zero m_type. Shenbing uses the "_sb" resource, Player.isShenqiWeapon items "_s", and
     * others the plain name. Enhancement glow: wlevel 15 and up "weaponp", 7 to 14 "weaponb",
     * below 7 none. Example: female on wolf, m_type 3, wlevel 10 loads "fweapon3" with
     * "r_wolf_fweapon3" and glow "weaponb".
     */
    private void loadWAnim() {
        AniManager man = AniManager.getInstance();
        ani_weapon = ani_wEffect = null;
        if (weaponId > 0) {
            String sexy = "";
            if (sex)
                sexy = "f";
            else
                sexy = "m";
            String state = "";
            if (isdriver())
                state = "r_";
            if (isdriver()) {
                if (riderId == 100) {
                    state += "calabash_";
                } else if (riderId == 101) {
                    state += "wolf_";
                } else if (riderId == 102) {
                    state += "kylin_";
                } else if (riderId == 103) {
                    state += "phnx_";
                } else if (riderId == 105 || riderId == 106) {
                    state += "unicorn_";
                } else if (isPandaRider()) {
                    state = "r_panda_";
                } else if (isHellhoundRider()) {
                    state = "r_hellhound_";
                }
            }
            CItem it = ItemManager.getInstance().getItem(weaponId);
            if (it != null && it.m_type != 0) {
                String s = sexy + "weapon" + it.m_type;
                if (shenbing > 0) {
                    s = sexy + "weapon" + it.m_type + "_sb";
                    ani_weapon = man.getAni(s, state + sexy + "weapon" + it.m_type);
                } else if (Player.isShenqiWeapon(it)) {
                    ani_weapon = man.getAni(s + "_s", state + s);
                } else {
                    ani_weapon = man.getAni(s, state + s);
                }
                if (wlevel >= 15)
                    ani_wEffect = man.getAni("weaponp", "wpeffect");
                else if (wlevel >= 7)
                    ani_wEffect = man.getAni("weaponb", "wpeffect");
            }
        }
    }

    /**
     * Shenbing effects take priority when both shenbing and shenbingEffLv are positive; otherwise
     * weaponEffLv picks a colour. Nothing is loaded when neither level is positive.
     */
    private void loadWEAnim() {
        AniManager man = AniManager.getInstance();
        String state = "";
        ani_weaponEff = null;
        if (weaponId > 0) {
            CItem it = ItemManager.getInstance().getItem(weaponId);
            String pfile = "weff";
            if (shenbing > 0 && shenbingEffLv > 0) {
                // The resource name uses weaponType and the effect level; the second name uses
                // sex, rider suffix and the item's m_type. Example: female on kylin, weaponType 2,
                // level 1, m_type 2 loads "aniSbEff/weffsb_w2_c1" with
                // "aniSbEff/weffsb_f_kylin_2".
                pfile = "aniSbEff/weffsb_w" + weaponType + "_c" + shenbingEffLv;
                state = sex ? "aniSbEff/weffsb_f_" : "aniSbEff/weffsb_m_";
                state = new StringBuffer(state).append(getWeffRiderSuffix()).append(it.m_type).toString();
                ani_weaponEff = man.getAni(pfile, state);
            } else if (weaponEffLv > 0) {
                // Levels 1 to 4 map to b, g, y and p, and any other level falls back to b. Weapon
                // types 2 and 4 add "_42", so weaponEffLv 3 with weaponType 4 gives "weff_y_42".
                switch (weaponEffLv) {
                    case 1:
                        pfile = pfile + "_b";
                        break;

                    case 2:
                        pfile = pfile + "_g";
                        break;

                    case 3:
                        pfile = pfile + "_y";
                        break;

                    case 4:
                        pfile = pfile + "_p";
                        break;
                    default:
                        pfile = pfile + "_b";
                        break;
                }
                if (weaponType == 2 || weaponType == 4)
                    pfile = pfile + "_42";
                state = sex ? "weff_f_" : "weff_m_";
                // The rider names here use the same short forms as getWeffRiderSuffix, for example
                // "cala_" rather than "calabash_".
                if (isdriver()) {
                    if (riderId == 100)
                        state += "cala_";
                    else if (riderId == 101)
                        state += "wolf_";
                    else if (riderId == 102)
                        state += "kylin_";
                    else if (riderId == 103)
                        state += "phnx_";
                    else if (riderId == 105 || riderId == 106)
                        state += "unicorn_";
                    else if (isPandaRider()) {
                        state += "panda_";
                    } else if (isHellhoundRider()) {
                        state += "hellhound_";
                    }
                }
                state = state + it.m_type;

                ani_weaponEff = man.getAni(pfile, state);
            }
        }
    }

    /**
     * Returns the rider part of weapon-effect names; it is empty when the figure is not seated or
     * the mount is not one of those listed.
     */
    private String getWeffRiderSuffix() {
        if (!isdriver()) {
            return "";
        }

        if (riderId == 100) {
            return "cala_";
        }
        if (riderId == 101) {
            return "wolf_";
        }
        if (riderId == 102) {
            return "kylin_";
        }
        if (riderId == 103) {
            return "phnx_";
        }
        if (riderId == 105 || riderId == 106) {
            return "unicorn_";
        }
        if (isPandaRider()) {
            return "panda_";
        }
        if (isHellhoundRider()) {
            return "hellhound_";
        }
        return "";
    }

    /**
     * The badge animation loads whenever title is positive, and drawTitle picks its frame. Only
     * naming 1 has an animation, set to frame 0 and looping; other positive values keep whatever
     * aniNaming held, and zero or less clears it. The realm image is loaded on every call, even
     * for jingjie 0.
     */
    private void loadTitle() {
        if (title > 0)
            aniTitle = AniManager.getInstance().getAni("badge", "badge");
        if (naming > 0) {
            switch (naming) {
                case 1:
                    aniNaming = new Animation();
                    aniNaming = AniManager.getInstance().getAni("naming", "namingRank");
                    if (aniNaming != null) {
                        aniNaming.SetCurAni(0);
                        aniNaming.SetLoop(true);
                    }
                    break;
            }
        } else
            aniNaming = null;
        imgJingjie = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + jingjie + ".png");
    }

    private boolean isTianduanLook() {
        return isTianduanLook;
    }

    private boolean isWedding() {
        return isWedding;
    }

    /**
     * These four range tests do not overlap, so at most one mount family matches a riderId; 19, 27
     * to 99 and 100 upward match none of them.
     */
    private boolean isPandaRider() {
        return riderId > 0 && riderId < 10;
    }

    private boolean isHellhoundRider() {
        return riderId >= 10 && riderId <= 17;
    }

    private boolean isSwordRider() {
        return riderId >= 20 && riderId <= 26;
    }

    private boolean isCarrotRider() {
        return riderId == 18;
    }

    /**
     * Turns the armour item level into an art tier: 1 and 10 give 1, 20 gives 20, 30 and 40 give
     * 30, 50 and 60 give 50, 70 gives 70, and any other level gives 80. Rebirth forces 80, and the
     * tianduan look forces "armor_x" plus xiang. Tier 1 always ends in _n; higher tiers use _n
     * when eqpClass is 0, else _b when aclass is 1, else _g. Example: level 60, eqpClass 2, aclass
     * 1, seated male gives "r_marmor_50_b".
     */
    private String getLoadArmorStr(CItem item, String suff, String sexy) {
        String s = suff;
        int lv;
        if (isTianduanLook())
            lv = 100;
        else {
            if (item.m_level == 1 || item.m_level == 10)
                lv = 1;
            else if (item.m_level == 20)
                lv = 20;
            else if (item.m_level == 30 || item.m_level == 40)
                lv = 30;
            else if (item.m_level == 50 || item.m_level == 60)
                lv = 50;
            else if (item.m_level == 70)
                lv = 70;
            else
                lv = 80;
            if (isZhuansheng)
                lv = 80;
        }
        if (lv == 100) {
            s += sexy + "armor_x" + xiang;
        } else {
            s += sexy + "armor_" + lv;
            if (lv != 1)
                if (eqpClass == 0)
                    s += "_n";
                else if (aclass == 1)
                    s += "_b";
                else
                    s += "_g";
            else
                s += "_n";
        }
        return s;
    }

    /**
     * Types 2 and 3 use the older "wing" second name, while 1 and 11 to 18 use "_newWing" with a
     * colour resource; 1 and 15 both load the white wing. Any other positive type leaves ani_wing
     * as loadBody cleared it.
     */
    private void loadWing() {
        AniManager man = AniManager.getInstance();
        String state = "";
        String sexy = "";
        if (sex)
            sexy = "f";
        else
            sexy = "m";
        if (isdriver())
            state = "r_";
        if (wingType > 0) {
            if (isdriver()) {
                if (riderId == 100) {
                    state = "r_calabash_";
                } else if (riderId == 101) {
                    state = "r_wolf_";
                } else if (riderId == 102) {
                    state = "r_kylin_";
                } else if (riderId == 103) {
                    state = "r_phnx_";
                } else if (riderId == 105 || riderId == 106) {
                    state = "r_unicorn_";
                } else if (isPandaRider()) {
                    state = "r_panda_";
                } else if (isHellhoundRider()) {
                    state = "r_hellhound_";
                }
            }
            if (wingType == 1)
                ani_wing = man.getAni("newWing_white", state + sexy + "_newWing");
            else if (wingType == 2)
                ani_wing = man.getAni("wing2", state + sexy + "wing");
            else if (wingType == 3)
                ani_wing = man.getAni("wing3", state + sexy + "wing");
            else if (wingType == 11)
                ani_wing = man.getAni("newWing_pink", state + sexy + "_newWing");
            else if (wingType == 12)
                ani_wing = man.getAni("newWing_golden", state + sexy + "_newWing");
            else if (wingType == 13)
                ani_wing = man.getAni("newWing_green", state + sexy + "_newWing");
            else if (wingType == 14)
                ani_wing = man.getAni("newWing_blue", state + sexy + "_newWing");
            else if (wingType == 15)
                ani_wing = man.getAni("newWing_white", state + sexy + "_newWing");
            else if (wingType == 16)
                ani_wing = man.getAni("newWing_violet", state + sexy + "_newWing");
            else if (wingType == 17)
                ani_wing = man.getAni("newWing_red", state + sexy + "_newWing");
            else if (wingType == 18)
                ani_wing = man.getAni("newWing_black", state + sexy + "_newWing");
        } else {
            ani_wing = null;
        }
    }

    /**
     * With a positive fabaoType exactly one of the two glow layers is set: the shared "fbXian"
     * when fabaoXian exceeds 1, otherwise an effect named by type and class, so type 2 with class
     * 3 gives "fbEff2_3". drawP relies on this to size and place the treasure.
     */
    private void loadFabao() {
        AniManager man = AniManager.getInstance();
        if (fabaoType > 0) {
            aniFabao = man.getAni("fbAni" + fabaoType, "fbAni");
            if (fabaoXian > 1) {
                aniFabaoXian = man.getAni("fbXian", "fbEff");
                aniFabaoEff = null;
            } else {
                aniFabaoEff = man.getAni("fbEff" + fabaoType + "_" + fabaoClass, "fbEff");
                aniFabaoXian = null;
            }
        } else {
            aniFabao = null;
            aniFabaoEff = null;
            aniFabaoXian = null;
        }
    }

    /**
     * The low nibble is the mark kind and the next nibble holds tag bits, so f = 0x13 gives flag 3
     * and tag 1. Nothing changes unless the mark kind changes, so a new tag with the same flag is
     * ignored. Kind 1 loads "emark", 2 "qmark2", 3 "qmark", and others none. Tag bit 0 loads the
     * mission image, which is not cleared when the bit is off.
     */
    public void setFlag(int f) {
        int _flag = f & 0xf;
        int _tag = (f & 0xf0) >> 4;
        if (flag != _flag) {
            amark = null;
            flag = (byte) _flag;
            tag = (byte) _tag;
            if (flag == 1)
                amark = AniManager.getInstance().getAni("emark", "emark");
            else if (flag == 2)
                amark = AniManager.getInstance().getAni("qmark2", "qmark");
            else if (flag == 3)
                amark = AniManager.getInstance().getAni("qmark", "qmark");
            if ((tag & 1) == 1)
                missionTag = ImageManager.getIns().getImage("/res/pic/missiontag.png");
        }
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return m_npcHeight;
    }

    /**
     * Most types use the loaded animation's height. Type 1 uses a fixed 41, the character with id
     * 416 a fixed 73, static monsters their image height, and type 3 the body height. Types 0, 4,
     * 5 and 6 give 0 without an animation, and type 2 gives 0 for an unknown monster.
     */
    public int initNPCHeight() {
        int h = 0;
        if (type == 0 || type == 4 || type == 5 || type == 6) {
            if (anim != null) {
                h = anim.getHeight();
            }
        } else if (type == 2) {
            if (shrek == null) {
                h = 0;
            } else if (shrek.isAnimationshow()) {
                if (id == 416) {
                    h = 73;
                } else {
                    h = anim.getHeight();
                }
            } else {
                h = img.getHeight();
            }
        } else if (type == 1) {
            h = 41;
        } else {
            h = abody.getHeight();
        }
        return h;
    }

    /**
     * The mark is raised by the stored height so it sits above the head; the mission tag is drawn
     * from a 43 by 13 region of its image, shifted left of centre.
     */
    public void drawMark(Graphics g, int x, int y) {
        int h;
        h = getHeight();
        //这里告诉我们该角色是否头上有！或者？
        if (this.flag > 0) {
            if (this.amark != null) {
                this.amark.DrawAni(g, 1, x + 16, y + 16 - h, true, 0);
            }

        }
        //任务标记
        if ((this.tag & 1) == 1) {
            Tools.drawImage(g, this.missionTag, 0, 0, 43, 13, x + 8 - 22, y + 10 - h);
        }
    }

    /**
     * Adds speed times the elapsed milliseconds over 1000, so speed is in pixels per second: 64
     * px/s over 250 ms adds 16. Once the clock passes desttime, speed switches to speednext for
     * later calls. walktime needs a starting value before the first call, because the first
     * elapsed time is measured from it.
     */
    public void move() {
        long curtime = System.currentTimeMillis();

        walkdistance += (curtime - walktime) * speed / 1000F;
        walktime = curtime;
        if (walktime >= desttime)
            speed = speednext;
        // Direction 2 decreases y, 4 decreases x, 6 increases x and 8 increases y. Offsets are
        // pixels within a 32 pixel tile, and each wrap moves posx or posy by one tile. Example:
        // offsetx 30 plus 5.7 truncates to 35, which wraps to 3 as posx goes up by one. The sum
        // must fit the byte cast, -128 to 127.
        switch (direction) {
            case 2:
                offsety = (byte) (int) (offsety - walkdistance);
                for (; offsety < 0; offsety += 32)
                    posy--;
                break;

            case 4:
                offsetx = (byte) (int) (offsetx - walkdistance);
                for (; offsetx < 0; offsetx += 32)
                    posx--;
                break;

            case 6:
                offsetx = (byte) (int) (offsetx + walkdistance);
                for (; offsetx >= 32; offsetx -= 32)
                    posx++;
                break;

            case 8:
                offsety = (byte) (int) (offsety + walkdistance);
                for (; offsety >= 32; offsety -= 32)
                    posy++;
                break;
        }
        // Only the integer part has been applied, so the fraction is kept for the next call;
        // truncation toward zero keeps its sign.
        walkdistance -= (int) walkdistance;
    }

    /**
     * dx and dy are the tile's bottom centre plus the pixel offset, the anchor most types use. The
     * third DrawAni argument is 0 for directions below 6 and 2 for 6 and 8 in types 0, 4 and 5.
     */
    public void draw(Graphics g, int x, int y) {
        int dx = x + 16 + offsetx;
        int dy = y + 32 + offsety;

        if (type == 0) {
            // Type 0 paints back to front: optional background and back layers, shared shadow,
            // figure, optional effect overlay, then the front layer.
            if (aniBfJLBg != null) {
                aniBfJLBg.drawAni(g, dx, dy);
            }
            if (aniBfJLBk != null) {
                aniBfJLBk.drawAni(g, dx, dy);
            }
            g.drawImage(shadow, x - 16 - 3, y + 10, 20);
            anim.DrawAni(g, dx, dy, direction < 6 ? 0 : 2);
            if (ani_npcEff != null) {
                ani_npcEff.DrawAni(g, dx, dy, 0);
            }
            if (aniBfJLFr != null) {
                aniBfJLFr.drawAni(g, dx, dy);
            }
        } else if (type == 1) {
            int offx = 0;
            int offy = 0;
            // Seated figures on the calabash are drawn 20 px higher and on the wolf 10 px lower;
            // offx stays 0 in every case.
            if (riderId > 0) {
                if (!isPandaRider()) {
                    if (riderId == 100) {
                        offy = -20;
                    } else if (riderId == 101) {
                        offy = 10;
                    }
                }
            }
            drawPlayerNPC(g, x + offx, y + offy);
        } else if (type == 2) {
            if (shrek == null)
                return;
            g.drawImage(shadow, x - 16 + offsetx, y, 20);
            boolean ownFace;
            // Monsters with realId 80 or more always use index 0; the others follow direction with
            // the opposite choice from type 0, using 2 below 6 and 0 otherwise.
            if (picid % 1000 >= 80) {
                ownFace = true;
            } else {
                ownFace = false;
            }
            if (shrek.isAnimationshow()) {
                if (anim != null) {
                    if (ownFace)
                        anim.DrawAni(g, x + 16 + offsetx, y + 32 + offsety, 0);
                    else
                        anim.DrawAni(g, offsetx + (x + 16), offsety + (y + 32), direction < 6 ? 2 : 0);
                }
            } else {
                // The static image is centred horizontally, and its top is placed m_npcHeight
                // above the tile bottom. Because m_npcHeight is 15 less than the image height, the
                // image ends 15 px below the tile bottom.
                g.drawImage(img, x + 16 - img.getWidth() / 2 + offsetx, y + 32 - m_npcHeight + offsety, 20);
            }
        } else if (type == 4) {
            if (id == 30 || id == 218) {
                g.drawImage(shadow, x - 16 - 3, y, 20);
                anim.DrawAni(g, offsetx + (x + 16), offsety + (y + 32), direction < 6 ? 0 : 2);
            } else {
                g.drawImage(shadow, x - 16 - 3, y, 20);
                anim.DrawAni(g, offsetx + (x + 16), offsety + (y + 32), direction < 6 ? 0 : 2);
            }
        } else if (type == 5) {
            // bshadow is centred on the same anchor as the figure using HCENTER|VCENTER.
            g.drawImage(bshadow, dx, dy, Graphics.HCENTER | Graphics.VCENTER);
            anim.DrawAni(g, dx, dy, direction < 6 ? 0 : 2);
        } else if (type == 6) {
            if (anim != null) {
                anim.DrawAni(g, dx, dy, 0);
            }
            if (ani_npcEff != null) {
                ani_npcEff.DrawAni(g, dx, dy, 0);
            }
        } else {
            g.drawImage(shadow, x - 16 - 3, y, 20);
            abody.DrawAni(g, 1, offsetx + (x + 16), offsety + (y + 24), true, 0);
        }
        // The one-shot effect is drawn over every type and dropped on the first draw after it
        // ends.
        if (Anisuffer != null) {
            if (Anisuffer.IsEnd()) {
                Anisuffer = null;
            } else {
                Anisuffer.DrawAni(g, x + 16 + offsetx, y + 32 + offsety, 0);
            }
        }
        // Tools.clipGame runs after every draw, whichever type was painted.
        Tools.clipGame(g);

    }

    /**
     * Maps direction to index 4 to 7 (2 to 4, 8 to 5, 4 to 6, 6 to 7, anything else 5); drawP
     * subtracts 4 to get frames 0 to 3. The method then places the realm image and rank above the
     * head.
     */
    private void drawPlayerNPC(Graphics g, int x, int y) {
        if (rid > 0) {
            int curAnimIdx = 0;
            if (direction == 2)
                curAnimIdx = 4;
            else if (direction == 8)
                curAnimIdx = 5;
            else if (direction == 4)
                curAnimIdx = 6;
            else if (direction == 6)
                curAnimIdx = 7;
            else
                curAnimIdx = 5;
            //绘制人物和人物身上的物品
            drawP(g, curAnimIdx, x + 16 + offsetx, y + 32 + offsety);

            int dx = x + 16 + this.offsetx;
            // The label height starts 10 px plus two font heights above the feet, then moves up 84
            // more (46 for the calabash in direction 8), plus 18 more on the phoenix. Example: fh
            // 16 with feet at 200 gives 200-10-32 = 158, then 74 for a figure on foot.
            int dy = ((y + 32 + offsety) - 10) - (Tools.fh() << 1);
            if (this.riderId == 103) {
                dy -= 18;
            }
            if (this.direction == 8 && this.riderId == 100) {
                dy -= 46;
            } else {
                dy -= 84;
            }
            // The realm image is drawn 16 above dy, and the rank is moved 24 higher so the two
            // stack without overlapping.
            if (this.jingjie > 0) {
                drawJingjie(g, dx, dy - 16);
                dy -= 24;
            }
            if (this.naming > 0) { //绘制排名
                drawNaming(g, dx, dy);
            }
        }

    }

    /**
     * Paints the layered figure back to front: shadow, rear rebirth glow, mount layers, rear wing,
     * body and weapon in the order isWeaponTop chooses, front rebirth glow, front wing,
     * enhancement glow, then the treasure. cura is 4 to 7, and pani = cura - 4 indexes the body,
     * weapon and wing animations.
     */
    private void drawP(Graphics g, int cura, int x, int y) {
        int pani;

        pani = cura - 4;
        if (pani < 0)
            return;
        // 阴影
        if (ani_shadow != null)
            ani_shadow.DrawAni(g, pani, x, y, true, 0);

        // 法宝
        int fbOffX = 0;
        // Treasure offsets depend on mount and direction and are applied in the final block. In
        // direction 6 the treasure's width is also subtracted so it sits on the other side: a
        // figure on foot with a 20 px treasure gets fbOffX = -36.
        int fbOffY = 0;
        if (aniFabao != null) {
            if (isPandaRider()) {
                if (direction == 2) {
                    fbOffY = -28;
                } else if (direction == 4) {
                    fbOffY = -36;
                } else if (direction == 6) {
                    fbOffX = -aniFabao.getWidth() - 10;
                    fbOffY = -36;
                } else if (direction == 8) {
                    fbOffY -= 24;
                }
            } else {
                if (riderId > 0) {
                    if (direction == 2) {
                        if (riderId == 103) {
                            fbOffY = -40;
                        } else {
                            fbOffY = -32;
                        }
                    } else if (direction == 4) {
                        if (riderId == 103) {
                            fbOffX = -8;
                            fbOffY = -48;
                        } else {
                            fbOffY = -32;
                        }
                    } else if (direction == 6) {
                        if (riderId == 103) {
                            fbOffX = 8 - aniFabao.getWidth();
                            fbOffY = -48;
                        } else {
                            fbOffX = -aniFabao.getWidth() - 8;
                            fbOffY = -32;
                        }
                    } else if (direction == 8) {
                        if (riderId == 100) {
                            fbOffY = 16;
                        } else if (riderId == 102) {
                            fbOffY = -48;
                        } else if (riderId == 103) {
                            fbOffY = 4;
                        } else {
                            fbOffY = -32;
                        }
                    }
                } else {
                    if (direction == 2) {
                        fbOffX = 16;
                        fbOffY = -16;
                    } else if (direction == 4) {
                        fbOffX = 16;
                        fbOffY = -16;
                    } else if (direction == 6) {
                        fbOffX = -16 - aniFabao.getWidth();
                        fbOffY = -16;
                    } else if (direction == 8) {
                        fbOffX = 6;
                        fbOffY = -16;
                    }
                }
            }
        }
        //转生发光
        int luminousOffY = 0;
        // The rebirth glow moves per mount and direction: the kylin in direction 2 moves it 16
        // down, and the phoenix in direction 4 moves it 12 left and 8 up.
        int luminousOffX = 0;
        if (riderId > 0) {
            if (riderId == 100) {
                if (direction == 8) {
                    luminousOffY = 28;
                }
            } else if (riderId == 101) {
                if (direction == 2) {
                    luminousOffY = 8;
                } else if (direction == 4 || direction == 6) {
                    luminousOffY = 4;
                } else {
                    luminousOffY = 0;
                }
            } else if (riderId == 102) {
                if (direction == 2) {
                    luminousOffY = 16;
                } else if (direction == 4 || direction == 6) {
                    luminousOffY = 4;
                } else {
                    luminousOffY = 8;
                }
            } else if (riderId == 103 && direction != 2) {
                if (direction == 4) {
                    luminousOffX = -12;
                    luminousOffY = -8;
                } else if (direction == 6) {
                    luminousOffX = 12;
                    luminousOffY = -8;
                } else {
                    luminousOffY = 8;
                }
            }
        }
        if (ani_luminousBg != null) {
            ani_luminousBg.DrawAni(g, pani, x + luminousOffX, y + luminousOffY, true, 0);
        }

        // 坐骑及特效
        if (isdriver() || isSwordRider() || isCarrotRider()) {
            // Phoenix mount layers keep the unreduced index 4 to 7, since the panda and carrot
            // tests inside cannot hold for riderId 103. Every other mount uses 0 to 3, which is
            // also the index into the sword array.
            int cur = cura;
            if (riderId == 103) {
                if (isPandaRider() || isCarrotRider()) {
                    cur -= 4;
                }
            } else {
                cur -= 4;
            }
            if (aniBF_flashBg != null)
                aniBF_flashBg.drawAni(g, x, y);
            if (aniBF_flashBk != null)
                aniBF_flashBk.drawAni(g, x, y);
            if (ani_phenixLight != null)
                ani_phenixLight.DrawAni(g, cur, x, y, true, 0);
            if (isSwordRider()) {
                if (ani_riderNew != null && ani_riderNew[cur] != null)
                    ani_riderNew[cur].DrawAni(g, x, y, 0);
            }
            if (ani_rider != null)
                ani_rider.DrawAni(g, cur, x, y, true, 0);
            if (ani_riderArmor != null)
                ani_riderArmor.DrawAni(g, cur, x, y, true, 0);
            if (ani_phenixEff != null) {
                ani_phenixEff.DrawAni(g, cur, x, y, true, 0);
            }
            if (ani_unicornFlame != null) {
                ani_unicornFlame.DrawAni(g, x, y, 0);
            }
            if (aniBF_flashFr != null)
                aniBF_flashFr.drawAni(g, x, y);
        }
        // 翅膀
        if (pani != 0 && pani != 4 && ani_wing != null)
            ani_wing.DrawAni(g, pani, x, y, true, 0);
        // When isWeaponTop is true, the body is drawn first so the weapon and its effect cover it;
        // otherwise the weapon goes behind. The wing is drawn behind the body for frames 1 to 3
        // and after it for frame 0.
        if (isWeaponTop(pani)) {
            if (abody != null)
                abody.DrawAni(g, pani, x, y, true, 0);
            if (ani_weapon != null)
                ani_weapon.DrawAni(g, pani, x, y, true, 0);
            if (ani_weaponEff != null)
                ani_weaponEff.DrawAni(g, pani, x, y, true, 0);
        } else {
            if (ani_weapon != null)
                ani_weapon.DrawAni(g, pani, x, y, true, 0);
            if (ani_weaponEff != null)
                ani_weaponEff.DrawAni(g, pani, x, y, true, 0);
            if (abody != null)
                abody.DrawAni(g, pani, x, y, true, 0);
        }
        if (ani_luminousFr != null) {
            ani_luminousFr.DrawAni(g, pani, x + luminousOffX, y + luminousOffY, true, 0);
        }

        // 翅膀
        if (pani == 0 || pani == 4) {
            if (ani_wing != null) {
                ani_wing.DrawAni(
                        g,
                        pani,
                        x,
                        y,
                        true,
                        0);
            }
        }

        // weapon eff
        if (ani_wEffect != null) {
            ani_wEffect.DrawAni(g, pani, x, y, true, 0);
        }
        // The glow and the treasure share one point: the anchor plus the offset, raised by the
        // body height and shifted by half the glow's size. abody must be loaded whenever a
        // treasure is shown.
        if (aniFabao != null) {
            int anW, anH;
            if (fabaoXian > 1) {
                anW = aniFabaoXian.getWidth() / 2;
                anH = aniFabaoXian.getHeight() / 2;
            } else {
                anW = aniFabaoEff.getWidth() / 2;
                anH = aniFabaoEff.getHeight() / 2;
            }

            if (fabaoXian > 1) {
                aniFabaoXian.DrawAni(g, pani, (x + fbOffX) + anW, (y + fbOffY) - abody.getHeight() + anH, true, 0);
            } else {
                aniFabaoEff.DrawAni(g, pani, (x + fbOffX) + anW, (y + fbOffY) - abody.getHeight() + anH, true, 0);
            }
            aniFabao.DrawAni(g, pani, (x + fbOffX) + anW, (y + fbOffY) - abody.getHeight() + anH, true, 0);
        }
    }

    /**
     * Loads the realm image on demand. The draw in that same call uses xoff 0, and later calls
     * centre the image on x by half its width.
     */
    public void drawJingjie(Graphics g, int x, int y) {
        int xoff = 0;
        if (imgJingjie == null) {
            imgJingjie = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + jingjie + ".png");
        } else {
            xoff = imgJingjie.getWidth() >> 1;
        }
        Tools.drawImage(g, imgJingjie, x - xoff, y);
    }

    public void drawNaming(Graphics g, int x, int y) {
        if (aniNaming != null) {
            aniNaming.DrawAni(g, x, y, 0);
        }
    }

    /**
     * Uses title minus one as the frame, so title 1 shows frame 0.
     */
    public void drawTitle(Graphics g, int x, int y) {
        if (aniTitle != null) {
            aniTitle.DrawAni(g, title - 1, x, y, true, 0);
        }
    }

    /**
     * Decides per frame whether the weapon goes over the body, from mount, weaponType and whether
     * wings are worn. Frame 0 is always on top, and frame 1 only for weapon type 2 on foot,
     * calabash or wolf. Frames 2, 3, 6 and 7 go behind for a weapon type 0 figure with wings on
     * foot, calabash or wolf. Unlisted frames return false. Example: frame 1 on foot with type 3
     * returns false, so the weapon is drawn behind.
     */
    private boolean isWeaponTop(int curani) {
        boolean flag = true;
        int weapon = weaponType;
        boolean haswing = wingType > 0;
        switch (curani) {

            case 0:
                break;

            case 1:
                if (!((riderId == 100 && weapon == 2) || (riderId == 101 && weapon == 2)
                        || (!isdriver() && weapon == 2))) {
                    flag = false;
                }
                break;
            case 5:
                if (!((riderId == 100 && weapon == 2) || (riderId == 101 && weapon == 5)
                        || (riderId == 101 && weapon == 2)
                        || (!isdriver() && (weapon == 4 || weapon == 1 || weapon == 2)))) {
                    flag = false;
                }
                break;
            case 2:
            case 3:
                if (riderId == 100 && weapon == 0 && haswing) {
                    flag = false;
                } else if (riderId == 101 && weapon == 0 && haswing) {
                    flag = false;
                } else if (!isdriver() && weapon == 0 && haswing) {
                    flag = false;
                }
                break;

            case 6:
                if (riderId == 100 && weapon == 0 && haswing) {
                    flag = false;
                } else if (riderId == 101 && weapon == 0 && haswing) {
                    flag = false;
                } else if (!isdriver() && weapon == 0 && haswing) {
                    flag = false;
                }
                break;
            case 4:
                if (!isdriver() && weapon == 4) {
                    flag = false;
                } else if (!isdriver() && weapon == 1) {
                    flag = false;
                }
                break;

            case 7:
                if (riderId == 100 && weapon == 0 && haswing) {
                    flag = false;
                } else if (riderId == 101 && weapon == 0 && haswing) {
                    flag = false;
                } else if (!isdriver() && weapon == 0 && haswing) {
                    flag = false;
                } else if (riderId == 101 && weapon == 5) {
                    flag = false;
                }
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * Recognises an item link "[*d]" at from, with d from 0 to 5, and returns 1 (the digit count)
     * or 0. Example: "[*3]" gives 1 and "[*7]" gives 0.
     */
    private int isPItem(String txt, int from) {
        int i = 0;
        if (txt.length() - from >= 4 && txt.charAt(from) == '[' && txt.charAt(from + 1) == '*'
                && txt.charAt(from + 3) == ']') {
            char ch = txt.charAt(from + 2);
            if (ch >= '0' && ch <= '5') {
                i = 1;
            }
        }
        return i;
    }

    /**
     * The first line fills npcMessage, and every later call overwrites npcNextMessage, so only the
     * first and last lines survive: three lines keep the first and the third.
     */
    private void addMessage(Message m) {
        if (npcMessage == null)
            npcMessage = m;
        else
            npcNextMessage = m;
    }

    /**
     * Draws one Message's commands with a 22 px line height, stopping at the first command whose
     * line would reach 19 px above the screen bottom. Returns the last drawn command's dy plus
     * one, or 0 for a null Message or when nothing is drawn.
     */
    private int drawBotMsg(Graphics g, Message m, int x, int y) {
        int h = 0;
        int dx = x;
        int dy;
        if (m != null) {
            for (int i = 0; i < m.m_nvgc; i++) {
                VGCommand v = m.m_vgc[i];
                g.setColor(v.color);
                if (y + v.dy * 22 + 22 >= (Const.SCREEN_HEIGHT - 19)) {
                    break;
                }

                // Text uses anchor 20 (TOP|LEFT) with its top set so the glyphs end at the line's
                // bottom edge; expressions are drawn 3 px below the line top.
                if (v.type == 0 || v.type == 1) {
                    dy = y + v.dy * 22;
                    g.drawString(v.str, dx + v.dx, dy + 22 - Tools.fh(), 20);
                } else if (v.type == 2) {
                    dy = y + v.dy * 22;
                    MainCanvas.getIns().getGameEngine().drawExpression(g, v.id, dx + v.dx, dy + 3);
                } else if (v.type == 3) {
                    ShopItem si = v.item;
                    if (si != null) {
                        if (si.m_type == 0) {
                            PItem pi = si.m_pitem;
                            if (pi != null) {
                                // An item image is looked up once from the item's picture and
                                // cached on the PItem, so later frames skip the lookup.
                                if (pi.m_image == null) {
                                    pi.m_item = ItemManager.getInstance().getItem(pi.m_id);
                                    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                                }
                                if (pi.m_image != null) {
                                    ItemsGridNew.drawItemImg(g, pi.m_image, dx + v.dx, y + v.dy * 22, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        } else {
                            Pet pet = si.m_pet;
                            if (pet.getMonster() == null) {
                                Tools.print("<Chat>drawBotMsg3:" + (int) pet.m_id);
                            }
                            // A pet head is loaded once and cached on the Pet; a pet without a
                            // monster is reported with print and drawn without a head.
                            if (pet.imgHead == null && pet.getMonster() != null) {
                                pet.imgHead = Tools.loadImage("/res/head/mhead" + pet.getMonster().getPic() + ".png");
                            }
                            if (pet.imgHead != null) {
                                g.drawImage(pet.imgHead, dx + v.dx, y + v.dy * 22, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }

                h = v.dy + 1;
            }
            return h;
        } else
            return 0;
    }

    public void addBotMsg(String cont, int limitW) {
        int dx, line, pos, len, width, nexp;
        dx = 0;
        line = 0;
        Message m = new Message();
        String txt = cont;
        len = txt.length();
        int from = 0;
        pos = 0;
        width = 0;
        while (pos < len) {
            nexp = isExpress(txt, from);
            if (nexp > 0) {
                if (dx + 25 > limitW) {
                    addMessage(m);
                    m = new Message();
                    dx = 0;
                }
                VGCommand v = new VGCommand();
                v.type = 2;
                v.dx = dx;
                // The emote id comes from the one or two digits after "[#": "[#12]" gives id 12
                // and moves from forward by 5.
                v.id = Tools.convertInt(txt.substring(from + 2, from + 2 + nexp));
                m.addCommand(v);
                from += nexp + 3;
                pos = from;
                dx += 25;
                continue;
            }
            nexp = isPItem(txt, from);
            if (nexp > 0) {
                if (dx + 22 > limitW) {
                    addMessage(m);
                    m = new Message();
                    dx = 0;
                }
                VGCommand v = new VGCommand();
                v.type = 3;
                v.dx = dx;
                v.dy = line;
                // Item links carry one digit: "[*4]" gives pind 4 and moves from forward by 4.
                v.pind = Tools.convertInt(txt.substring(from + 2, from + 2 + nexp));
                m.addCommand(v);
                from += nexp + 3;
                pos = from;
                dx += 22;
                continue;
            }

            // A token at pos ends the pending text, which is emitted with its measured width; the
            // next pass then handles the token, now at from.
            if (isExpress(txt, pos) > 0) {
                VGCommand v = new VGCommand();
                v.type = 0;
                v.str = txt.substring(from, pos);
                v.dx = dx;
                v.dy = line;
                m.addCommand(v);
                dx += width;
                from = pos;
                width = 0;
                continue;
            }
            if (isPItem(txt, pos) > 0) {
                VGCommand v = new VGCommand();
                v.type = 0;
                v.str = txt.substring(from, pos);
                v.dx = dx;
                v.dy = line;
                m.addCommand(v);
                dx += width;
                from = pos;
                width = 0;
                continue;
            }
            char ch = txt.charAt(pos);
            width += Tools.getW(ch);
            // The character that overflowed is not consumed: from stays at pos, so it starts the
            // next line, where width restarts at 0.
            if (width > limitW) {
                VGCommand v = new VGCommand();
                v.type = 0;
                v.str = txt.substring(from, pos);
                v.dx = dx;
                v.dy = line;
                m.addCommand(v);
                dx = 0;
                addMessage(m);
                m = new Message();
                from = pos;
                width = 0;
                continue;
            }
            pos++;
        }

        // Leftover text becomes the last command, and the current Message is always stored, even
        // when it is empty.
        if (from < len) {
            VGCommand v = new VGCommand();
            v.str = txt.substring(from);
            v.type = 0;
            v.dx = dx;
            v.dy = line;
            m.addCommand(v);
        }
        addMessage(m);
    }

    /**
     * Recognises "[#d]" with d from 1 to 9 (returns 1) or "[#1d]" with d from 0 to 8 (returns 2),
     * so emote ids run from 1 to 18. Anything else, including "[#0]" and "[#19]", returns 0.
     */
    private int isExpress(String txt, int from) {
        int i = 0;
        if (txt.length() - from >= 4 && txt.charAt(from) == '[' && txt.charAt(from + 1) == '#') {
            if (txt.charAt(from + 3) == ']') {
                char ch = txt.charAt(from + 2);
                if (ch > '0' && ch <= '9') {
                    return 1;
                }
            }
            if (from + 4 < txt.length()) {
                if (txt.charAt(from + 4) == ']') {
                    char chten = txt.charAt(from + 2);
                    char ch = txt.charAt(from + 3);
                    if (chten == '1' && ch >= '0' && ch <= '8') {
                        return 2;
                    }
                }
            }
        }
        return i;
    }

    /**
     * Draws only while smsg is set. One line is sized to smsg plus 4; a second line switches to a
     * fixed 100 px box. The box is kept inside the screen width: x 40 with w 100 gives a left edge
     * of -10, which moves to 0. Eight seconds after msgtime, the text and both lines are cleared.
     */
    public void drawSay(Graphics g, int x, int y) {
        if (smsg != null) {
            int line = 1, w = Tools.getW(smsg) + 4;
            if (npcNextMessage != null) {
                line = 2;
                w = 100;
            }
            int i = x - w / 2;
            if (i < 0)
                i = 0;
            if (i + w > Const.SCREEN_WIDTH)
                i = Const.SCREEN_WIDTH - w;

            // The box grows upward for a second line, so its bottom stays at y-10+fh+2 whatever
            // the line count.
            int h = (Tools.fh() + 2) * line;
            int i1 = y - 10 - (line - 1) * (Tools.fh() + 2);

            g.setColor(0);
            g.drawRect(i, i1, w, h);
            g.setColor(0xffffff);
            g.fillRect(i + 1, i1 + 1, w - 1, h - 1);

            g.setColor(0);
            drawBotMsg(g, npcMessage, i + 2, i1 - 1);
            drawBotMsg(g, npcNextMessage, i + 2, i1 + Tools.fh() + 1);

            if (System.currentTimeMillis() - msgtime > 8000) {
                smsg = null;
                npcMessage = null;
                npcNextMessage = null;
            }
        }
    }

    /**
     * Blinks smsg above the mark: msgcnt counts calls and wraps past 40, and the bubble shows for
     * counts 0 to 20, about half the cycle. A flag of 0 clears the text. The string uses anchor 0,
     * which MIDP treats as TOP|LEFT.
     */
    public void drawTagSay(Graphics g, int x, int y) {
        int w, h;
        h = Tools.fh() + 2;
        if (smsg != null) {
            if (flag == 0) {
                smsg = null;
            } else {
                if (++msgcnt > 40)
                    msgcnt = 0;
                if (msgcnt <= 20) {
                    w = Tools.getW(smsg) + 2;

                    int i = x - w / 2;
                    int i1 = y - Tools.fh();

                    g.setColor(0);
                    g.drawRect(i, i1, w, h);
                    g.setColor(0xffffff);
                    g.fillRect(i + 1, i1 + 1, w - 1, h - 1);

                    g.setColor(0);
                    g.drawString(smsg, i, i1, 0);
                }
            }
        }
    }

    /**
     * Wraps at 218 px for size-18 text: a width of 500 gives two full lines plus a remainder, so 3
     * lines in a 222 px box. msgcnt wraps past 60, and the box shows for counts 0 to 40, so it
     * blinks instead of expiring. The pointer is a 5 by 4 region of digit.png, loaded once and
     * drawn under the box centre.
     */
    public void drawConstantSay(Graphics g, int x, int y) {
        if (smsg != null) {
            int line = 1;
            int txtSize = 18;
            int w = Tools.getW(smsg, txtSize);
            if (w > 218) {
                line = (w / 218) + ((w % 218) > 0 ? 1 : 0);
                w = 218 + 4;
            }
            int gaph = (int) (Tools.fh() * Tools.getCurFontSizeRate(txtSize));
            if (++msgcnt > 60)
                msgcnt = 0;
            if (msgcnt <= 40) {
                int i = x - w / 2;
                if (i < 0)
                    i = 0;
                if (i + w > MainCanvas.SCREEN_WIDTH)
                    i = MainCanvas.SCREEN_WIDTH - w;
                int h = gaph * line + 8;
                int i1 = y - 10 - line * gaph;
                //绘制边框
                g.setColor(0x6a6a6a);
                g.drawRect(i, i1, w, h);
                g.setColor(0xffffff);
                g.fillRect(i + 1, i1 + 1, w - 1, h - 1);
                //绘制小三角形
                if (this.m_imgDigit == null) {
                    this.m_imgDigit = ImageManager.getIns().getImage("/res/pic/digit.png");
                }
                Tools.drawImage(g, this.m_imgDigit, 79, 22, 5, 4, (i - 2) + (w / 2), i1 + h);
                Tools.DrawTextWarpSizedFont(g, smsg, txtSize, i + 4, i1 + 4, w, 0);
            }
        }
    }
    public short id;
    public int picid;//icon id
    public String sname;
    public boolean binit;
    /**
     * Shared by all instances and loaded by the first init; types 0, 2, 3 and 4 draw it.
     */
    static Image shadow;
    private Image bshadow;
    private Animation Anisuffer;
    private Animation anim;
    private Image img;
    private Monster shrek;
    private Animation abody;
    public boolean sex;
    public byte hclass;
    public short helmet;
    public short armorId;

    private Animation aarmor;
    private Animation ahelmet;
    public byte posx;
    public byte posy;
    /**
     * Pixel offsets inside the 32 px tile; move keeps them from 0 to 31 and carries whole tiles
     * into posx and posy.
     */
    public byte offsetx;
    public byte offsety;
    /**
     * Takes 2, 4, 6 or 8: move decreases y for 2 and x for 4, and increases x for 6 and y for 8.
     */
    public byte direction;
    /**
     * The mark kind from setFlag's low nibble; 0 also makes drawTagSay clear smsg.
     */
    public byte flag;
    public int xiang;
    private Animation amark;
    public int eqpClass;
    public byte aclass;
    private Image imgJingjie;
    public short jingjie;
    /**
     * Art height minus 15, set by init and returned by getHeight.
     */
    public int m_npcHeight;
    private Image m_imgDigit;
    private Image missionTag;
    public String smsg;
    public long msgtime;
    public Message npcMessage; //可以是链接、图片等
    public Message npcNextMessage;
    /**
     * One blink counter shared by drawTagSay (cycle 41) and drawConstantSay (cycle 61), so calling
     * both on one character mixes their timing.
     */
    public int msgcnt;
    /**
     * Pixels per second used by move; it starts at -1.
     */
    public float speed;//npc移动速度
    public float speednext;//npc下次移动速度
    /**
     * Once the clock reaches this time, move switches speed to speednext.
     */
    public long desttime;//npc下次移动时间
    /**
     * Pixels not yet applied to the offset; move keeps only the fractional part between calls.
     */
    public float walkdistance;
    public long walktime;
    public byte wingType;
    public byte weaponType;
    public byte weaponEffLv;
    public byte shenbingEffLv;
    public byte shenbing;
    public short weaponId;
    public byte wlevel;
    /**
     * Its value ranges select the mount family and whether the seated "r_" art is used.
     */
    public short riderId;//坐骑
    /**
     * Player-look loading and drawing happen only when this is positive.
     */
    public int rid;
    public int riderEquipId;//坐骑装备id
    public int riderEquipClass;
    private Animation ani_shadow;//坐骑阴影动画
    private Animation ani_rider;//坐骑动画
    private Animation ani_riderArmor;//坐骑装备动画
    private Animation ani_riderNew[];//坐骑动画
    private Animation ani_unicornFlame;//獬豸火特效
    private Animation ani_weapon; //武器动画
    private Animation ani_weaponEff; // 武器特效
    private Animation ani_wing;
    private Animation ani_wEffect; //武器强化特效
    //法宝
    public byte fabaoType, fabaoClass, fabaoXian;//法宝
    /**
     * The treasure animation and its two glows; when a treasure is set, exactly one glow is
     * non-null.
     */
    private Animation aniFabao, aniFabaoEff, aniFabaoXian;
    //称号
    public short title;
    private Animation aniTitle;
    //排名
    public short naming;
    private Animation aniNaming;
    /**
     * Art kind 0 to 6 chosen in init, which can change type 4 to 0.
     */
    public byte type;
    private Animation ani_npcEff;
    public int effType;
    //转生
    public boolean isZhuansheng;
    private Animation ani_luminousBg, ani_luminousFr;
    //婚礼
    public boolean isWedding;
    //天劫装备
    public boolean isTianduanLook;
    //凤凰
    private Animation ani_phenixEff, ani_phenixLight;
    private AnimationByFrame aniBfJLBg, aniBfJLBk, aniBfJLFr;
    public boolean isConstantDia;
    private AnimationByFrame aniBF_flashBg, aniBF_flashBk, aniBF_flashFr;
    /**
     * Tag bits from setFlag's high nibble; bit 0 shows the mission tag.
     */
    public int tag;
}
