package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameEngine {
    /**
     * This field is shared by all instances and must be assigned before any method that uses it
     * runs.
     */
    public static MainCanvas m_parent;

    /**
     * This is an inner, non-static class, so instances need an enclosing GameEngine.
     */
    public class SimpleItemInfo {
        public int color;
        public String info;
    }

    public void DrawUpArrow(Graphics g, Image img, int posx, int posy) {
        Tools.drawImage(g, img, 1, 1, 19, 11, posx, posy);
    }

    public void DrawDownArrow(Graphics g, Image img, int posx, int posy) {
        Tools.drawImage(g, img, 1, 14, 19, 11, posx, posy);
    }

    public void SetSoftKeys(int left, int lfw, int lfh, int right, int rfw) {
        m_parent.detectSoftKeys(left, lfw, lfh, right, rfw);
    }

    public void SetMenuSKPos() {
        m_parent.SetMenuSKPos();
    }

    public void SetIngameMenuSKpos() {
        m_parent.SetIngameMenuSKpos(false);
    }

    /**
     * This method is static and goes through the static m_parent, so m_parent must be set before
     * any call.
     */
    public static boolean SetPointKeyPos(int sx, int sy, int endx, int endy, boolean bclear) {
        return m_parent.isPointerReleasedInBox(sx, sy, endx, endy, bclear);
    }

    /**
     * Composes an item's display name from its type, id and state, then draws it at (x, y). It
     * does nothing when pi or its m_item is null.
     */
    public void drawSimpleDesc(Graphics g, PItem pi, String str, int x, int y, int mode, int swidth) {
        // Branches that never assign color draw in 0, which is black.
        int color = 0;
        if (pi != null) {
            if (pi.m_item != null) {
                // Only items whose isOK() holds are drawn. Otherwise the id and name are logged
                // and nothing is drawn.
                if (pi.m_item == null || pi.m_item.isOK()) {
                    if (pi.isQuery()) {
                        String name;
                        g.setColor(0);
                        String info = pi.m_item.m_name;
                        if (pi.m_item.m_type < 10 || pi.m_item.m_type == 22) {
                            // setClassColor changes g's color and returns a prefix string. The
                            // color is read back from g right after, so the text is drawn in
                            // whatever color that call leaves set.
                            name = pi.setClassColor(g);
                            color = g.getColor();
                            if (pi.m_ulevel > 0) {
                                info = new StringBuilder("+").append((int) pi.m_ulevel).append(name).append(pi.m_item.m_name).toString();
                            } else {
                                info = new StringBuilder(String.valueOf(name)).append(pi.m_item.m_name).toString();
                            }
                            // When both flags are set, the 神 tag wins over the 仙 tag. Only one tag
                            // is ever appended.
                            if (pi.m_isShenqi) {
                                info = new StringBuilder(String.valueOf(info)).append("(神)").toString();
                            } else if (pi.m_isXianqi) {
                                info = new StringBuilder(String.valueOf(info)).append("(仙)").toString();
                            }
                        } else if (pi.m_item.m_type < 13) {
                            info = new StringBuilder(String.valueOf(pi.setClassColor(g))).append(info).toString();
                            if (pi.m_isShenqi) {
                                info = new StringBuilder(String.valueOf(info)).append("(神)").toString();
                            } else if (pi.m_isXianqi) {
                                info = new StringBuilder(String.valueOf(info)).append("(仙)").toString();
                            }
                            color = g.getColor();
                            // The lover-name prefix is added only when the id is 463 or 464 and
                            // m_lovername is non-null and non-empty. Every other case leaves info
                            // unchanged.
                            if (!(pi.m_item.m_id != 463 && pi.m_item.m_id != 464 || pi.m_lovername == null || pi.m_lovername.length() == 0)) {
                                info = new StringBuilder(String.valueOf(pi.m_lovername)).append("的").append(info).toString();
                            }
                        } else if (pi.m_item.m_type == 13) {
                            if (pi.m_id == 610) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于强化装备").toString();
                            } else if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641 || pi.m_id == 642 || pi.m_id == 2772) {
                                info = new StringBuilder(String.valueOf(info)).append(" 等级").append(pi.m_level).toString();
                            } else if (pi.m_id == 612) {
                                info = new StringBuilder(String.valueOf(info)).append("用于强化附加属性").toString();
                            } else if (pi.m_id == 615) {
                                if (pi.m_nattr > 0) {
                                    // Attribute types are 1-based, so type 1 reads AddAttrName[0].
                                    // Only the first attribute is shown, and m_nattr > 0 guards
                                    // the m_attr[0] access.
                                    info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_attr[0].type - 1]).append("+").append(pi.m_attr[0].value).toString();
                                    if (Const.isWeaponAttr(pi.m_attr[0].type)) {
                                        info = new StringBuilder(String.valueOf(info)).append(",武器").toString();
                                        color = 16711680;
                                    } else {
                                        info = new StringBuilder(String.valueOf(info)).append(",防具").toString();
                                        color = 6372866;
                                    }
                                }
                            } else if (pi.m_id == 622) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于制作绿装").toString();
                            } else if (pi.m_id == 623) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于改变属性限制").toString();
                            } else if (pi.m_id == 630) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于制作绿色首饰").toString();
                            } else if (pi.m_id == 631) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于强化宠物的成长值").toString();
                            } else if (pi.m_id == 633 || pi.m_id == 634 || pi.m_id == 635) {
                                if (pi.m_nattr > 0) {
                                    info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_attr[0].type - 1]).append("+").append(pi.m_attr[0].value).toString();
                                    if (Const.isGreen(pi.m_attr[0].type)) {
                                        color = 49170;
                                    } else {
                                        color = 3113715;
                                    }
                                }
                            } else if (pi.m_id == 2285 || pi.m_id == 2286 || pi.m_id == 2287) {
                                info = pi.m_item.m_name;
                                if (pi.m_attr != null) {
                                    // The first attribute's type value is printed as a number
                                    // before the 格(永久) suffix. Only the null check on m_attr
                                    // guards the m_attr[0] access.
                                    info = new StringBuilder(String.valueOf(info)).append(" ").append(pi.m_attr[0].type).append("格(永久)").toString();
                                }
                            } else if (Backpack.isXYStone(pi.m_id)) {
                                info = pi.m_item.m_name;
                                if (pi.isBangding()) {
                                    info = new StringBuilder(String.valueOf(info)).append("(绑)").toString();
                                }
                                // Stone ids other than those listed keep the default color 0.
                                if (pi.m_id == 2751) {
                                    color = 0;
                                } else if (pi.m_id == 2752) {
                                    color = 3113715;
                                } else if (pi.m_id == 2753) {
                                    color = 9699539;
                                } else if (pi.m_id == 2754) {
                                    color = 15490817;
                                } else if (pi.m_id == 3041) {
                                    color = 16711680;
                                } else if (pi.m_id == 3042) {
                                    color = 16776960;
                                }
                            }
                        } else if (pi.m_item.m_type == 15) {
                            if (pi.m_id == 1101 || pi.m_id == 1102 || pi.m_id == 1103) {
                                info = new StringBuilder(String.valueOf(info)).append(" 剩余使用次数:").append(pi.m_duration).toString();
                            } else if (pi.m_id >= 2335 && pi.m_id <= 2340) {
                                // A duration of exactly 1024 shows the permanent tag instead of a
                                // day count. Any other value is printed as days.
                                if (pi.m_duration == 1024) {
                                    info = new StringBuilder(String.valueOf(info)).append("(永久)").toString();
                                } else {
                                    info = new StringBuilder(String.valueOf(info)).append(" 有效天数：").append(pi.m_duration).toString();
                                }
                            }
                        } else if (pi.m_item.m_type != 14 && pi.m_item.m_type != 16) {
                            if (pi.m_item.m_type == 17) {
                                if (pi.m_id == 1005) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 等级").append(pi.m_level).append(" 经验值：").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1006) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 吸收数:").append(pi.m_duration).append("/50").toString();
                                }
                            } else if (pi.m_item.m_type == 19) {
                                if (pi.m_id == 1801) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 人宠打怪经验翻倍").toString();
                                } else if (pi.m_id == 1802) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 宠物打怪经验再翻倍").toString();
                                } else if (pi.m_id == 1803) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 不受经验惩罚的限制").toString();
                                } else if (pi.isBloodBattle()) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余血量").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1805) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余魔力").append(pi.m_duration).toString();
                                } else if (pi.m_id == 683) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余血量").append(pi.m_duration).toString();
                                } else if (pi.m_id == 684) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余魔力").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1809) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余使用次数:").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1810) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 加速遇敌").toString();
                                } else if (pi.m_id == 1811) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 增加遇敌数量").toString();
                                } else if (pi.m_id == 1812) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 削弱遇怪的强度").toString();
                                } else if (pi.m_id == 1813) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 不遇敌").toString();
                                } else if (pi.m_id == 1814) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 消除不遇敌状态").toString();
                                } else if (pi.m_id == 1815 || pi.m_id == 3047) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余使用次数:").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1816) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 用于创建帮派").toString();
                                } else if (pi.m_id == 1817) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 用于强化宠物天生技能").toString();
                                } else if (pi.m_id == 1843) {
                                    if (!(pi.m_lovername == null || pi.m_lovername.length() == 0)) {
                                        info = new StringBuilder(String.valueOf(pi.m_lovername)).append("的").append(info).toString();
                                    }
                                } else if (pi.m_id == 2773 || pi.m_id == 2774) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 魂魄数:").append(pi.m_duration).toString();
                                } else if (pi.m_id == 3074) {
                                    // This id shows m_duration before the name rather than after
                                    // it.
                                    info = new StringBuilder(String.valueOf(pi.m_duration)).append("元").append(pi.m_item.m_name).toString();
                                }
                            }
                        } else {
                            // The mode bits are 1 for percent HP, 2 for flat HP, 4 for percent MP
                            // and 8 for flat MP. Percent wins over flat within each pair. The MP
                            // text starts again from the bare name, so when both an HP bit and an
                            // MP bit are set, only the MP text remains. For example, m_mode 5
                            // shows only "法力+N%".
                            if ((pi.m_mode & 1) == 1) {
                                info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 气血+").append(pi.m_addhp).append("%").toString();
                            } else if ((pi.m_mode & 2) == 2) {
                                info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 气血+").append(pi.m_addhp).toString();
                            }
                            if ((pi.m_mode & 4) == 4) {
                                info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 法力+").append(pi.m_addmp).append("%").toString();
                            } else if ((pi.m_mode & 8) == 8) {
                                info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 法力+").append(pi.m_addmp).toString();
                            }
                        }
                        // Once m_tianduan is set, the name is rebuilt from scratch and replaces
                        // everything composed above, including usage or duration suffixes. Only
                        // the caller's suffix str is added later. The rank prefix depends on the
                        // value: above 500 gives [天], 301 to 500 gives [地], 100 to 300 gives [人],
                        // and below 100 gives no prefix. For example, 300 gives [人] and 301 gives
                        // [地].
                        if (pi.m_tianduan) {
                            String tianduan = "";
                            int tianpinv = getEquipTianPinVal(pi);
                            if (tianpinv > 500) {
                                tianduan = "[天]";
                            } else if (tianpinv > 300) {
                                tianduan = "[地]";
                            } else if (tianpinv >= 100) {
                                tianduan = "[人]";
                            }
                            // In this rebuilt name only types below 10 get the +level prefix, so
                            // type 22 loses it here even though the first branch adds it for type
                            // 22.
                            if (pi.m_item.m_type < 10) {
                                if (pi.m_ulevel > 0) {
                                    tianduan = new StringBuilder(String.valueOf(tianduan)).append("+").append(pi.m_ulevel).toString();
                                }
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.setClassColor(g)).toString();
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.m_item.m_name).toString();
                            } else if (pi.m_item.m_type < 13) {
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.setClassColor(g)).toString();
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.m_item.m_name).toString();
                            } else {
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.m_item.m_name).toString();
                            }
                            if (pi.m_item.m_type < 13) {
                                if (pi.m_isShenqi) {
                                    tianduan = new StringBuilder(String.valueOf(tianduan)).append("(神)").toString();
                                } else if (pi.m_isXianqi) {
                                    tianduan = new StringBuilder(String.valueOf(tianduan)).append("(仙)").toString();
                                }
                            }
                            info = tianduan;
                        }
                        // str is appended after any rank rebuild, so the caller's suffix is always
                        // kept.
                        if (str != null) {
                            info = new StringBuilder(String.valueOf(info)).append(str).toString();
                        }
                        // Mode 0 draws one line, and text wider than swidth scrolls as running
                        // text. Mode 1 wraps inside swidth. Any other mode composes the text but
                        // draws nothing.
                        if (mode == 0) {
                            if (Tools.getW(info) > swidth) {
                                Tools.DrawRunText(g, info, x, y, swidth, 5, color);
                            } else {
                                g.setColor(color);
                                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the
                                // text's top-left corner.
                                g.drawString(info, x, y, 20);
                            }
                        } else if (mode == 1) {
                            Tools.DrawTextWarp(g, info, x, y, swidth, color, Tools.GAP_32);
                        }
                    } else {
                        // Items not yet queried show only their base name
                        String info = pi.m_item.m_name;
                        // This path ignores mode and swidth and uses whatever color g already
                        // holds.
                        g.drawString(info, x, y, 20);
                    }
                } else {
                    Tools.print(new StringBuilder("ge draw simple not ok !!! id=").append((int) pi.m_item.m_id).append(",name=").append(pi.m_item.m_name).toString());
                    return;
                }
            }
        }
    }

    /**
     * Builds the list-style name and color without drawing. It returns null when m_item is null,
     * and pi itself must be non-null. Unlike drawSimpleDesc, the level prefix has a space after it
     * ("+3 name"), there is no class-color string, and the color comes from getClassColor.
     */
    public SimpleItemInfo getItemSimpleName(PItem pi) {
        SimpleItemInfo Iteminfo = new SimpleItemInfo();
        Iteminfo.info = "";
        // The default color 16777215 is 0xFFFFFF (white). It stays white for any item the branches
        // below do not recolor.
        Iteminfo.color = 16777215;
        if (pi.m_item == null) {
            return null;
        }
        Iteminfo.info = pi.m_item.m_name;
        if (pi.m_item.m_type < 10 || pi.m_item.m_type == 22) {
            if (pi.m_ulevel > 0) {
                Iteminfo.info = new StringBuilder("+").append((int) pi.m_ulevel).append(" ").append(pi.m_item.m_name).toString();
            }
            if (pi.m_isShenqi) {
                Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(神)").toString();
            } else if (pi.m_isXianqi) {
                Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(仙)").toString();
            }
            Iteminfo.color = pi.getClassColor();
        } else if (pi.m_item.m_type < 13) {
            if (pi.m_isShenqi) {
                Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(神)").toString();
            } else if (pi.m_isXianqi) {
                Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(仙)").toString();
            }
            Iteminfo.color = pi.getClassColor();
        } else if (pi.m_item.m_type == 13) {
            if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641 || pi.m_id == 642 || pi.m_id == 2772) {
                // Level stones put the level before the name here, such as "5级name", while
                // drawSimpleDesc appends it after the name.
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_level)).append("级").append(pi.m_item.m_name).toString();
            } else if (pi.m_id == 615) {
                if (pi.m_nattr > 0) {
                    Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_attr[0].type - 1]).append("+").append(pi.m_attr[0].value).toString();
                    if (Const.isWeaponAttr(pi.m_attr[0].type)) {
                        Iteminfo.color = 16711680;
                    } else {
                        Iteminfo.color = 16747008;
                    }
                }
            } else if (pi.m_id == 633 || pi.m_id == 634 || pi.m_id == 635) {
                if (pi.m_nattr > 0) {
                    Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_attr[0].type - 1]).append("+").append(pi.m_attr[0].value).toString();
                    if (Const.isGreen(pi.m_attr[0].type)) {
                        Iteminfo.color = 49170;
                    } else {
                        Iteminfo.color = 3113715;
                    }
                }
            } else if (pi.m_id == 2550 || pi.m_id == 2551) {
                if (pi.m_ulevel > 0) {
                    // m_ulevel is reused here as a 1-based index into AddAttrName, with m_attack
                    // as the shown value. A level of 0 keeps the plain name.
                    Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_ulevel - 1]).append("+").append(pi.m_attack).toString();
                }
            } else if (pi.m_id == 2552) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append("(宝石)").toString();
            } else if (pi.m_id == 2556 || pi.m_id == 2557) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append("(法宝)").toString();
            } else if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753 || pi.m_id == 2754) {
                if (pi.m_id == 2751) {
                    Iteminfo.color = 3113715;
                } else if (pi.m_id == 2752) {
                    Iteminfo.color = 49170;
                } else if (pi.m_id == 2753) {
                    Iteminfo.color = 16711680;
                } else if (pi.m_id == 2754) {
                    Iteminfo.color = 9699539;
                }
            }
        } else if (pi.m_item.m_type == 15) {
            if (pi.m_id >= 2335 && pi.m_id <= 2340) {
                if (pi.m_duration == 1024) {
                    Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(永久)").toString();
                } else {
                    Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append(" 有效天数：").append(pi.m_duration).toString();
                }
            }
        } else if (pi.m_item.m_type != 14 && pi.m_item.m_type != 16) {
            if (pi.m_item.m_type == 19) {
                Iteminfo.info = pi.m_item.m_name;
                if (pi.m_id == 2773) {
                    // Ids 2773 and 2774 differ only in the [未激活] and [已激活] tag. Both then show
                    // m_duration as the soul count.
                    Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("[未激活]").append(" 魂魄数:").append(pi.m_duration).toString();
                } else if (pi.m_id == 2774) {
                    Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("[已激活]").append(" 魂魄数:").append(pi.m_duration).toString();
                }
            } else {
                Iteminfo.info = pi.m_item.m_name;
            }
        } else {
            // This uses the same mode-bit rule as drawSimpleDesc. When both HP and MP bits are
            // set, the MP text replaces the HP text.
            if ((pi.m_mode & 1) == 1) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 气血+").append(pi.m_addhp).append("%").toString();
            } else if ((pi.m_mode & 2) == 2) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 气血+").append(pi.m_addhp).toString();
            }
            if ((pi.m_mode & 4) == 4) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 法力+").append(pi.m_addmp).append("%").toString();
            } else if ((pi.m_mode & 8) == 8) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 法力+").append(pi.m_addmp).toString();
            }
        }
        return Iteminfo;
    }
}
