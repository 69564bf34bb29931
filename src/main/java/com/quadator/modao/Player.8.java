package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract base for a player's visuals. Subclasses supply appearance and equipment through the
 * getters; this class builds and paints the mount layers for the KunLun and XM battlefield modes.
 */
public abstract class Player {

	public boolean m_isZhuansheng;
	
	public Animation ashadow; // 阴影
	public Animation abody, aweapon, aweffect, awing,wolf_ride,wolf_armor,aweapon_eff;
	public Animation m_phenixEff;
	public Animation m_phenixLight;

	public byte face, moving;
	public int id;
	public boolean sex;
	public GameEngine ge;
	
	public byte m_xianmoType;//仙魔类型 1:凤凰，其他:麒麟
	
	public byte m_AnimTypeInKunLun;
	
	public abstract byte getPandaType();

	public abstract boolean isPandaRider();

	public abstract boolean isTianduanLook();
	public abstract boolean isShiLianShape();

	public abstract boolean isCarrotRider();
	public abstract boolean isHellhoundRider();

	public abstract boolean isSwordRider();

	public abstract boolean getifwedding();

	public abstract boolean getifwing();
	
	public abstract int getWingtype();

	public abstract int getArmor();
	
	public abstract int getWeapon();
	
	
	//装备职业限定字符
	public abstract String getEquipClass();
	//帽子职业
	public abstract int getHelmetClass();
	//武器职业
	public abstract int getWeaponType();
	//衣服职业
	public abstract int getArmorClass();
	
	public abstract boolean isFighting();

	public abstract int getHelmet();

	public abstract int getSuit();
	
	public abstract int getShape();
	
	public abstract int getShenbing();
	public abstract int getShenbingEff();

	public abstract int getFollowPetID();

	public abstract int getFollowPetClass();

	public abstract int getFollowPetEquip();

	public abstract int getFollowPetEquipClass();
	
	public abstract int getWpEffectLv();
	public abstract int getWeaponULevel();
	public abstract int getWuxing();
	
	
	/**
	 * 根据m_AnimTypeInKunLun随机加载坐骑动画
	 */
	public void loadAnimInKunLun()
	{
		AniManager aniMag=AniManager.getInstance();
		int shape=0;
		// Types 1 to 4 pass bounds 6, 12, 18 and 21 to Tools.getRandom; any other type uses 6 like
		// type 1. A larger bound lets the roll reach later mount groups below.
		if(m_AnimTypeInKunLun==1)
		{
			shape=4+Tools.getRandom(6);
		}
		else if(m_AnimTypeInKunLun==2)
		{
			shape=4+Tools.getRandom(12);
		}
		else if(m_AnimTypeInKunLun==3)
		{
			shape=4+Tools.getRandom(18);
		}
		else if (m_AnimTypeInKunLun==4) {
			shape=4+Tools.getRandom(21);
		}
		else {
			shape=4+Tools.getRandom(6);
		}
		
		String body = null;
		String effs = null;
		String file = null;
		String eff = null;
		// Shapes 4-9 are calabash, 10-15 wolf and 16-21 kylin. Within each group of six the order
		// is leather then armour, each with suffix _n, _b, _g. Any shape not handled here leaves
		// ashadow, wolf_ride and wolf_armor as they were.
		if (shape == 4) {
			body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(), 
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);
			
			// For shape 4, body becomes "r_calabash_leather" and file "r_calabash_leather_n"; the
			// suffixed name is passed first to getAni.
			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_n";
			wolf_armor =  aniMag.getAni(file, body);
		}else if (shape == 5) {
			body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_leather").toString();
			 file = new StringBuilder(file).append("_leather").toString();
			 file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 6) {
			 body = "r_calabash";
			 file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_leather").toString();
			 file = new StringBuilder(file).append("_leather").toString();
			 file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 7) {
			body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 8) {
			body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_armour").toString();
			 file = new StringBuilder(file).append("_armour").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 9) {
			 body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 10) {
			 body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 11) {
			body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(), 
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 12) {
			 body = "r_wolf";
			 file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(), 
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 13) {
			 body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 14) {
			body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 15) {
			body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 16) {
			 body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_leather").toString();
			 file = new StringBuilder(file).append("_leather").toString();
			 file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 17) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(), 
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 18) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(),
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 19) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 20) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 21) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 22) {
			// file and eff are reused here as effect names, so the shadow is built from body twice
			// rather than from file.
			body = "r_phenix";
			file = "phenixEff";
			eff = "phenixLight";
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(body).append("_shadow").toString());
			effs = "_40";
			// For shape 23 this loads "r_phenix_70" with base "r_phenix", and the effect layers
			// become "phenixEff_70" and "phenixLight_70". Phoenix mounts carry no armour layer.
			wolf_ride = aniMag.getAni(body+effs, body);
			if (effs != null) {
				m_phenixEff = aniMag.getAni(new StringBuilder(file).append(effs).toString(), file);
				m_phenixLight = aniMag.getAni(new StringBuilder(eff).append(effs).toString(), eff);
			}
			wolf_armor = null;
		}else if (shape == 23) {
			 body = "r_phenix";
			 file = "phenixEff";
			 eff = "phenixLight";
			 ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(body).append("_shadow").toString());
			 effs = "_70";
			 wolf_ride = aniMag.getAni(body+effs, body);
			if (effs != null) {
				m_phenixEff = aniMag.getAni(new StringBuilder(file).append(effs).toString(), file);
				m_phenixLight = aniMag.getAni(new StringBuilder(eff).append(effs).toString(), eff);
			}
			wolf_armor = null;
		}else if (shape == 24) {
			 body = "r_phenix";
			 file = "phenixEff";
			 eff = "phenixLight";
			 ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(body).append("_shadow").toString());
			effs = "_90";
			wolf_ride = aniMag.getAni(body+effs, body);
			if (effs != null) {
				m_phenixEff = aniMag.getAni(new StringBuilder(file).append(effs).toString(), file);
				m_phenixLight = aniMag.getAni(new StringBuilder(eff).append(effs).toString(), eff);
			}
			wolf_armor = null;
		}

		// A roll outside the phoenix shapes must drop phoenix layers left by an earlier call, or
		// drawPlayerInKunLun would still paint them over the new mount.
		if (shape < 22)
		{
			m_phenixEff = null;
			m_phenixLight = null;
		}
	
	}
	
	
	
	
	/**
	 * Faces 2, 8, 4 and 6 select moving rows 4 to 7, and subtracting 4 when not moving gives idle
	 * rows 0 to 3. Any other face is rewritten to 5 and curani stays 0, so that case ends at -4
	 * when idle.
	 */
	private void drawPlayerInKunLun(Graphics g, int x, int y) {
		int curani = 0;
		if (face == 2) {
			curani = 4;
		} else if (face == 8) {
			curani = 5;
		} else if (face == 4) {
			curani = 6;
		} else if (face == 6) {
			curani = 7;
		} else {
			face = 5;
		}

		if (moving <= 0)
			curani -= 4;

		// Each later DrawAni paints over earlier ones, so layers go back to front: shadow, phoenix
		// light, mount, armour, phoenix effect.
		if (ashadow != null)
		{
			ashadow.DrawAni(g, curani, x, y, true, 0);
		}

		if (m_phenixLight != null)
			m_phenixLight.DrawAni(g, curani, x, y, true, 0);

		if (wolf_ride != null)
		{
			wolf_ride.DrawAni(g, curani, x, y, true, 0);
		}
		if (wolf_armor != null)
		{
			wolf_armor.DrawAni(g, curani, x, y, true, 0);
		}

		if (m_phenixEff != null)
			m_phenixEff.DrawAni(g, curani, x, y, true, 0);

	}

	
	/**
	 * Rebuilds every layer for the XM battlefield: a phoenix mount when m_xianmoType is 1,
	 * otherwise a kylin. Effect, armour and wing layers are cleared first so nothing from an
	 * earlier mount stays drawn.
	 */
	private void loadAnimInXMzhanChang() 
	{
		AniManager aniMag = AniManager.getInstance();

		int armor = getArmor();
		
		awing = null;

		String prev_sex = "r_", file = "m", effs = null;
		if (sex)
			file = "f";
			
		wolf_armor = null;
		m_phenixEff = null;
		m_phenixLight = null;

			String file_mount = "r";
			if (m_xianmoType==1)
			{
				file_mount = new StringBuilder(file_mount).append("_phnx").toString();
				 String effct = "phenixEff";
				 String light = "phenixLight";
				ashadow = aniMag.getAni(Tools.makeImageSrc("shadow"), 
						Tools.makeAnimSrc("shadow"));
				 // The phoenix always uses the "_90" tier here, unlike the random tier in KunLun.
				 effs = "_90";
				wolf_ride = aniMag.getAni(new StringBuilder(file_mount).append(effs).toString(),
						file_mount);
				if (effs != null) {
					m_phenixEff = aniMag.getAni(new StringBuilder(effct)
									.append(effs).toString(), effct);
					m_phenixLight = aniMag.getAni(new StringBuilder(light).append(
									effs).toString(), light);
				}
			}
			else
			{
				/*---------------- 麒麟类型 -----------------------*/
				file_mount = new StringBuilder(file_mount).append("_kylin").toString();
				
				ashadow = aniMag.getAni(Tools.makeImageSrc(new StringBuilder(file_mount).append("_shadow").toString()), 
					Tools.makeAnimSrc(new StringBuilder(file_mount).append("_shadow").toString()));
				
				wolf_ride = aniMag.getAni(Tools.makeImageSrc(file_mount),
						Tools.makeAnimSrc(file_mount));
				
				file_mount = new StringBuilder(file_mount).append("_armour").toString();
				 effs = "_g";
				wolf_armor = aniMag.getAni(Tools.makeImageSrc(new StringBuilder(file_mount).append(effs).toString()),
						Tools.makeAnimSrc(file_mount));
			}

		prev_sex = "r_";
		// 图片名不带坐骑前缀，动画名带坐骑前缀
		String img_prev = prev_sex;
		if (m_xianmoType == 1)
			prev_sex = new StringBuilder(prev_sex).append("phnx_").toString();
		else
			prev_sex = new StringBuilder(prev_sex).append("kylin_").toString();
		// A female kylin rider with no armour gets image "r_fbody" and animation "r_kylin_fbody".
		// A wedding outfit swaps only the image, to "r_fwedding".
		if (getifwedding()) {

			abody = aniMag.getAni(Tools.makeImageSrc(new StringBuilder(img_prev).append(file).append("wedding").toString()),
					Tools.makeAnimSrc(new StringBuilder(prev_sex).append(file)
							.append("body").toString()));
		} else {
			if (armor == 0) {
				abody = aniMag
						.getAni(
								Tools
										.makeImageSrc(new StringBuilder(img_prev)
												.append(file).append("body")
												.toString()),
								Tools.makeAnimSrc(new StringBuilder(prev_sex)
										.append(file).append("body")
										.toString()));
			} else {
				// Other players skip the item lookup and share one fixed image, "r_marmor_30_n"
				// for males. Here the names go to getAni directly, without makeImageSrc or
				// makeAnimSrc.
				if (MainCanvas.m_opti_singleAromr
						&& ge != null
						&& id != GameEngine.getChar().id) {
					img_prev += file + "armor_30_n";
					abody = aniMag.getAni(img_prev,
							new StringBuilder(prev_sex).append(file)
									.append("body").toString());
				} else {
					CItem item = ItemManager.getInstance().getItem(armor);
					int l = 1;

					// Item levels fall into image tiers: 1 and 10 give 1, 30 and 40 give 30, 50
					// and 60 give 50, and any level not listed gives 80. m_isZhuansheng forces 80.
					if (item.m_level == 1 || item.m_level == 10)
						l = 1;
					else if (item.m_level == 20)
						l = 20;
					else if (item.m_level == 30 || item.m_level == 40)
						l = 30;
					else if (item.m_level == 50 || item.m_level == 60)
						l = 50;
					else if (item.m_level == 70)
						l = 70;
					else
						l = 80;

					if (m_isZhuansheng)
					{
						l=80;
					}
					img_prev = new StringBuilder(img_prev).append(file).append("armor_").append(l).toString();
					// Tier 1 ends in "_n"; every other tier ends in the class string from
					// getEquipClass(). For example, a male at level 40 gives "r_marmor_30" plus
					// that string.
					if (l != 1)
						img_prev = new StringBuilder(img_prev).append(getEquipClass())
								.toString();
					else
						img_prev = new StringBuilder(img_prev).append("_n").toString();
					abody = aniMag
							.getAni(
									Tools.makeImageSrc(img_prev),
									Tools.makeAnimSrc(new StringBuilder(prev_sex)
											.append(file).append("body")
											.toString()));
				}
			}
		}

		/* weapon */
		loadWing();
		// Weapon layers are cleared first and reloaded only for a positive weapon id whose item
		// has a non-zero m_type.
		int weapon_index = getWeapon();
		aweapon = null;
		aweffect = null;
		aweapon_eff = null;
		if (weapon_index > 0) {
			prev_sex = "r_";
			file = "m";
			if (sex)
				file = "f";
			if (m_xianmoType == 1)
				prev_sex = new StringBuilder(prev_sex).append("phnx_").toString();
			else
				prev_sex = new StringBuilder(prev_sex).append("kylin_").toString();
			CItem item = ItemManager.getInstance().getItem(weapon_index);
			if (item != null && item.m_type != 0) {
				// A female weapon of type 3 gives image "fweapon3" and animation "r_phnx_fweapon3"
				// or "r_kylin_fweapon3".
				String weapon_file = new StringBuilder(file).append("weapon").append(item.m_type)
						.toString();
				aweapon = aniMag
						.getAni(Tools.makeImageSrc(weapon_file),Tools
								.makeAnimSrc(new StringBuilder(prev_sex).append(weapon_file).toString()));
				int weule = getWeaponULevel();
				// Upgrade level 15 or more uses image "weaponp" and 7 to 14 uses "weaponb", both
				// with animation "wpeffect". Below 7 there is no weapon effect.
				if (weule>= 15)
					aweffect = aniMag.getAni(
							Tools
									.makeImageSrc("weaponp"), Tools
									.makeAnimSrc("wpeffect"));
				else if (weule >= 7)
					aweffect = aniMag
							.getAni(
									Tools
											.makeImageSrc("weaponb"), Tools
											.makeAnimSrc("wpeffect"));

				// From here file no longer holds the "m"/"f" sex letter; it is rebuilt from its
				// current value plus a colour suffix, and that result is the first argument to
				// getAni below.
				file = null;
				int lv = getWpEffectLv();
				if (lv > 0) {
					// Effect level 1 adds _b, 2 adds _g, 3 adds _y and 4 adds _p; anything above 4
					// falls back to _b.
					switch (lv) {
					case 1: {
						file = new StringBuilder(String.valueOf(file)).append("_b").toString();
					}
						break;
					case 2: {
						file = new StringBuilder(String.valueOf(file)).append("_g").toString();
					}
						break;
					case 3: {
						file = new StringBuilder(String.valueOf(file)).append("_y").toString();
					}
						break;
					case 4: {
						file = new StringBuilder(String.valueOf(file)).append("_p").toString();
					}
						break;
					default:
						file = new StringBuilder(String.valueOf(file)).append("_b").toString();
						break;
					}
					int type = getWeaponType();

					// Weapon types 2 and 4 also get "_42" appended.
					if (type == 2 || type == 4)
						file = new StringBuilder(file).append("_" + 42).toString();

					// For a female kylin with weapon type 3 the animation name is
					// "weff_f_kylin_3".
					StringBuffer prev_sex_sb = new StringBuffer(
							sex ? "weff_f_" : "weff_m_");
					if (m_xianmoType == 1)
						prev_sex_sb.append("phnx_");
					else
						prev_sex_sb.append("kylin_");
					prev_sex_sb.append(item.m_type);
					prev_sex = prev_sex_sb.toString();
					aweapon_eff = aniMag.getAni(file, prev_sex);
				}
			}
		}

	}

	private void drawPlayerInXMzhanChang(Graphics g, int x, int y) {
		int curani = 0;
		if (face == 2) {
			curani = 4;
		} else if (face == 8) {
			curani = 5;
		} else if (face == 4) {
			curani = 6;
		} else if (face == 6) {
			curani = 7;
		} else {
			face = 5;
		}

		if (moving <= 0)
			curani -= 4;

		if (ashadow != null)
		{
			ashadow.DrawAni(g, curani, x, y, true, 0);
		}

		if (m_phenixLight != null)
			m_phenixLight.DrawAni(g, curani, x, y, true, 0);

		if (wolf_ride != null)
		{
			wolf_ride.DrawAni(g, curani, x, y, true, 0);
		}
		if (wolf_armor != null)
		{
			wolf_armor.DrawAni(g, curani, x, y, true, 0);
		}
		
		

		if (m_phenixEff != null)
			m_phenixEff.DrawAni(g, curani, x, y, true, 0);
		
		
		//翅膀在前面的动画
				if(curani!=0 && curani != 4)
				{
					if (awing != null)
						awing.DrawAni(g, curani, x, y, true, 0);
				}

		// When isWeaponTop is true the weapon and its effect are painted over the body; otherwise
		// the body is painted over them. aweffect is painted last in both cases.
		if (isWeaponTop(curani)) {

			if (abody != null)
				abody.DrawAni(g, curani, x, y, true, 0);

			if (aweapon != null)
				aweapon.DrawAni(g, curani, x, y, true, 0);

			if (aweapon_eff != null)
				aweapon_eff.DrawAni(g, curani, x, y, true, 0);

		} else {
			if (aweapon != null)
				aweapon.DrawAni(g, curani, x, y, true, 0);

			if (aweapon_eff != null)
				aweapon_eff.DrawAni(g, curani, x, y, true, 0);

			if (abody != null)
				abody.DrawAni(g, curani, x, y, true, 0);
			
		}

		//翅膀在后面的动画
		if (curani == 0 || curani == 4)
		{
			if (awing != null)
				awing.DrawAni(g, curani, x, y, true, 0);
		}

		if (aweffect != null)
			aweffect.DrawAni(g, curani, x, y, true, 0);

	}

}
