package com.quadator.modao;

/**
 * Holds the animation layers drawn for a character and its mount, pet and sword spirit. The reload
 * and load methods rebuild these fields from shape ids.
 */
abstract public class Player {

									/**
									 * The rider/calabash animation
									 */
	public Animation				wolf_ride;

									/**
									 * Armour drawn over the mount
									 */
	public Animation				wolf_armor;

	/**
	 * Shadow drawn under the mount; null for shapes 46..48.
	 */
	public Animation				ashadow;

	public Animation				aweapon_eff;

	public int						id;

	public Animation				m_phenixEff;
	public Animation				m_phenixLight;

	public Animation				aniFabao;
	public Animation				aniFabaoXian;
	public Animation				aniFabaoEff;

	// 携带剑灵的效果
	public AnimationByFrame			ani_JianlingBg;
	public AnimationByFrame			ani_JianlingBk;
	public AnimationByFrame			ani_JianlingFr;
	/** 剑灵的类型 */
	public byte						m_jlType;

	/** 宠物的光效动画 */
	public Animation				m_apetLuminous;

	/** YQ 种族的光效 */
	public AnimationByFrame			aniBF_YaQLuminous;
	public AnimationByFrame			aniBF_YaQLuminousFr;

	/** 狗的光环 */
	public AnimationByFrame			m_aDogLuminous;
	public AnimationByFrame			m_aDogLuminousFr;

	/**
	 * Used by loadPetLuminous for limited pet checks and must be set before it reaches that
	 * branch.
	 */
	public GameEngine				ge;
	
	public boolean isMyself(){
		// Null when no own character exists yet; any Player then counts as not the local one.
		return GameEngine.getChar()!=null && getID() == GameEngine.getChar().getID();
	}
	
	/**
	 * 加载剑灵效果动画
	 */
	public void loadJianLingAnim()
	{
		// All three layers are cleared first, so any type, shape or setting that loads nothing
		// leaves no stale animation from a previous call.
		ani_JianlingBg = null;
		ani_JianlingBk = null;
		ani_JianlingFr = null;
		// Effects are built only when big animations are enabled or this is the local player's own
		// character; otherwise all three layers stay null after the reset above.
		if(MainCanvas.m_opti_showBigAnim || this.isMyself())
		{
			int shape = this.getShape();
			// Shapes 51..54 are the mounts that loadShap gives no ride animation, and they never
			// carry these effects.
			if(shape!=51&&shape!=52&&shape!=53&&shape!=54)
			{
				// Values 1..20, and any value not matched below, load nothing and leave all layers
				// null.
				if (m_jlType > 0) {
					if (m_jlType >= 21 && m_jlType <= 25) {
						// Types 21..25 map to folders 1..5, e.g. 23 gives
						// "/res/pic/AnimBf/jianHrqBg/3_" with 8 frames.
						int res = m_jlType-20;
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame(
								"/res/pic/AnimBf/jianHrqBg/" + res + "_", 8);
						ani_JianlingBg.setLoop(true);

						ani_JianlingBk = new AnimationByFrame();
						ani_JianlingBk.initByFrame(
								"/res/pic/AnimBf/jianHrqBack/" + res + "_", 8);
						ani_JianlingBk.setLoop(true);

						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame(
								"/res/pic/AnimBf/jianHrqFront/" + res + "_",
								8);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(210, 204);
						ani_JianlingBk.setAnchor(210, 204);
						ani_JianlingFr.setAnchor(210, 204);
					} else if (m_jlType >= 26 && m_jlType <= 30) {
						// Types 26..30 map to folders 0..4, e.g. 28 gives
						// "/res/pic/AnimBf/jianJZBg2/f_" with 16 frames.
						int res = m_jlType-26;
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianJZBg"
								+ res + "/f_", 16);
						ani_JianlingBg.setLoop(true);
						ani_JianlingBk = new AnimationByFrame();
						ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianJZBk"
								+ res + "/f_", 16);
						ani_JianlingBk.setLoop(true);
						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianJZFr"
								+ res + "/f_", 16);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(178, 163);
						ani_JianlingBk.setAnchor(178, 163);
						ani_JianlingFr.setAnchor(178, 163);

						// Only this group is slowed, at rate 2.
						ani_JianlingBg.setAniSlowRate(2);
						ani_JianlingBk.setAniSlowRate(2);
						ani_JianlingFr.setAniSlowRate(2);

					} else if (m_jlType == 31) {
						// Types 31..33 have no back layer, so ani_JianlingBk stays null and
						// drawing code must allow for that.
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg/f_", 16);
						ani_JianlingBg.setLoop(true);
						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr/f_", 16);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(204, 194);
						ani_JianlingFr.setAnchor(204, 194);
					} else if (m_jlType == 32) {
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg1/f_", 16);
						ani_JianlingBg.setLoop(true);
						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr1/f_", 16);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(204, 194);
						ani_JianlingFr.setAnchor(204, 194);
					}else if (m_jlType == 33) {
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg2/f_", 16);
						ani_JianlingBg.setLoop(true);
						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr2/f_", 16);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(208, 248);
						ani_JianlingFr.setAnchor(208, 248);
					}
				}
			}
		}
	}
	
	/**
	 * Loads first and resets afterwards, so newly assigned animations start from their first
	 * frame. Fields left null by loading are skipped.
	 */
	public void reloadPAnim() {
		loadRiderAnim();
		if (this.ashadow != null)
			ashadow.Reset();
		if (this.wolf_ride != null)
			wolf_ride.Reset();
		if (this.wolf_armor != null)
			wolf_armor.Reset();
		if (this.m_phenixEff != null)
			m_phenixEff.Reset();
		if (this.m_phenixLight != null)
			m_phenixLight.Reset();
	}
	
	/**
	 * loadJianLingAnim runs last and reads the shape itself, so it does not rely on the order of
	 * the other reloads.
	 */
	public void reloadAnim() {
		this.reloadWAnim();
		this.reloadPAnim();
		this.reloadAAnim();
		this.reloadWEAnim();
		this.loadJianLingAnim();
	}
	
	/**
	 * Resets after loading, as in reloadPAnim, so a new weapon effect does not continue from an
	 * old frame.
	 */
	public void reloadWEAnim() {

		this.loadWEAnim();
		if (this.aweapon_eff != null) {
			this.aweapon_eff.Reset();
		}
	}

	/**
	 * 根据坐骑外形,加载坐骑动画资源
	 */
	private void loadShap(int shapeID) {
		AniManager man = AniManager.getInstance();
		// An id matching no branch, such as 0 or anything above 54, leaves shadow, rider and
		// armour as they were; only the phoenix and magic treasure fields below are cleared.
		if (shapeID == 1) {
			this.ashadow = man.getAni("shadow", "shadow");
			this.wolf_ride = man.getAni("r_phnx_40", "r_phnx");
			this.wolf_armor = null;
			this.m_phenixEff = man.getAni("phenixEff_40", "phenixEff");
			this.m_phenixLight = man.getAni("phenixLight_40", "phenixLight");
		} else if (shapeID == 2) {
			this.ashadow = man.getAni("shadow", "shadow");
			this.wolf_ride = man.getAni("r_phnx_70", "r_phnx");
			this.wolf_armor = null;
			this.m_phenixEff = man.getAni("phenixEff_70", "phenixEff");
			this.m_phenixLight = man.getAni("phenixLight_70", "phenixLight");
		} else if (shapeID == 3) {
			this.ashadow = man.getAni("shadow", "shadow");
			this.wolf_ride = man.getAni("r_phnx_90", "r_phnx");
			this.wolf_armor = null;
			this.m_phenixEff = man.getAni("phenixEff_90", "phenixEff");
			this.m_phenixLight = man.getAni("phenixLight_90", "phenixLight");
		} else if (shapeID == 4) {
			// Shapes 4 and above load the shadow through getAniT, while the phoenix shapes 1..3
			// use getAni.
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_leather_n", "r_calabash_leather");
		} else if (shapeID == 5) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_leather_b", "r_calabash_leather");
		} else if (shapeID == 6) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_leather_g", "r_calabash_leather");
		} else if (shapeID == 7) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_armour_n", "r_calabash_armour");
		} else if (shapeID == 8) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_armour_b", "r_calabash_armour");
		} else if (shapeID == 9) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_armour_g", "r_calabash_armour");
		} else if (shapeID == 10) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_leather_n", "r_wolf_leather");
		} else if (shapeID == 11) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_leather_b", "r_wolf_leather");
		} else if (shapeID == 12) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_leather_g", "r_wolf_leather");
		} else if (shapeID == 13) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_armour_n", "r_wolf_armour");
		} else if (shapeID == 14) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_armour_b", "r_wolf_armour");
		} else if (shapeID == 15) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_armour_g", "r_wolf_armour");
		} else if (shapeID == 16) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_leather_n", "r_kylin_leather");
		} else if (shapeID == 17) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_leather_b", "r_kylin_leather");
		} else if (shapeID == 18) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_leather_g", "r_kylin_leather");
		} else if (shapeID == 19) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_armour_n", "r_kylin_armour");
		} else if (shapeID == 20) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_armour_b", "r_kylin_armour");
		} else if (shapeID == 21) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_armour_g", "r_kylin_armour");
		} else if (shapeID == 22) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_leather_n", "r_panda_leather");
		} else if (shapeID == 23) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_leather_b", "r_panda_leather");
		} else if (shapeID == 24) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_leather_g", "r_panda_leather");
		} else if (shapeID == 25) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_armour_n", "r_panda_armour");
		} else if (shapeID == 26) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_armour_b", "r_panda_armour");
		} else if (shapeID == 27) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_armour_g", "r_panda_armour");
		} else if (shapeID == 28) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_leather_n", "r_hellhound_leather");
		} else if (shapeID == 29) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_leather_b", "r_hellhound_leather");
		} else if (shapeID == 30) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_leather_g", "r_hellhound_leather");
		} else if (shapeID == 31) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_armour_n", "r_hellhound_armour");
		} else if (shapeID == 32) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_armour_b", "r_hellhound_armour");
		} else if (shapeID == 33) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_armour_g", "r_hellhound_armour");
		} else if (shapeID == 34 || shapeID == 35) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			// Odd shapes in each unicorn pair swap in the "r_unicornB" rider while keeping the
			// same shadow and armour.
			if (shapeID == 35) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_leather_n", "r_unicorn_leather");
		} else if (shapeID == 36 || shapeID == 37) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 37) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_leather_b", "r_unicorn_leather");
		} else if (shapeID == 38 || shapeID == 39) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 39) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_leather_g", "r_unicorn_leather");
		} else if (shapeID == 40 || shapeID == 41) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 41) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_armour_n", "r_unicorn_armour");
		} else if (shapeID == 42 || shapeID == 43) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 43) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_armour_b", "r_unicorn_armour");
		} else if (shapeID == 44 || shapeID == 45) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 45) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_armour_g", "r_unicorn_armour");
		} else if (shapeID >= 46 && shapeID <= 48) {// 外形 46..48 对应 btm62..btm64
			this.ashadow = null;
			int newid = shapeID + 62 -46;
			this.wolf_ride = man.getAni("btm" + newid, "btm" + newid);
			this.wolf_armor = null;
		} else if (shapeID == 49 || shapeID == 50) {
			this.ashadow = man.getAniT("shadow", "shadow");
			this.wolf_ride = man.getAni("btm65", "btm65");
			// Shape 50 replaces the rider with "btm65_s"; both shapes use the textured shadow
			// call.
			if (shapeID == 50)
				this.wolf_ride = man.getAni("btm65_s", "btm65_s");
			this.wolf_armor = null;
		} else if (shapeID == 51 || shapeID == 52 || shapeID == 53 || shapeID == 54) {
			// These shapes draw only a shadow, with no rider or armour, matching the shapes that
			// loadJianLingAnim skips.
			this.ashadow = man.getAni("shadow", "shadow");
			this.wolf_ride = null;
			this.wolf_armor = null;
		}

		// 只有凤凰坐骑带有光效
		if (shapeID != 1 && shapeID != 2 && shapeID != 3) {
			this.m_phenixEff = null;
			this.m_phenixLight = null;
		}

		// Magic treasure animations are always dropped when the mount shape is reloaded.
		this.aniFabaoXian = null;
		this.aniFabaoEff = null;
		this.aniFabao = null;
	}
	
	/**
	 * 加载宠物的光效动画
	 */
	public void loadPetLuminous(int shapeID) {
		// Every luminous field is cleared first, so a shape with no match shows no leftover effect
		// from the previous pet.
		this.m_apetLuminous = null;
		this.m_aDogLuminous = null;
		this.m_aDogLuminousFr = null;
		this.aniBF_YaQLuminous = null;
		this.aniBF_YaQLuminousFr =null;

		// Ids above 1000 are reduced to their base shape, e.g. 1008 becomes 8 and gets the purple
		// ring; exactly 1000 is left as is.
		if (shapeID > 1000)
			shapeID %= 1000;

		if (shapeID == 8)// 紫色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousPurple", "petLuminous");
		else if (shapeID == 14)// 粉色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousPink", "petLuminous");
		else if (shapeID == 23)// 绿色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousGreen", "petLuminous");
		else if (shapeID == 25)// 虎光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousTiger", "petLuminousTiger");
		else if (shapeID == 30)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNB", "petLuminousTiger");
		else if (shapeID == 31)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNR", "petLuminousTiger");
		else if (shapeID == 35)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNP", "petLuminousTiger");
		else if (shapeID == 36)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNLLB", "petLuminousTiger");
		else if (shapeID == 37)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNLB", "petLuminousTiger");
		else if (shapeID == 38)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNG", "petLuminousTiger");
		else if (shapeID == 40)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNGo", "petLuminousTiger");
		else if (shapeID == 26)// 橙色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousOrange", "petLuminous");
		else if (shapeID == 33)// 红色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousRed", "petLuminous");
		else if (shapeID == 39)// 蓝色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousBlue", "petLuminous");
		else if (shapeID == 50)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousDr", "petLuminousDr");

		// YQ 种族及限定宠物的光效动画
		else if ((shapeID >= 65 && shapeID <= 70)|| ge.isLimitedPet(shapeID)) {
			// Shapes 65..70 give jie 0..5; limited pets above 70 give shapeID - 201, e.g. 203
			// gives 2.
			int jie = 0;
			if (shapeID <= 70)
				jie = shapeID - 65;
			else
				jie = shapeID - (201);
			this.loadYQLuminous(jie);
		} 
		// 狗的光环动画
		else if (shapeID == 104&& !MainCanvas.m_opti_showBigAnim && !this.isMyself()) {
			// Both layers loop 12 frames; the background and front layers use different anchors.
			m_aDogLuminous = new AnimationByFrame();
			m_aDogLuminous.initByFrame("/res/pic/AnimBf/petLuminousDog/bg_", 12);
			m_aDogLuminous.setLoop(true);
			m_aDogLuminous.setAnchor(78, 42);
			m_aDogLuminousFr = new AnimationByFrame();
			m_aDogLuminousFr.initByFrame("/res/pic/AnimBf/petLuminousDog/fr_", 12);
			m_aDogLuminousFr.setLoop(true);
			m_aDogLuminousFr.setAnchor(126, 223);
		}

	}
}
