package com.quadator.modao;

public class GameEngine {
  static public int m_subst;

  static public String makeItemTextNewUI(PItem pi)
  {
    String s = null;

    Role r = getChar();
    StringBuffer sb = new StringBuffer();

    //--------------------------------------------
    if (pi == null || pi.isQuery() == false) return s;
    if (pi.m_item == null) return s;
    if(pi.m_type==0)
      return s;
    //--------------------------------------------

      //装备
      if(pi.m_type<6)
      {
              sb.append(ComplexText.getColorString("强化等级:"+(int)pi.m_ulevel,6));
              sb.append('|');

              sb.append(ComplexText.getColorString("装备等级:",6));

              s = pi.m_item.m_level+"级";
              // Colour 10 flags a requirement the current role does not meet. Colour 6 is the
              // normal text colour.
              if (r.level<pi.m_item.m_level ) {
                  sb.append(ComplexText.getColorString(s,10));
              }
              else {
                  sb.append(ComplexText.getColorString(s,6));
              }

              if (r.m_wuxing != pi.m_type ) {
                   // XiangName is indexed by m_type-1, which this branch keeps within types 1-5.
                   sb.append(ComplexText.getColorString(Const.XiangName[pi.m_type-1],10));
              }
              else {
                   sb.append(ComplexText.getColorString(Const.XiangName[pi.m_type-1],6));
              }
              sb.append('|');

              sb.append(ComplexText.getColorString("攻击+"+(int)pi.m_attack, 6));
              sb.append('|');
              sb.append(makeEquipAttr(pi,true));

              sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
              sb.append('|');
      }
      else if(pi.m_type<8)
      {
              sb.append(ComplexText.getColorString("强化等级:"+(int)pi.m_ulevel,6));
              sb.append('|');

              sb.append(ComplexText.getColorString("装备等级:",6));

              s = pi.m_item.m_level+"级";
              if (r.level<pi.m_item.m_level ) {
                  sb.append(ComplexText.getColorString(s,10));
              }
              else {
                  sb.append(ComplexText.getColorString(s,6));
              }

              String s1;
              if (pi.m_item.m_sex) s1 = "女";
              else s1 = "男";
              if (pi.m_item.m_sex!=r.sex ) {
                   sb.append(ComplexText.getColorString(s1, 10));
              }
              else {
                   sb.append(ComplexText.getColorString(s1, 6));
              }
              sb.append('|');

              sb.append(ComplexText.getColorString("防御+"+(int)pi.m_defence, 6));
              sb.append('|');

              sb.append(ComplexText.getColorString("气血+"+(int)pi.m_addhp, 6));
              sb.append('|');
              sb.append(makeEquipAttr(pi,true));
              sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
              sb.append('|');
        }
        else if(pi.m_type == 8)
        {
                sb.append(ComplexText.getColorString("强化等级:"+(int)pi.m_ulevel,6));
                sb.append('|');

                sb.append(ComplexText.getColorString("装备等级:",6));

                s = pi.m_item.m_level+"级";
                if (r.level<pi.m_item.m_level ) {
                    sb.append(ComplexText.getColorString(s,10));
                }
                else {
                    sb.append(ComplexText.getColorString(s,6));
                }

                sb.append('|');

                sb.append(ComplexText.getColorString("防御+"+(int)pi.m_defence, 6));
                sb.append('|');

                sb.append(ComplexText.getColorString("法力+"+(int)pi.m_addmp, 6));
                sb.append('|');
                sb.append(makeEquipAttr(pi,true));
                sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
                sb.append('|');
          }
          else if(pi.m_type == 9)
          {
                  sb.append(ComplexText.getColorString("强化等级:"+(int)pi.m_ulevel,6));
                  sb.append('|');

                  sb.append(ComplexText.getColorString("装备等级:",6));

                  s = pi.m_item.m_level+"级";
                  if (r.level<pi.m_item.m_level ) {
                      sb.append(ComplexText.getColorString(s,10));
                  }
                  else {
                      sb.append(ComplexText.getColorString(s,6));
                  }

                  sb.append('|');
                  sb.append(ComplexText.getColorString("防御+"+(int)pi.m_defence, 6));
                  sb.append('|');
                  sb.append(ComplexText.getColorString("速度+"+(int)pi.m_speed, 6));
                  sb.append('|');
                  sb.append(makeEquipAttr(pi,true));
                  sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
                  sb.append('|');
            }
            else if(pi.m_type<13)
            {
                    sb.append(ComplexText.getColorString("装备等级:",6));

                    s = pi.m_item.m_level+"级";
                    if (r.level<pi.m_item.m_level ) {
                        sb.append(ComplexText.getColorString(s,10));
                    }
                    else {
                        sb.append(ComplexText.getColorString(s,6));
                    }

                    sb.append('|');
                    String attr = null;
                    if(pi.m_type==10)
                    	attr = "法力+"+(int)pi.m_addmp ;
                    else if(pi.m_type==11)
                    	attr = "气血+"+(int)pi.m_addhp ;
                    else
                    	attr = "攻击+"+(int)pi.m_attack;
                    sb.append(ComplexText.getColorString(attr, 6));
                    sb.append('|');
                    sb.append(makeEquipAttr(pi,true));
                    // The keepsake line appears only for these two ids and only when m_subst is 2.
                    if ((pi.m_item.m_id == 463 || pi.m_item.m_id == 464) && m_subst == 2)
                    {
                        sb.append(ComplexText.getColorString(pi.m_lovername+"与"+r.name+"的定情信物", 13));
                        sb.append('|');
                    }
            }
          else if(pi.m_type == 13)
          {
              //属性
              if(pi.m_level>0)
              {
            	  sb.append(ComplexText.getColorString("等级:"+(int)pi.m_level,6));
            	  sb.append('|');
              }
              if(pi.m_nattr>0)
              {  
            	  // Only the first attribute is shown, and type is used as a 1-based index into
            	  // AddAttrName.
            	  String attr =Const.AddAttrName[pi.m_attr[0].type-1]+"+"+ pi.m_attr[0].value;
            	  // For id 615 the weapon-or-armour test picks both the colour here and the "can
            	  // make" line below, so the two always agree.
            	  if(pi.m_id==615)
            	  {
            		  //可以制作武器装备
            		  if(Const.isWeaponAttr(pi.m_attr[0].type))
            			  sb.append(ComplexText.getColorString(attr, 10));
            		  else
            			  sb.append(ComplexText.getColorString(attr, 17));
            	  }
            	  else if(pi.m_id==633 ||pi.m_id==634||pi.m_id==635)
            	  {
            		  if(Const.isGreen(pi.m_attr[0].type))
            			  sb.append(ComplexText.getColorString(attr, 11));
            		  else
            			  sb.append(ComplexText.getColorString(attr, 12));
            	  }
            	  else  
            		  sb.append(ComplexText.getColorString(attr,6));
            	  sb.append('|');
            	  
            	  if(pi.m_id==615)
            	  {
            		  String fortuneAttr ;
            		  if(Const.isWeaponAttr(pi.m_attr[0].type))
            			  fortuneAttr = "可制作：武器";
            		  else
            			  fortuneAttr = "可制作：防具";
            		  sb.append(ComplexText.getColorString(fortuneAttr, 6));
                      sb.append('|');
            	  }
              }
          }
          
          else if (pi.m_type == 14 || pi.m_type == 16) {
              // When both bit 1 and bit 2 are set, only the percentage form is shown. Bits 4 and 8
              // follow the same rule for mana.
              if ((pi.m_mode & 1) == 1)
              {
                  sb.append(ComplexText.getColorString("气血+"+(int)pi.m_addhp+"%", 6));
                  sb.append('|');
              }
              else if ((pi.m_mode & 2) == 2)
              {
                   sb.append(ComplexText.getColorString("气血+"+(int)pi.m_addhp, 6));
                   sb.append('|');
              }
              if ((pi.m_mode & 4) == 4) {
                   sb.append(ComplexText.getColorString("法力+"+(int)pi.m_addmp+"%", 6));
                   sb.append('|');
              }
              else if ((pi.m_mode & 8) == 8)
              {
                    sb.append(ComplexText.getColorString("法力+"+(int)pi.m_addmp, 6));
                    sb.append('|');
              }
          }
          else if (pi.m_type == 15) {
              if (pi.m_id == 1101 || pi.m_id == 1102 || pi.m_id == 1103) {
                  sb.append(ComplexText.getColorString("剩余耐久:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id >= 2335 && pi.m_id <= 2340) {
                  // A duration of exactly 1024 stands for no expiry; any other value is shown as
                  // days left.
                  if (pi.m_duration == 1024)
                      s = "有效期:(永久)";
                  else
                      s = " 有效天数:"+pi.m_duration;
                  sb.append(ComplexText.getColorString(s, 6));
                  sb.append('|');
              }
          }
          else if (pi.m_type == 17) {
              if (pi.m_id == 1005) {
                  sb.append(ComplexText.getColorString(" 等级"+(int)pi.m_level+" 经验值："+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1006) {
                  // The count is always shown out of a fixed 50.
                  sb.append(ComplexText.getColorString(" 吸收数:"+pi.m_duration+"/50", 6));
                  sb.append('|');
              }
          }
          else if (pi.m_type == 19) {
              if (pi.isBloodBattle() || pi.m_id == 683) {
                  sb.append(ComplexText.getColorString("剩余血量:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1805 || pi.m_id == 684) {
                  sb.append(ComplexText.getColorString("剩余法力:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1809 || pi.m_id == 1815 || pi.m_id == 3046 || pi.m_id == 3047) {
                  sb.append(ComplexText.getColorString("剩余次数:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1827 || pi.m_id == 1828 || pi.m_id == 1829) {
                  sb.append(ComplexText.getColorString("剩余耐久:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1843) {
                  if (pi.m_lovername != null && pi.m_lovername.length() != 0) {
                      sb.append(ComplexText.getColorString(pi.m_lovername+"的"+pi.m_item.m_name, 6));
                      sb.append('|');
                  }
              }
              else if (pi.m_id == 2773 || pi.m_id == 2774) {
                  sb.append(ComplexText.getColorString("魂魄数:"+pi.m_duration, 6));
                  sb.append('|');
              }
          }
          else if (pi.m_type == 22) {
              sb.append(ComplexText.getColorString("装备等级:"+(int)pi.m_item.m_level+"级", 6));
              sb.append('|');
              sb.append(ComplexText.getColorString("防御+"+(int)pi.m_defence, 6));
              sb.append('|');
              sb.append(ComplexText.getColorString("速度+"+(int)pi.m_speed, 6));
              sb.append('|');
              for (int i = 0; i < pi.m_nattr; i++) {
                  // 空孔按序号依次为绿、蓝、月光石孔
                  if (pi.m_attr[i].type == 0) {
                      // Empty sockets are typed by index: the first m_greennum are green, the next
                      // m_bluenum blue, the rest moonstone. Example: greennum=2, bluenum=1,
                      // nattr=4 makes slots 0-1 green, 2 blue and 3 moonstone.
                      if (i < pi.m_greennum)
                          s = "可镶嵌祖母绿";
                      else if (i < pi.m_greennum + pi.m_bluenum)
                          s = "可镶嵌海蓝宝";
                      else
                          s = "可镶嵌月光石";
                  }
                  else {
                      s = "已镶嵌："+Const.AddAttrName[pi.m_attr[i].type - 1]+"+"+(int)pi.m_attr[i].value;
                  }
                  // Colour follows the socket's index even when it is filled, so a set gem keeps
                  // its socket colour.
                  if (i < pi.m_greennum)
                      sb.append(ComplexText.getColorString(s, 11));
                  else if (i < pi.m_greennum + pi.m_bluenum)
                      sb.append(ComplexText.getColorString(s, 12));
                  else
                      sb.append(ComplexText.getColorString(s, 6));
                  sb.append('|');
              }
              sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
              sb.append('|');
          }
          else if (pi.m_type == 31) {
              for (int i = 0; i < pi.m_nattr; i++) {
                   String tmps = Const.AddAttrName[pi.m_attr[i].type - 1] + "+" +
                          pi.m_attr[i].value;
                   if (Const.isGreen(pi.m_attr[i].type))
                        sb.append(ComplexText.getColorString(tmps, 11));
                   else if (Const.isOrange(pi.m_attr[i].type))
                        sb.append(ComplexText.getColorString(tmps,
                       17));
                   else if (Const.isRed(pi.m_attr[i].type))
                        sb.append(ComplexText.getColorString(tmps,
                       10));
                   else sb.append(ComplexText.getColorString(tmps,
                           12));
                   sb.append('|');
              }
         }
         else if(pi.m_type == 33)
         {
        	 if(pi.m_ulevel == 1)
        		 sb.append(ComplexText.getColorString("剩余气血："+pi.m_duration, 6));
        	 else
        		 sb.append(ComplexText.getColorString("剩余法力："+pi.m_duration, 6));
              sb.append('|');
              // Storage cap is m_level times 10000, so level 3 shows 30000.
              sb.append(ComplexText.getColorString("储存上限："+pi.m_level*10000, 6));
              sb.append('|');
              int lv = 0;
              int cura = 0;
              if(pi.m_ulevel == 1)
              {
            	  cura = pi.m_id - 2820;
            	  lv = cura*500;
              }
              else
              {
            	  cura = pi.m_id - 2830;
            	  lv = cura*500;
              }
              // The base heal is 500 per step of the id above its series start, then scaled by
              // getZhuanLv()/2 and truncated to int. Example: m_ulevel 1 and id 2823 give 3*500 =
              // 1500 before scaling.
              lv = (int)(lv*r.getZhuanLv()/2);
              sb.append(ComplexText.getColorString("单次恢复："+lv, 6));
              sb.append('|');
         }
         else if(pi.m_type == 34)
         {
             // This type shows three empty lines before the shared description.
             sb.append('|');
             sb.append('|');
             sb.append('|');
         }
         
         //长剑
         else if(pi.m_type == 35)
         {
        	 for(int i = 0; i < pi.m_nsattr; i++)
        	 {
        		 int color = 16;
        		 // Only the last sword attribute uses colour 11; all earlier ones use 16.
        		 if(i == pi.m_nsattr-1)
        			 color = 11;
        		 sb.append(ComplexText.getColorString(pi.m_swordAttr[i], color));
                 sb.append('|');
        	 }
         }

         // The shared description, expiry, use and origin lines are added for every type, after
         // its own lines.
         if(pi.m_item.m_desc!=null)
         {
             sb.append(ComplexText.getColorString(pi.m_item.m_desc, 6));
             sb.append('|');
         }

         // For these ids m_lovername holds the expiry text shown under the label, not a name.
         if (pi.m_id == 3074) {
             sb.append(ComplexText.getColorString("有效期截止:", 10));
             sb.append('|');
             sb.append(ComplexText.getColorString(pi.m_lovername, 10));
             sb.append('|');
         }
         else if(pi.m_id >= 3227 && pi.m_id <= 3235)
         {
        	 sb.append(ComplexText.getColorString("保质期截止:", 10));
             sb.append('|');
             sb.append(ComplexText.getColorString(pi.m_lovername, 10));
             sb.append('|');
         }
         
         if(pi.m_item.m_use!=null)
         {
         sb.append(ComplexText.getColorString(pi.m_item.m_use, 6));
         sb.append('|');
         }

         //产地
         if(pi.m_item.m_from!=null)
         {       
             sb.append(ComplexText.getColorString(pi.m_item.m_from, 6));
             sb.append('|');
         }
         // The flag is cleared only when text is actually built. The early returns above leave it
         // as it was.
         pi.m_item.needRemake = false;
         s = sb.toString();
    return s;

  }

  /**
   * With self, the tier comes from everything the current role has equipped. Otherwise it is
   * computed from the given top, mid and low counts.
   */
  static public String makeTdSuit(PItem pi,boolean self,int top,int mid,int low)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(makeItemText(pi));
    int TpLevel = 0;
    if(self)
    {
    	Role r = getChar();
    	TpLevel = r.getAllEquipTdSuitVal();
    }
    else
    	TpLevel = makeTdSuitValue(top,mid,low);
    sb.append(getSuitAttr(TpLevel));
    pi.m_item.needRemake = false;
    return sb.toString();
  }
  /**
   * Same as makeTdSuit, except the base text comes from makeItemTextNewUI.
   */
  static public String makeTdSuitNewUI(PItem pi,boolean self,int top,int mid,int low)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(makeItemTextNewUI(pi));
    int TpLevel = 0;
    if(self)
    {
    	Role r = getChar();
    	TpLevel = r.getAllEquipTdSuitVal();
    }
    else
    	TpLevel = makeTdSuitValue(top,mid,low);
    sb.append(getSuitAttr(TpLevel));
    pi.m_item.needRemake = false;
    return sb.toString();
  }
  
  /**
 * 计算单件装备的天品属性和
 */
static public int getEquipTianPinVal(PItem equip)
  {
	  // Gives 0 for a null piece or one whose m_tianduan is false.
	  if(equip != null && equip.m_tianduan)
	  {
		  int Sum = 0;
		  for(int i=0;i<equip.m_nattr;i++)
		  {
			  int maxVal = Const.AttrMaxVal[equip.m_attr[i].type-1];
			  int curVal = equip.m_attr[i].value;
			  // Each attribute counts at most double its maximum, so it adds at most 100. Example:
			  // max 50 and value 80 add 60; value 120 is clamped to 100 and adds 100.
			  if(curVal >= maxVal * 2)
				  curVal = maxVal * 2;
			  if(curVal > maxVal)
			  {
				  // Only the part above the maximum counts, as a truncated percentage of that
				  // maximum. Values at or below it add nothing.
				  double temp = (curVal-maxVal)*100.0/maxVal;
				  Sum += (int)temp;
			  }
		  }
		  return Sum;
	  }
	  return 0;
  }

  // 百位、十位、个位分别对应 >=9、>=6、>=3 的档位
  static public int makeTdSuitValue(int pinTop,int pinMid,int pinLow)
  {
	int val = 0;
    if(pinTop>=9)
    {
    	// Nine or more top pieces meet every threshold at the highest tier, so the other checks
    	// are skipped.
    	val = 333;
    }
    else
    {
    	if(pinMid>=9)
    		val+=200;
    	else if(pinLow>=9)
    		val+=100;
    	if(pinTop>=6)
    		val+=30;
    	else if(pinMid>=6)
    		val+=20;
    	else if(pinLow>=6)
    		val+=10;
    	if(pinTop>=3)
    		val+=3;
    	else if(pinMid>=3)
    		val+=2;
    	else if(pinLow>=3)
    		val+=1;
    	
    }
    return val;
  }
  
}
