package com.quadator.modao;

public abstract class Player {
    public int m_curPlayerAnim = 0;
    public int m_flameOldAni = -1;
    public AnimationByFrame aniBF_flashBg;
    public AnimationByFrame aniBF_flashBk;
    public AnimationByFrame aniBF_flashFr;
    public Animation m_petFlame;
    public Animation wolf_ride;
    public Animation m_phenixEff;
    public Animation m_phenixLight;
    public Animation wolf_armor;
    public Animation ashadow;
    Animation m_namingAni;
    public byte m_naming;
    public boolean m_isInKunLun = false;
    public byte m_xianmoType;
    public byte m_jlType;
    public byte moving;
    public GameEngine ge;
    public Animation[] m_riderTrail;
    public int id;
    public Animation m_unicornFlame;
    public Animation m_unicornFprint;
    public Animation[] m_riderNew;
    public int m_ridePetId = -1;
    public int m_rideEquipId;
    public int m_rideEquipClass;
    public Animation atitle;
    public void loadBlameAnim() {
		int petID = getFollowPetID();
		// Precedence makes this isTeam() OR (pet display off AND this is not the local character);
		// either way petID 0 suppresses the flame.
		if (isTeam() || !MainCanvas.m_opti_showPet && ge != null
				&& id != GameEngine.getChar().id)
		petID = 0;
		if (petID == 104) {
			int curAni = m_curPlayerAnim;
			// When not moving the animation index is shifted down by 4, e.g. idle anim 6 becomes 2
			// and loads the _L flame.
			if (moving <= 0)
				curAni -= 4;
			if (curAni == 0) {
				// m_flameOldAni starts at -1 so the first call always loads; later calls reload
				// only when the direction index changes.
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_U", "hellhoundFlame_U");
				}
			} else if (curAni == 1) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_D", "hellhoundFlame_D");
				}
			} else if (curAni == 2) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_L", "hellhoundFlame_L");
				}
			} else if (curAni == 3) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					// Right-facing passes the same first argument as left-facing and differs only
					// in the second; 86 does the same for RL/RR.
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_L", "hellhoundFlame_R");
				}
			} else if (curAni == 4) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_RU", "hellhoundFlame_RU");
				}
			} else if (curAni == 5) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_RD", "hellhoundFlame_RD");
				}
			} else if (curAni == 6) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_RL", "hellhoundFlame_RL");
				}
			} else if (curAni == 7) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_RL", "hellhoundFlame_RR");
				}
			}
		}
	}
	public void loadTitle() {
		// In KunLun only the local player loads title and naming animations.
		if (!m_isInKunLun || id == GameEngine.getChar().id) {
		    int tid = getTitle();
		    if (tid > 0) {
		    	atitle = AniManager.getInstance().getAni("badge", "badge");
		    }
		    // Only naming 1 loads an animation; other positive values keep the current one, and
		    // zero or below clears it.
		    if (m_naming > 0) {
			switch (m_naming) {
			case 1:
				m_namingAni = new Animation();
				m_namingAni = AniManager.getInstance().getAni(
						"naming", "namingRank");
				if (m_namingAni != null) {
					m_namingAni.SetCurAni(0);
					m_namingAni.SetLoop(true);
				}
 			default:
				break;
			}
		    } else if (m_namingAni != null) {
			m_namingAni = null;
		    }
		}
	}

	public void loadRiderAnim() {
		AniManager man = AniManager.getInstance();
		String state ;
		String s;
		if (m_isInKunLun && id != GameEngine.getChar().id)
		    return;
		// A positive xianmo type skips all rider loading and keeps whatever was loaded before.
		if(m_xianmoType > 0)
			return;
		int shape = getShape();
		if(shape > 0)
			loadShap(shape);
		else
		{
		// Effect fields are cleared before choosing a mount so a previous mount's effects don't
		// carry over; the shape branch above skips this reset.
		aniBF_flashBg = null;
		aniBF_flashBk = null;
		aniBF_flashFr = null;
		m_phenixEff = null;
		m_phenixLight = null;
		m_unicornFlame = null;
		m_unicornFprint = null;
		if (isPandaRider()){
		    state = "r_panda";
		    ashadow = man.getAni(state + "_shadow", state + "_shadow");
		    wolf_ride = man.getAni(state, state);
		    wolf_armor = null;
		    if (getPandaType() < 4) {
			state = state + "_leather";
		    } else {
			state = state + "_armour";
		    }
		    // Type modulo 3 picks the colour: 1 gives _n, 2 gives _b, 0 gives _g. Type 5 gives
		    // "r_panda_armour_b".
		    if (getPandaType() % 3 == 1) {
			s = state + "_n";
		    } else if (getPandaType() % 3 == 2) {
			s = state + "_b";
		    } else {
			s = state + "_g";
		    }
		    wolf_armor = man.getAni(s, state);
		} else if (isHellhoundRider()){
		    state = "r_hellhound";
		    ashadow = man.getAni(state + "_shadow", state + "_shadow");
		    wolf_ride = man.getAni(state, state);
		    s = state;
		    wolf_armor = null;
		    // Types 11-13 are leather, 14-17 armour. At 10 or below s and state stay
		    // "r_hellhound", so the armour uses the ride name.
		    if (getPandaType() > 10 && getPandaType() < 14) {
			state = state + "_leather";
		    } else if (getPandaType() >= 14
			    && getPandaType() <= 17) {
			state = state + "_armour";
		    }
		    if (getPandaType() == 17) {
			s = state + "_g";
			// Frame flashes load only with big animations on or for the local player, and only
			// when m_jlType is not positive.
			if ((MainCanvas.m_opti_showBigAnim || isMyself())
				&& m_jlType <= 0) {
			    aniBF_flashBg = new AnimationByFrame();
			    aniBF_flashBg.initByFrame(
				    "/res/pic/AnimBf/hellhound_flashBg/f_",
				     16);
			    aniBF_flashBg.setLoop(true);
			    aniBF_flashBk = new AnimationByFrame();
			    aniBF_flashBk.initByFrame(
				    "/res/pic/AnimBf/hellhound_flashBk/f_",
				     16);
			    aniBF_flashBk.setLoop(true);
			    aniBF_flashFr = new AnimationByFrame();
			    aniBF_flashFr.initByFrame(
				    "/res/pic/AnimBf/hellhound_flashFr/f_",
				     16);
			    aniBF_flashFr.setLoop(true);
			    aniBF_flashBg.setAnchor(162, 82);
			    aniBF_flashBk.setAnchor(164, 168);
			    aniBF_flashFr.setAnchor(164, 168);
			}
		    } else if (getPandaType() > 10) {
			// Type 14 gives (14-10)%3 = 1, so "r_hellhound_armour_n".
			if ((getPandaType() - 10) % 3 == 1) {
			    s = state + "_n";
			} else if ((getPandaType() - 10) % 3 == 2) {
			    s = state + "_b";
			} else {
			    s = state + "_g";
			}
		    }
		    wolf_armor = man.getAni(s, state);
		} else if (isSwordRider()) {
		    // Type 21 gives sword 2, loading "r_sword2_up" and "r_swordTail2_up".
		    int sword = getPandaType() - 19;
		    state = "r_sword";
		    ashadow = null;
		    wolf_ride = null;
		    wolf_armor = null;
		    m_riderNew = new Animation[4];
		    m_riderTrail = new Animation[4];
		    // Slots are fixed: 0 up, 1 down, 2 left, 3 right; right passes the left first
		    // argument.
		    for (int i = 0; i < 4; i++) {
			m_riderNew[i] = new Animation();
			m_riderTrail[i] = new Animation();
			if (i == 0) {
			    m_riderNew[i] = man.getAni(state + sword
				    + "_up", state + sword + "_up");
			    m_riderTrail[i] = man.getAni(state + "Tail"
				    + sword + "_up", state + "Tail" + sword
				    + "_up");
			} else if (i == 1) {
			    m_riderNew[i] = man.getAni(state + sword
				    + "_down", state + sword + "_down");
			    m_riderTrail[i] = man.getAni(state + "Tail"
				    + sword + "_down", state + "Tail"
				    + sword + "_down");
			} else if (i == 2) {
			    m_riderNew[i] = man.getAni(state + sword
				    + "_left", state + sword + "_left");
			    m_riderTrail[i] = man.getAni(state + "Tail"
				    + sword + "_left", state + "Tail" + sword
				    + "_left");
			} else {
			    m_riderNew[i] = man.getAni(state + sword
				    + "_left", state + sword + "_right");
			    m_riderTrail[i] = man.getAni(state + "Tail"
				    + sword + "_left", state + "Tail" + sword
				    + "_right");
			}
		    }
		    // Other players lose their trails when big animations are off.
		    if (!MainCanvas.m_opti_showBigAnim && !isMyself()){
			m_riderTrail = null;
			return;
		    }
		} else if (isCarrotRider()) {
		    state = "r_carrot";
		    ashadow = null;
		    wolf_ride = man.getAni(state, state);
		    wolf_armor = null;
		} else if (!isdriver()) {
		    // Non-drivers get only the plain shadow; ride and armour fields are not touched here.
		    ashadow = man.getAni("shadow", "shadow");
		    return;
		}else {
		    Tools.print("player loadPAnim , id  =  "
			    + id + ", m_ridePetId = " + m_ridePetId);
		    String eff = "", light = "", effs = null;
		    state = "";
		    // Always true in this branch, so state starts as "r".
		    if (isdriver()) {
			state += "r";
		    }
		    if (m_ridePetId == 103) {
			state += "_phnx";
			eff = "phenixEff";
			light = "phenixLight";
			ashadow = man.getAni("shadow", "shadow");
			s = state;
			wolf_armor = null;
			// Equipment counts for the phoenix only at class 5 or above. Level 75 gives
			// "r_phnx_70" and "phenixEff_70"; below 40 effs stays null and the effect fields stay
			// cleared.
			if (m_rideEquipId > 0 && m_rideEquipClass >= 5) {
			    CItem it = ItemManager.getInstance()
				    .getItem(m_rideEquipId);
			    if (it.m_level >= 40) {
				if (it.m_level >= 40 && it.m_level < 70) {
				    s = state + "_40";
				    effs = "_40";
				} else if (it.m_level >= 70
					&& it.m_level < 90) {
				    s = state + "_70";
				    effs = "_70";
				} else if (it.m_level >= 90) {
				    s = state + "_90";
				    effs = "_90";
				}
			    }
			}
			wolf_ride = man.getAni(s, state);
			if (effs != null) {
			    Tools.print("m_phenixLightii : " + light
				    + effs + ", m_phenixLightaa " + light);
			    m_phenixEff = man.getAni(eff + effs, eff);
			    m_phenixLight = man.getAni(light + effs,
				    light);
			}

		    } else if (m_ridePetId == 105
			    || m_ridePetId == 106) {
			state += "_unicorn";
			ashadow = man.getAni(state + "_shadow", state
				+ "_shadow");
			if (m_ridePetId == 105) {
			    wolf_ride = man.getAni(state, state);
			} else {
			    // Pet 106 uses the "r_unicornB" resource under the plain unicorn name.
			    wolf_ride = man.getAni("r_unicornB", state);
			}
			m_unicornFlame = man.getAni("unicornFlame",
				"unicornFlame");
			wolf_armor = null;
			if (m_rideEquipId > 0) {
			    CItem it = ItemManager.getInstance()
				    .getItem(m_rideEquipId);
			    // Level 40-69 is leather, 70 and up armour; class below 3 is _n, below 5 _b, else
			    // _g. Level 80 class 4 gives "r_unicorn_armour_b".
			    if (it.m_level >= 40) {
				if (it.m_level < 70) {
				    state += "_leather";
				} else {
				    state += "_armour";
				}
				if (m_rideEquipClass < 3) {
				    s = state + "_n";
				} else if (m_rideEquipClass < 5) {
				    s = state + "_b";
				} else {
				    s = state + "_g";
				}
				wolf_armor = man.getAni(s, state);
			    }
			}
		    } else {
			// Any other pet id leaves state "r", loading "r_shadow" and "r".
			if (m_ridePetId == 100) {
			    state += "_calabash";
			} else if (m_ridePetId == 101) {
			    state += "_wolf";
			} else if (m_ridePetId == 102) {
			    state += "_kylin";
			}
			ashadow = man.getAni(state + "_shadow", state
				+ "_shadow");
			wolf_ride = man.getAni(state, state);
			wolf_armor = null;
			Tools.print("player loadPAnim , id  =  " + id
				+ ", m_ridePetId = " + m_ridePetId
				+ ", m_rideEquipId = " + m_rideEquipId);
			if (m_rideEquipId > 0) {
			    CItem it = ItemManager.getInstance()
				    .getItem(m_rideEquipId);
			    Tools.print("player loadPAnim , id  =  "
				    + id + ", m_ridePetId = "
				    + m_ridePetId + ", m_rideEquipId = "
				    + m_rideEquipId + ", level = "
				    + (int) it.m_level);
			    if (it.m_level >= 40) {
				if (it.m_level < 70) {
				    state += "_leather";
				} else {
				    state += "_armour";
				}
				if (m_rideEquipClass < 3) {
				    s = state + "_n";
				} else if (m_rideEquipClass < 5) {
				    s = state + "_b";
				} else {
				    s = state + "_g";
				}
				wolf_armor = man.getAni(s, state);
			    }
			}
		    }
		}
	    }
	}
}
