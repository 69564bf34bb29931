/*
 * Mirrors another player seen on the map. Updates write the public equipment, pet, shape and state
 * fields, and each change method compares the new value with the stored one so that only the
 * differing parts are reloaded through the inherited reload and load methods. The getters expose
 * these fields, and several of them decode packed values such as the state bit mask or the mount
 * type ranges. Many reloads are skipped while m_isInKunLun is set, but the new values are still
 * stored.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

class NPlayer extends Player
{
	public byte m_loaded = 0;
	public boolean querying=false;
	public boolean queryed=false;
	
	public int getWeapon()
	{
		return weapon;
	}
	
	public int getWeaponType()
	{
	    // With no weapon the type is 0; otherwise wuxing is returned as the type.
	    return weapon==0?0:(int)wuxing;
	}
	
	public int getWeaponULevel()
	{
	    return wplevel;
	}
	
	public int getWuxing()
	{
	    return wuxing;
	}
	
	public boolean isTianduanLook()
	{
		return m_isTianduanLook;
	}
	
	public int getSuit()
	{
		return m_suit;
	}
	
	public int getShenbing()
	{
	    return m_shenbing;
	}
	
	public int getShenbingEff()
	{
	    return m_sbEffLv;
	}
	
	public int getHelmet()
	{
	    return helmet;
	}
	
	/* (non-Javadoc)
	 * @see com.quadator.modao.Player#getHelmetClass()
	 */
	@Override
	public int getHelmetClass()
	{
	    return hclass;
	}
	
	public int getArmor()
	{
	    return armor;
	}
	
	public String getEquipClass()
	{
		// Maps the armor class to a suffix: 0 gives "_n", 1 gives "_b" and any other value gives
		// "_g".
		return (aclass==0)?"_n":((aclass==1)?"_b":"_g");
	}
	
	public int getShape()
	{
	    return m_shapeState;
	}
	
	public int getArmorClass()
	{
	    return 0;
	}
	
	public boolean isShiLianShape(){
		return m_shapeState == 51 || m_shapeState == 52;
	}
	
	public byte getPandaType(){
		return m_pandaType;
	}
	
	public boolean isPandaRider(){
		// Mount type ranges are 1 to 6 here, 10 to 17 for hellhound, 18 for carrot and 20 to 26
		// for sword; 0 and the gaps match none of them.
		return m_pandaType > 0 && m_pandaType < 7;
	}
	
	public boolean isHellhoundRider(){
		return m_pandaType >= 10 && m_pandaType <= 17;
	}
	
	public boolean isSwordRider(){
		return m_pandaType >= 20 && m_pandaType <= 26;
	}
	
	public boolean isCarrotRider(){
		return m_pandaType == 18;
	}
	
	public boolean isFighting()
	{
		// Masking to 0x01 leaves only bit 0, so comparing with 1 is the same as a non-zero test.
		return (state&0x01)==1;
	}
	
	public boolean getifwedding()
	{
	    return (state&0x08)!=0;
	}
	
	public boolean getifwing()
	{
	    return (state&0x10)!=0;
	}
	
	public boolean isOppositeCamp()
	{
	    return (state&0x20)!=0;
	}
	
	public boolean isBangMiner()
	{
		return (state&0x02)!=0;
	}
	
	public boolean isBangerEnemy()
	{
		return (state&0x04)!=0;
	}
	//0位掩码，1，正在战斗
	//1位掩码，采矿
	//2位掩码，敌方帮众
	//3位掩码，结婚圈子
	//4位掩码，翅膀
	//5位掩码，军团敌方
	public void setState(byte st)
	{
		state=st;
	}
	
	 public int getWingtype()
	 {
	     return m_wingType;
	 }
	
	public int getFollowPetID() {
		return pet;
	}
	
	public int getFollowPetClass() {
		return pclass;
	}
	
	public int getFollowPetEquip() {
		return pet <= 0 ? 0 : (int) PetEquip;
	}

	public int getFollowPetEquipClass() {
		return PetEquipClass;
	}

	public byte state=0;
	public byte wuxing;
	public short weapon;
	public byte wplevel;
	public byte aclass;
	public short armor;
	public byte hclass;
	public short helmet;
	public byte pclass;
	public int pet;
	public byte wpefflevel;
	public short PetEquip;
	public byte PetEquipClass;
	public String petName;
	public byte m_pandaType;
	public byte m_shapeState;
	public byte m_wingType;

	public NPlayer(GameEngine ge, int id){
		super(ge, id, null);
	}

	public void changePlayer(int myPetId, int speed, int myPetEquip, int petEquipClass, int myweapon,
			int weaponlevel, int myarmor, int armorclass, int mystate,  byte effectLevel, byte shapeState, byte pandaType)
	{
		// A mounted player moves at four times the pet speed, so speed 10 gives 40; on foot the
		// speed is fixed at 32.
		if(myPetId != 0)
		{
			MySpeed = speed * 4;
		}
		else
		{
			MySpeed = 32;
		}
		
		UpdatePlayerspeed();

		// A new shape or mount type affects every layer, so all values are stored and the whole
		// animation is reloaded, even in KunLun.
		if (m_shapeState != shapeState){
			// need re-get everything
			m_shapeState = shapeState;
			
			m_ridePetId = myPetId;
			m_rideEquipId = myPetEquip;
			m_rideEquipClass = petEquipClass;
			wpefflevel = effectLevel;
			weapon = (short) myweapon;
			wplevel = (byte) weaponlevel;
			armor = (short) myarmor;
			aclass = (byte) armorclass;
			state = (byte) mystate;
			
			reloadAnim();

		}else if (m_pandaType != pandaType){
			m_pandaType = pandaType;
			
			// need re-get everything
			m_ridePetId = myPetId;
			m_rideEquipId = myPetEquip;
			m_rideEquipClass = petEquipClass;
			wpefflevel = effectLevel;
			weapon = (short) myweapon;
			wplevel = (byte) weaponlevel;
			armor = (short) myarmor;
			aclass = (byte) armorclass;
			state = (byte) mystate;
			
			reloadAnim();

		}
		else if(m_ridePetId == myPetId)
		{
			if (m_rideEquipId != myPetEquip || 
					m_rideEquipClass != petEquipClass )
			{
				m_rideEquipId = myPetEquip;
				m_rideEquipClass = petEquipClass;
				if(!m_isInKunLun)
				{
					reloadPAnim();
				}
			}
			// Only the weapon id is compared, so a level change with the same weapon is not stored
			// here.
			if(myweapon != weapon)
			{
				weapon = (short) myweapon;
				wplevel = (byte) weaponlevel;
				if(!m_isInKunLun)
				{
					reloadWAnim();
				}
			}
			
			// bits 3 and 4 (wedding, wing) change the armor look
			if (myarmor != armor || 
					armorclass != aclass || 
					((mystate&0x18)!=(state&0x18)))
			{
				armor = (short) myarmor;
				aclass = (byte) armorclass;
				state = (byte) mystate;
				
				if(!m_isInKunLun)
				{
					reloadAAnim();
				}
			}
			// Stored again so that the other state bits, such as fighting or camp, follow the
			// update even when the armor look is unchanged.
			state = (byte) mystate;
		}
		else
		{
			// A different mount replaces every layer at once.
			m_ridePetId = myPetId;
			m_rideEquipId = myPetEquip;
			m_rideEquipClass = petEquipClass;
			weapon = (short) myweapon;
			wplevel = (byte) weaponlevel;
			armor = (short) myarmor;
			aclass = (byte) armorclass;
			state = (byte) mystate;
			
			if(!m_isInKunLun)
			{
				reloadAnim();
			}
		}
		// The first two branches already set wpefflevel to effectLevel, so this reload can only
		// fire after the last two paths.
		if (wpefflevel != effectLevel)
		{
			wpefflevel = effectLevel;
			if(!m_isInKunLun)
			{
				reloadWEAnim();
			}
		}
	}
	
	public void changeFabao(int val)
	{
	    // The value packs decimal fields: 1234 gives xian 12, type 3, quality 4 and skin 1. A
	    // non-zero skin then replaces the type, which leaves m_fabaoType at 1.
	    int xian=val/100;
	    int tmp=val%100;
	    boolean needLoad=false;
	    int fbSkin=val/1000;
	    if(m_fabaoXian!=xian)
	    {
	        m_fabaoXian=(byte)xian;
	        needLoad=true;
	    }
	    int type=tmp/10;
	    int qual=tmp%10;
	    if(m_fabaoType!=type)
	    {
	     	m_fabaoType=(byte)type;
	        needLoad=true;
	    }
	    if(m_fabaoType!=fbSkin && fbSkin>0)
	    {
	     	m_fabaoType=(byte)fbSkin;
	        needLoad=true;
	    }
	    if(m_fabaoClass!=qual)
	    {
	         m_fabaoClass=(byte)qual;
	         needLoad=true;
	    }
	    if(needLoad)
	    {
	    	loadFabao();
	    }
	}
	
	public void changeChenghao(int jj)
	{
	    if(m_chenghaoIdx!=jj)
	    {
	        m_chenghaoIdx=jj;
	        reloadChenghao();
	    }
	}
	
	public void changeWing(byte type)
	{
	    if(m_wingType!=type)
	    {
	        m_wingType=type;
	        loadWing();
	    }
	}

	public void changeTiduanLook(byte val)
	{
		boolean tiduanLook = val == 1;
		if (m_isTianduanLook != tiduanLook)
		{
			m_isTianduanLook = tiduanLook;
			loadAAnim();
		}
	}
	
	/**
	 * Always updates the pet class, but passes to the full overload only for a new pet id; it
	 * hands over the current equipment so that the equipment is kept.
	 */
	public void changePet(int myPetId,int petClass)
	{
		pclass = (byte) petClass;
		if(pet != myPetId)
		{
			changePet(myPetId, petClass, PetEquip, PetEquipClass);
		}
	}
	
	public void changePet(int myPetId,int petClass, int myPetEquip, int petEquipClass)
	{
		pclass = (byte) petClass;
		// Any change clears the cached pet image and effect. A positive id zeroes m_loadedPetId,
		// while an id of zero or below also clears every pet animation reference.
		if (pet != myPetId || PetEquip != myPetEquip || PetEquipClass != petEquipClass)
		{
			PetEquip = (short) myPetEquip;
			PetEquipClass = (byte) petEquipClass;
			m_imgPet = null; // 宠物art
			m_petEffect = null;

			pet = (short) myPetId;
			if(pet > 0)
			{
				m_loadedPetId = 0;
			}
			else
			{
				m_apetShadow = null;
				m_apet = null; // 宠物art
				m_apetLuminous = null;
				m_aDogLuminous = null;
				m_aDogLuminousFr = null;
			}
		}
	}
	
	public void changeAnim(int loc)
	{
		
		// There is nothing to refresh until the body animation exists.
		if(abody == null) return;
		reloadAAnim();
        // Only location 4 also reloads the weapon layer; the armor and weapon effect layers reload
        // for every location.
        if (loc == 4)
        {
            reloadWAnim();
        }

        reloadWEAnim();
	}

	/**
	 * Adds this class's fields below the parent's debug output, one line every 20 pixels starting
	 * at y 180.
	 */
	public void dump(Graphics g)
	{
		super.dump(g);
		g.drawString("queryed="+queryed+" querying="+querying,0,180,20);
		g.drawString("pet="+pet,0,200,20);
		g.drawString("weapon="+weapon+" "+wplevel,0,220,20);
		g.drawString("helmet="+helmet+" "+hclass,0,240,20);
		g.drawString("armor="+armor+" "+aclass,0,260,20);
		g.drawString("imgPet="+m_imgPet,0,280,20);
	}

	public int getWpEffectLv() {
		return wpefflevel;
	}

}
