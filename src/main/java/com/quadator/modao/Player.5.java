package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base for drawable characters. It holds the body, weapon, mount, follow-pet and side-monster
 * animations and decides which file to load for each. MySpeed starts at 32, which matches a ride
 * speed of 8 after the *4 scaling.
 */
public abstract class Player
{
  public int MySpeed     = 32; 
  public boolean sex;
  public byte    moving;
  public int    move_step       = 32;
  public boolean     captain;
  public Team      team;    
  public int id;
  public int m_ridePetId = -1;
  public byte face;
  
  
  public boolean    m_isInKunLun=false;//in kun lun
  public Animation    awing         = null; 
  public Animation    aweapon_eff  = null; //weapon effect
  
  public int   m_rideEquipClass;
  public int   m_rideEquipId;
  public int   m_curPlayerAnim;
  public GameEngine    ge;
  public  Animation ashadow; // animation of shadow
  public Animation    abody; // animation of body
  public Animation    aweapon;  // animation of weapons
  public Animation  m_apet;
  public Animation  m_apetEquip;
  public Animation m_petEffect;
  public Image   m_imgPet;
  public int m_fPetDx,m_fPetDy;
  public Animation m_apetShadow;//pet shadow
  public Animation[] m_apetNew = null;  //one animation per direction for pets 80-84
  public int m_loadedPetId;//loaded pet id
  
  public int[] m_zhenlingType;
  public int[] m_zhenlingQua;
  
  public Animation m_fPhenixEff,m_fPhenixLight;
  public Animation   m_shadowLeft  = null;
  public Animation   m_shadowRight = null;
  
  public Animation m_monsLeft;  
   
  public Animation m_monsRight;
    
  public boolean m_zlMonsterLoaded = false;
  
  public Animation   wolf_ride        = null;
  public Animation   wolf_armor       = null;
  
  public void loadWEAnim()
  {
	  // This braceless if covers the whole if/else below. In Kun Lun, nothing is loaded for anyone
	  // but the local character.
	  if(false == m_isInKunLun||id==GameEngine.getChar().id)
	  if(m_xianmoType>0)
	  {
	  }
	  else
	  {
			  int shape    = getShape();
			  int shenbing=getShenbing();
			  if (shape <=0)
			  {
			    AniManager man = AniManager.getInstance();			    
			    // weapon effect, if any
			    int weapon   = getWeapon();
			    int suit     = getSuit();
			    int sbEffLv=getShenbingEff();
			    int weaponType=getWeaponType();
			    StringBuffer  anis;
			    String  pfile;
			    CItem it;
			    // Cleared first so a stale effect is not kept when the weapon is 0, the effect
			    // level is 0, or a shape is set.
			    aweapon_eff = null; // cannot forget this one
			    if (weapon >0)
			    {
			      it       = ItemManager.getInstance().getItem(weapon);
			      pfile = "weff";
			      if(shenbing>0&&sbEffLv>0)
			      {
			    	  // The shenbing path ignores suit and colour level. For example, weaponType 2
			    	  // and level 3 give file "aniSbEff/weffsb_w2_c3".
			    	  pfile="aniSbEff/weffsb_w"+weaponType+"_c"+sbEffLv;
			    	  anis = new StringBuffer(sex?"aniSbEff/weffsb_f_":"aniSbEff/weffsb_m_");
			    	  anis.append(getWeffRiderSuffix());
			    	  anis.append(it.m_type);
			    	  aweapon_eff = man.getAni(pfile, anis.toString());
			      }
			      else
			      {
			    	  int effLvl=getWpEffectLv();
			    	  if(effLvl>0)
			    	  {
					      // Levels 1-4 map to _b/_g/_y/_p. Any other positive level falls back to
					      // _b.
					      switch (effLvl)
					      {
					        case 1  : pfile += "_b"; break; 
					        case 2  : pfile += "_g"; break;
					        case 3  : pfile += "_y"; break;
					        case 4  : pfile += "_p"; break;
					        default : pfile += "_b"; break;  // blue elf
					      }
					      			      
					      
					      // "_42" is added when a suit is worn without shenbing. Otherwise it is
					      // added only for weapon types 2 and 4. For example, level 2, type 4 and
					      // no suit give "weff_g_42".
					      if (suit > 0)
					      {
					        if (shenbing>0)
					        {
					          if(weaponType==2||weaponType==4)
					          {
							        pfile += "_42";
					          }            
					        }
					        else
					        {					        	   
					        	 pfile += "_42";
					        }            
					      }
					      else
					      {
					    	  if(weaponType==2||weaponType==4)
					    	  {
						          pfile += "_42";
					    	  }
					      }
					            
					      anis = new StringBuffer(sex?"weff_f_":"weff_m_");
					      anis.append(getWeffRiderSuffix());
					      // A suit without shenbing uses the fixed name "s1" instead of the item
					      // type. For example, a female panda rider with type 3 and no suit gets
					      // "weff_f_panda_3".
					      if (suit > 0)
					      {
					    	  if(shenbing>0)
					    	  {
					    	       anis.append(it.m_type);
					    	  }
					    	  else
					    	  {
					    		  anis.append("s1");
					    	  }
					      }
					      else
					      { 
					        anis.append(it.m_type);
					      }  
					      aweapon_eff = man.getAni(pfile, anis.toString());
			    	  }
			      }
			    	
			    }			    
			  }
			  else
			  {
			    aweapon_eff = null;
			  }
			  
	  }
	  
  }

  /**
   * Always loads the shenbing effect file for the given level. It does not check getShenbing() or
   * the suit the way loadWEAnim does.
   */
  public void changeWeff(int effLv)
  {
	  int weaponType=getWeaponType();
	  int weapon   = getWeapon();
	  CItem it    = ItemManager.getInstance().getItem(weapon);
	  String files="aniSbEff/weffsb_w"+weaponType+"_c"+effLv;
	  StringBuffer anis = new StringBuffer(sex?"aniSbEff/weffsb_f_":"aniSbEff/weffsb_m_");
	  anis.append(getWeffRiderSuffix());
      anis.append(it.m_type);
      aweapon_eff= AniManager.getInstance().getAni(files, anis.toString());	  
  }

  //create rider's prefix
	private String getWeffRiderSuffix(){
		// Panda and hellhound are checked before isdriver(). Sword, carrot and driver pets other
		// than 100-103, 105 and 106 add no prefix.
		String strRider = "";
		// check rider and modify animation file
	    if (this.isPandaRider()) 
		     {
	    	  strRider = "panda_";
		     }    
	    else if (this.isHellhoundRider())
	    {
	    	 strRider = "hellhound_";
	    }
	    else if (this.isSwordRider() || this.isCarrotRider())
	    { 
	    	strRider = ""; 
	    }
	    else if (this.isdriver())
	    {
	    	if(m_ridePetId == 100)//calabash
	    	{
	    		strRider = "cala_";
	    	}
	    	else if (m_ridePetId == 101) {
				strRider = "wolf_";
			}
	    	else if(m_ridePetId == 102) {
				strRider = "kylin_";
			}
	    	else if(m_ridePetId == 103){
	    		strRider = "phnx_";	    		
	    	}
	    	else if (m_ridePetId == 105 ||m_ridePetId == 106){
	    		strRider = "unicorn_";
	    	}
	    }
	    return strRider;
	}
	
	public boolean isUnicornRider()
	{
		return m_ridePetId==105 || m_ridePetId ==106;
	}

  /**
   * Loads first, then resets each part that is non-null after loading.
   */
  public void reloadWAnim() {
	  loadWAnim();
	  if(ashadow!=null)
	  {
		  ashadow.Reset();
	  }
	  if(abody!=null)
	  {
		  abody.Reset();
	  }
	  if(awing!=null)
	  {
		  awing.Reset();
	  }
	  
	  if(aweapon!=null)
	  {
		  aweapon.Reset();
	  }
	  
	  if(wolf_ride!=null)
	  {
		  wolf_ride.Reset();
	  }
	  
	  if(wolf_armor!=null)
	  {
		  wolf_armor.Reset();
	  }
	  
	}

  /**
   * The speed is scaled by 4, so ride speed 8 gives MySpeed 32. Team members' speeds are then
   * applied through UpdatePlayerspeed.
   */
  public void setPlayerRide(int id,int equipid,int equipclass,int speed) {  	
  	m_ridePetId = id;
  	m_rideEquipId = equipid;
  	m_rideEquipClass = equipclass;  	
  	MySpeed=speed*4;
  	UpdatePlayerspeed();
  	
  }

  public void setPlayerSpeed(int speed)
  {
	  MySpeed=speed*4;
	  UpdatePlayerspeed();
  }
  
  /**
   * Unlike setPlayerSpeed, this sets move_step directly without the *4 scaling and leaves MySpeed
   * unchanged.
   */
  public void SetPlayerspeed(int speed) {
  	move_step      = speed;
  	if(team!=null&&captain)
  	{
  		for(int i=1;i<team.nteam;i++)
  		{
  			if(MySpeed>team.members[i].MySpeed)
  				move_step=team.members[i].MySpeed;
  		}
  	}
  }
  
  /**
   * Only a captain with a team is limited by members' speeds. Member 0 is skipped. A member slower
   * than the captain's MySpeed replaces move_step.
   */
  public void UpdatePlayerspeed() {
  	move_step      = MySpeed;
  	if(team!=null&&captain)
  	{
  		for(int i=1;i<team.nteam;i++)
  		{
  			if(MySpeed>team.members[i].MySpeed)
  				move_step=team.members[i].MySpeed;
  		}
  	}
  }
  
  
  public void drawPlayer(Graphics g,int x,int y)
  {
	  drawP(g,5, x,y);
  }


  public boolean isMoving() {
  	return (moving > 0);
  }
  
  
  /**
   * petID 100-106 are mount-style pets with named files. Any other id is split into digits, for
   * example 2081 gives realId 81 and j 2. m_loadedPetId is set last, so a later draw reloads only
   * when the id changes.
   */
  private void loadFollowPet(Monster pm,int petID)
  {    
	  
	    AniManager amg=AniManager.getInstance();  
	    if(petID==100||petID==101||petID==102||petID==103)
	    {
	    	String str="";
	    	if(petID==100)//calabash      
	    	{
	    		str="r_calabash";
			}
	    	else if (petID==101) {//wolf
	    		str="r_wolf";  
			}
	    	else if(petID==102) {//kylin      
				str="r_kylin";
			}
	    	else if(petID==103){//phoenix      
				str="r_phnx";
				
			}
	    	m_apetShadow=amg.getAni("shadow", "shadow");	    	
	    	if(petID == 103)
	    	{
	    		String leff="phenixEff";
	    		String light="phenixLight";
	    		String str2;
	    		String str3=null;
	    		// Phoenix armour tiers apply only for equip class 5 and up. Levels below 40 use
	    		// the base file. Levels 40-69, 70-89 and 90+ use _40, _70 and _90, so level 75
	    		// gives "r_phnx_70" plus the _70 glow effects.
	    		if(getFollowPetEquipClass()>=5)
	    		{
		    		CItem it2    = ItemManager.getInstance().getItem(getFollowPetEquip());
		    		if(it2.m_level<40)
		    		{
		    			str2="r_phnx";
		    		}
		    		else if(it2.m_level>=40&&it2.m_level<70)
		    		{
		    			str2=str+"_40";
		    			str3="_40";
		    		}
		    		else if(it2.m_level>=70&&it2.m_level<90)
		    		{
		    			str2=str+"_70";
		    			str3="_70";
		    		}
		    		else if(it2.m_level>=90)
		    		{
		    			str2=str+"_90";
		    			str3="_90";
		    			
		    		}
		    		else
		    		{
		    			str2="r_phnx";		    			
		    		}
	    		}
	    		else
	    		{
	    			str2="r_phnx";	    			
	    		}
	    		m_apet=amg.getAni(str2, str);
	    		// Without a tier, the glow animations are cleared so a previous tier's effects are
	    		// not drawn.
	    		if(str3!=null)
	    		{
	    			m_fPhenixEff=amg.getAni(leff+str3, leff);
	    			m_fPhenixLight=amg.getAni(light+str3,light);
	    		}
	    		else
	    		{
	    			m_fPhenixEff=null;
	    			m_fPhenixLight=null;
	    		}
	    		
	    	}
	    	else
	    	{
	    		m_apet=amg.getAni(str, str);
	    		if( getFollowPetEquip()>0)
	    		{
		    		CItem    it = ItemManager.getInstance().getItem(getFollowPetEquip());
		    		// Below level 40 no equip animation is loaded. For example, a wolf with level
		    		// 50, class 4 gives file "r_wolf_leather_b" with animation "r_wolf_leather".
		    		if(it.m_level>=40)
		    		{	    			
		    			if(it.m_level<70)			    			
		    				str+="_leather";
		    			else
		    				str+="_armour";		
		    			String str2;
		    			if(getFollowPetEquipClass()<3)
		    			{
			    			str2=str+"_n";	    			
		    			}
		    			else if(getFollowPetEquipClass()<5)
		    			{
			    			str2=str+"_b";	    			
		    			}
		    			else
		    			{
		    				
			    			str2=str+"_g";	    			
		    			}
			    		
			    		m_apetEquip=amg.getAni(str2, str);
		    		}
	    		}
	    	}
	    }
	    else if(petID==104)//hellhound
	    {
	    	m_apetShadow=amg.getAni("r_hellhound_shadow", "r_hellhound_shadow");
	    	m_apet=amg.getAni("r_hellhound", "r_hellhound");
	    }
	    else if(petID==105)//unicorn
	    {
	    	m_apetShadow=amg.getAni("r_unicorn_shadow", "r_unicorn_shadow");
	    	m_apet=amg.getAni("r_unicorn", "r_unicorn"); 	
	    }
	    else if(petID==106)//unicorn
	    {
	    	m_apetShadow=amg.getAni("r_unicorn_shadow", "r_unicorn_shadow");
	    	m_apet=amg.getAni("r_unicornB", "r_unicorn");
	    }
	    else
	    {
	    	int realId = petID%1000;
	    	int j = petID%10000/1000;
	    	// Pets 80-84 keep one animation per direction in m_apetNew, and m_apet is nulled.
	    	if(realId>=80&&realId<=84)//80-84 use one animation per direction
	    	{
	    		m_apet=null;
	    		m_apetNew=new Animation[8];
	    		for(int i=0;i<8;i++){
	    			m_apetNew[i]=new Animation();
			    	// Direction 3 loads the file of direction 2 under the name for direction 3,
			    	// and 7 does the same with 6.
			    	if(i==3)//direction 3 uses the frames of direction 2
			    	{
			    		if(j>0)
				    		m_apetNew[i]=amg.getAni("btm"+realId+"_j"+j+"_2", "btm"+realId+"_3");
			    		else
			    			m_apetNew[i]=amg.getAni("btm"+realId+"_2", "btm"+realId+"_3");
			    	}
			    	else if(i==7)//direction 7 uses the frames of direction 6
			    	{
			    		
			    		if(j>0)
				    		m_apetNew[i]=amg.getAni("btm"+realId+"_j"+j+"_6", "btm"+realId+"_7");
			    		else
			    			m_apetNew[i]=amg.getAni("btm"+realId+"_6", "btm"+realId+"_7");
			    	}
			    	else
			    	{
			    		if(j>0)
				    		m_apetNew[i]=amg.getAni("btm"+realId+"_j"+j+"_"+i, "btm"+realId+"_"+i);
			    		else
		    				m_apetNew[i]=amg.getAni("btm"+realId+"_"+i, "btm"+realId+"_"+i);
			    		
			    	}	    	
	    		}
	    	}
	    	else
	    	{
	    		
		    	// For YaQing pets, a j above 0 takes priority over equip class 10, which selects
		    	// "btm65_s".
		    	if(PetShow.isYaQing(realId))
		    	{			    			    	
		    		String str2="btm65";
		    		if(j>0)
		    		{
		    			str2="btm65_jj"+j;
		    			m_apet=amg.getAni(str2, "btm65_jj");
		    		}
		    		else
		    		{
		    			if(getFollowPetEquipClass()==10)
		    			{
			    			str2="btm65_s";
			    			m_apet=amg.getAni(str2, str2);
		    			}
		    			else
		    			{
			    			m_apet=amg.getAni(str2, str2);
		    			}
		    		}
			    	
			    	
		    	}
		    	else
		    	{
			    	m_apetShadow=amg.getAni("shadow", "shadow");
			    	String str2="btm"+pm.getPic();
			    	if(j>0)
	    			{
			    		m_apet=amg.getAni(str2+"_j"+j, str2);
	    			}
	    			else
	    			{
			    		m_apet=amg.getAni(str2, str2); 
	    			}
		    	}
	    	}
	    }
	    
	    // Pet class 4 or 5 loads an effect. Other classes leave m_petEffect as it was.
	    if (this.getFollowPetClass()==4)
	    {
	      m_petEffect = AniManager.getInstance().getAni("weaponb","wpeffect");         	   
	    }
	    else if (this.getFollowPetClass() ==5)
	    {          
	      m_petEffect = AniManager.getInstance().getAni("weaponp","wpeffect");
	    }
	  
	    m_loadedPetId=petID;
  }
  
  

  /**
   * Slot 0 is the left monster and slot 1 the right. Only types 1-4 load, and others clear that
   * side. m_zhenlingQua must have two entries whenever m_zhenlingType is set. If m_zhenlingType is
   * null, the loaded flag stays false and the next draw tries again.
   */
  public void loadZLingMonster()
  {
	  AniManager amg = AniManager.getInstance();
	  if(m_zhenlingType!=null)
	  {
		  String str;
		  int type=m_zhenlingType[0];
		  int qua= m_zhenlingQua[0];
		  
		  if(type>0&&type<5)
		  {
			  str="stMonster4_"+type;
			  m_monsLeft  = amg.getAni(str, str);		  
			  str="stMonsLight"+qua;
			  m_shadowLeft = amg.getAni(str, "stMonsLight");
		  }
		  else
		  {
			  m_monsLeft  = null;
			  m_shadowLeft = null;
		  }
		  
		  type=m_zhenlingType[1];		  
		  qua=m_zhenlingQua[1];
		  if(type>0&&type<5)
		  {
			  str="stMonster4_"+type;
			  
			  m_monsRight  = amg.getAni(str, str);		  
			  str="stMonsLight"+qua;
			  m_shadowRight = amg.getAni(str, "stMonsLight");
		  }
		  else
		  {
			  m_monsRight  = null;
			  m_shadowRight = null;
		  }
		  
		  m_zlMonsterLoaded=true;
	  }
  }
  
  /**
   * Picks the pet draw point from face (2, 4, 6, 8) and mount size. Any other face is forced to 5
   * and uses player animation 0.
   */
  public void drawPlayerandPet(Graphics g, int x, int y)
  {
	  int dx=0;
	  int dy=0;
	  
	  int w=0;
	  int h=0;
	  Monster pm=null;
	  int attr=0;//no effect
	  
	  if(m_isInKunLun&&id!=GameEngine.getChar().id)
	  {
		  drawPlayerInKunLun(g,x,y);
	  }
	  else if(m_xianmoType>0)
	  {
		  drawPlayerInXMzhanChang(g,x,y);
	  }
	  else
	  {
		  if(m_zlMonsterLoaded==false)
		  {
			  loadZLingMonster();
		  }		 
		  int petID;
		  petID =getFollowPetID();  
		  
		  if(ge!=null&&ge.isInDXSL())
		  {
			  petID=0;
		  }
		  // The pet is hidden in DXSL, for team members, and for other players when the show-pet
		  // option is off.
		  if (id>0&&(isTeam()||(!MainCanvas.m_opti_showPet&&ge!=null&&id!=GameEngine.getChar().id)))
		  {
			  petID=0;
		  }
		  
		  //sword and carrot mounts lift the player
		  int swardOffY = 0;
		  // Sword and carrot riders, and their pet and side monsters, are all drawn 20 pixels
		  // higher.
		  if(this.isSwordRider() ||this.isCarrotRider())
		  {
			  swardOffY = -20;
		  }
		  if(petID!=0)//follow the pet?
		  {
				pm=  ge.findMonster(petID);
				// If the pet monster is missing or not animated, only a still image is loaded. w
				// and h stay 0.
				if(pm==null||!pm.isAnimationshow())
				{
					if(m_imgPet==null&&pm!=null)
					{
						m_imgPet=ImageManager.getIns().getImage("/res/pic/btm" + pm.getPic() + ".png");
				    		if (this.getFollowPetClass()==4)
						 {
							 m_petEffect = AniManager.getInstance().getAni("weaponb","wpeffect");         	   
						 }
						 else if (this.getFollowPetClass() ==5)
						 {          
							 m_petEffect = AniManager.getInstance().getAni("weaponp","wpeffect");
						}
					}
				}
				else
				{
					if(m_loadedPetId!=petID)
					{
						
						loadFollowPet(pm,petID);
					}
			    	
					// The size table uses the id without its thousands digits.
					petID=petID%1000; 
					if (petID== 100)//calabash
			        {
						w = 64;
			    		h = 64;
			        }
					else if (petID == 101 )//wolf
			        {
						if (face == 2 ||face==8)
						{
							w = 70;
				    		h = 70;
						}
						else
						{
							w = 60;
				    		h = 60;
						}
						
			        }
					else if(petID == 102)//kylin
			        {
						if (face == 2 ||face==8)
						{
							w = 100;
				    		h = 100;
						}
						else
						{
							w = 80;
				    		h = 80;
						}
						
			        }
					else if(petID == 103)//phnx
			        {
						if (face == 2)
						{
							w = 130;
				    		h = 130;
						}
						else if (face == 8)
						{
							w = 116;
				    		h = 116;
						}
						else
						{
							w = 60;
				    		h = 64;
						}
						
					}
					else if(petID==81)
					{
						w = 60;
						h = 90;
					}
					else if (m_apet!=null)
					{
						w=m_apet.getWidth();
						h=m_apet.getHeight();
					}
					else
					{
						w = 40;
						h = 70;
					}
				}
		    	
		  
		  // These are default half-sizes of the player sprite. Mounts widen or raise them so the
		  // pet is placed clear of the mount.
		  int rolehalfW=42;
		  int rolehalfH=48;
			
		  if (isdriver()||isHellhoundRider()) // mounts
		  {      
				if(isHellhoundRider())
				{
					if ((face == 4 ||face==6))//left right
					{
						rolehalfW = 86;
					}
					else if(face == 2){
						rolehalfH = 120;
					}
					
				}
				else if(m_ridePetId==100)//calabash
				{
					if ((face == 2 ||face==8))//up down
					{
						rolehalfH = 40;
					}
					else
					{
						rolehalfW = 40;
					}
				}
				else if (m_ridePetId==101) {//wolf
					if(face == 2 ||face==8)
					{
						rolehalfH=60;
					}
					else
					{
						rolehalfW=30;
						rolehalfH=30;
					}
					
				}
				else if(m_ridePetId==102) {//kylin
					if(face==2||face==8) 
					{
						rolehalfH=60;
					}
					else
					{
						rolehalfW=40;
						rolehalfH=40;
					}
				}
				else if(m_ridePetId==103){//phnx			  
					if(face==2) 
					{
						rolehalfW=65;
						rolehalfH=65;
					}
					else if(face==8){
						rolehalfW=58;
						rolehalfH=58;
					}
					else{
						rolehalfW=30;
						rolehalfH=32;
					}
				}
				else if (m_ridePetId==105||m_ridePetId==106) //unicorn
				{					
					if (face == 8) {
						rolehalfH=70;
					}
					else if (face != 2) {
						rolehalfW=88;
					}
				}
				else if(wolf_ride!=null)
				{
					  rolehalfW=  wolf_ride.getWidth()/2;
		    		  rolehalfH= wolf_ride.getHeight()/2;
				}
		  }
			
		  if(face==2)
		  {
			  if (pm != null && pm.isAnimationshow()) {
				  dx=x;
				  dy =  y + rolehalfH;
				  m_fPetDx=dx;
				  m_fPetDy=dy-h/2;
			  }
			  else {
				  
				  dx = x - w/2;
				  dy = y-h/2;
				  m_fPetDx=dx+w/2;
				  m_fPetDy=dy;
			  }
			  
			 
		  }
		  else if(face==4)
		  {
			  
			  if (pm != null && pm.isAnimationshow()) {
				  // For example, with no mount and a wolf with w 60, dx is x+42+30, and the extra
				  // shift for pets 100-103 makes it x+114.
				  dx = x + rolehalfW +w/2;
				  dy = y;
				  if(petID ==103||petID ==102||petID ==101||petID == 100)
				  {
					  dx+=rolehalfW;
				  }
				  m_fPetDx=dx;
				  
				  if(petID == 103)
				  {
					  m_fPetDy=dy-h-32;
				  }
				  else if(petID == 101)
				  {
					  m_fPetDy=dy-h-16;
				  }
				  else
				  {
					  m_fPetDy=dy-h;
				  }
			  }
			  else {
				  dx = x +rolehalfW;
                  dy = y - h;
                 m_fPetDx=dx+w/2;
				 m_fPetDy=dy-6;
			  }
			 
              
			  attr=2;
		  }
		  else if(face==6)
		  {
			  if (pm != null && pm.isAnimationshow()) {
			  dx = x - rolehalfW-w/2;
			  dy=y;
			  if(petID ==103||petID ==102||petID ==101||petID == 100)
				  {
					  dx-=rolehalfW;
				  }
			  m_fPetDx=dx;
			  if(petID == 103)
			  {
				  m_fPetDy=dy-h-32;
			  }
			  else if(petID == 101)
			  {
				  m_fPetDy=dy-h-16;
			  }
			  else
			  {
				  m_fPetDy=dy-h;
			  }
			  
		  }
		  else{ 
	          dx = x - rolehalfW-w;
              dy = y-h;
              m_fPetDx=dx+w/2;
              m_fPetDy=dy-6;

		  }
		  }
		  else if(face==8)
		  {
			  if (pm != null && pm.isAnimationshow()) {
				  dx=x;
				  if(isdriver()){
					  dy = y-rolehalfH*2;
				  }
				  else{
					  dy = y-rolehalfH*2;
					  // With no mount, pets below 100 move down by a third of their height when
					  // facing 8.
					  if(petID < 100)dy+=h/3; 
				  }
				  if(petID ==103)
				  {
					  dy-=h/4;
				  }
				  m_fPetDx=dx;
				  if(petID == 101)
				  {
					  m_fPetDy=dy-h/2-h/4;
				  } 
				  
				  else if(petID == 100||petID == 102 )
				  {
					  m_fPetDy=dy-h/2;
				  } 
				  else if(petID == 103)
				  {
					  m_fPetDy=dy-h/4;
				  }
				  else
				  {
					  m_fPetDy=dy-h;
				  }
				  
			  }
			  else {
				  
				  dx = x - w/2;
				  if(isdriver()){
					    dy = y-rolehalfH*2-h/2;
					  }
					  else{
						  dy = y-rolehalfH*2-h;
					  }
				  
				  m_fPetDx=dx+w/2;
				  m_fPetDy=dy-6;
			  }
		  }    
		  }
		  
		  // Moving animations are 4-7. Idle frames are taken as cur-4, so 0-3.
		  m_curPlayerAnim=0;
		  if(face==2)     
		  {
			  m_curPlayerAnim=4;
		  }else if(face==8)
		  {
			  m_curPlayerAnim=5;
		  }
		  else if(face==4)
		  {
			    m_curPlayerAnim=6;
		  }
		  else if(face==6)
		  {
			    m_curPlayerAnim=7;
		  }
		  else
		  {
			  face=5;
		  }
		  loadUnicornFlameAnim();
		  petID=petID%1000;
		  int cur=m_curPlayerAnim;
		  // Facing 8, the pet is drawn before the player so the player covers it. For other faces
		  // it is drawn after.
		  if(petID!=0&&face==8&&pm!=null)//behind draw
		  {
			  if(moving<=0)
			  {
		  			if(petID==103)
		  			{
		  				if(!isdriver())
		  					cur=m_curPlayerAnim-4;		  				
		  				else
		  				{
		  					// When riding a phoenix that also follows, the moving frames stay in
		  					// use while idle.
		  					if(petID==103&&m_ridePetId==103)
		  					;
		  					else
		  					{
		  						 cur=m_curPlayerAnim-4;	
		  					}
		  				}
		  			}
		  			else
		  			{
		  				 cur=m_curPlayerAnim-4;			  				
		  			}
			  }
		  		   if(isMapUnit()){
		  			   drawPet(g,cur,pm,petID,x,y+swardOffY,w,h,attr);
		  		   }
		  		   else{
		  			   drawPet(g,cur,pm,petID,dx,dy+swardOffY,w,h,attr);
		  		   }	 
			  
		  }      
		  // The side monsters go on opposite sides of the player draw. Only face 6 swaps which one
		  // is drawn first.
		  boolean showright;
		  if(face==4)
			  showright=true;
		  else if(face==6)
			  showright=false;
		  else if(face==2)    
			  showright=true;    
		  else
			  showright=true;    
		  
          //add for show Zhenling's monster 
          drawZlingMonster(g,m_curPlayerAnim,x,y+swardOffY,showright);
			
		  drawP(g,m_curPlayerAnim,x,y+swardOffY);
		  
		  drawZlingMonster(g,m_curPlayerAnim,x,y+swardOffY,!showright);
		  
		  if(petID!=0&&face!=8&&pm!=null)//front draw
		  {
			  if(moving<=0)
			  {
		  			if(petID==103)
		  			{
		  				if(!isdriver())
		  					cur=m_curPlayerAnim-4;		  				
		  				else
		  				{
		  					if(petID==103)
		  					;
		  					else
		  					{
		  						 cur=m_curPlayerAnim-4;  
		  					}
		  				}
		  			}
		  			else
		  			{
		  				 cur=m_curPlayerAnim-4;			  				
		  			}
			  }
			  
			  if(isMapUnit()){
		  			   drawPet(g,cur,pm,petID,x,y+swardOffY,w,h,attr);
		  		   }
		  		   else{
		  			   drawPet(g,cur,pm,petID,dx,dy+swardOffY,w,h,attr);
		  		   }	 
				
		  }      
	  }
  }
  
  /**
   * For id 0 with pet 80 or 84, the pet is drawn at the player's own point instead of the offset.
   */
  private boolean isMapUnit(){
	  int petID = getFollowPetID();
	  return id==0&& (petID==80 || petID==84);
  }

  public byte   m_xianmoType=0;

}
