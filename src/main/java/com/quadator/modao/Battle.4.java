package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl
{	
	private byte m_nani = 0;
	private byte m_nfani = 0;
	private BTAni[] m_ani;
	private BTAni[] m_fani;
	
	// Removes the entry at ind and shifts the later entries down by one.
	private void removeAni(int ind)
	{
		m_ani[ind] = null;
		for (int i=ind; i<m_nani-1; i++)
		{
			m_ani[i] = m_ani[i+1];
		}
		// The shift leaves the old last entry in two slots, so the tail slot is cleared to keep
		// one reference.
		m_ani[m_nani-1] = null;
		m_nani -= 1;
	}
	
	/**
	 * Same removal as removeAni, applied to m_fani and m_nfani.
	 */
	private void removeFAni(int ind)
	{
		m_fani[ind] = null;
		for (int i=ind; i<m_nfani-1; i++)
		{
			m_fani[i] = m_fani[i+1];
		}
		m_fani[m_nfani-1] = null;
		m_nfani -= 1;
	}
	/**
	 * Ids outside 1 to 9 still return an animation, with no frames or anchor set, only looping
	 * turned off.
	 */
	private AnimationByFrame loadFMSkillAnim(int id)
	{
		AnimationByFrame ani = new AnimationByFrame();
		if(id==1){
			ani.initByFrame("/res/pic/AnimBf/YQskill_01/f_", 18);
			ani.setAnchor(240, 240);
		}
		else if(id == 2){
			ani.initByFrame("/res/pic/AnimBf/YQskill_02/f_", 17);
			ani.setAnchor(80, 100);
		}
		else if(id == 3){
			ani.initByFrame("/res/pic/AnimBf/YQskill_03/f_", 20);
			ani.setAnchor(279, 470);
		}
		else if(id == 4){
			ani.initByFrame("/res/pic/AnimBf/YQskill_04/f_", 33);
			ani.setAnchor(260, 226);
		}
		else if(id == 5){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill1/f_", 24);
			ani.setAnchor(338, 392);
		}
		else if(id == 6){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill2/f_", 36);
			ani.setAnchor(202, 276);
		}
		else if(id == 7){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill3/f_", 15);
			ani.setAnchor(236, 320);
		}
		else if(id == 8){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill4/f_", 30);
			ani.setAnchor(338, 392);
		}
		else if(id == 9){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill3a/f_", 15);
			ani.setAnchor(306, 340);
		}
		ani.setLoop(false);
		return ani;
	}
	
	/**
	 * Below 150 nothing loads unless MainCanvas.m_opti_battleSkill is set, and the result is then
	 * null. From 150 on the animation always loads.
	 */
	private Animation loadSkillAnim(int s)
	{
		Animation ani = null;
		if (s < 50)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill" + s;
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.Reset(0);
			}
		}
		else if (s < 100)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				// Status skills come in bands: 50-54 forget, 55-58 poison, 59-62 chaos, 63-66
				// sleep, 67-99 stone.
				if (s < 55)
					ani = AniManager.getInstance().getAni("forget", "forget");
				else if (s < 59)
					ani = AniManager.getInstance().getAni("poison", "poison");
				else if (s < 63)
					ani = AniManager.getInstance().getAni("chaos", "chaos");
				else if (s < 67)
					ani = AniManager.getInstance().getAni("sleep", "sleep");
				else
					ani = AniManager.getInstance().getAni("stone", "stone");
			}
		}
		else if (s < 150)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "";
				// 100-104 is assist1, then a new assist every four values up to 120. 121 reuses
				// assist3.
				if (s < 105)
					skill = "assist1";
				else if (s < 109)
					skill = "assist2";
				else if (s < 113)
					skill = "assist3";
				else if (s < 117)
					skill = "assist4";
				else if (s < 121)
					skill = "assist5";
				else if (s == 121)
					skill = "assist3";
				ani = AniManager.getInstance().getAni(skill, skill);
			}
		}
		else if(useFakeSkillWhenLoad(s))
		{
			String skill = "skill" + 154;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 213)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 214)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 215)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 216)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 217)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else
		{
			String skill = "skill" + s;
			Tools.printD("#### skill=" + skill);
			// 155 and 157 load through getAniT. Every other skill here loads through getAni.
			if(s == 155 || s == 157)
			{
				ani = AniManager.getInstance().getAniT(skill, skill);
			}
			else
			{
				ani = AniManager.getInstance().getAni(skill, skill);
			}
			ani.Reset(0);
		}
		if(ani != null)
			ani.SetLoop(false);
		return ani;
	}
	
	// Skills that are shown with the skill154 animation.
	private boolean useFakeSkillWhenLoad(int s){
		return s == 212 || s == 211 || (s == 218 || s == 219)|| ( s >= 220 && s <= 223);
	}
	
	private Animation loadSTAnim(int t)
	{
		Animation ani = null;
		if (t == 1)
		{
			String skill = "skill_zhuisha";
			ani = AniManager.getInstance().getAni(skill, skill);
			ani.SetCurAni(0);
			ani.SetLoop(false);
		}
		return ani;
	}
	
	/**
	 * Ids 1 to 4 depend on MainCanvas.m_opti_battleSkill, but id 5 (skill32) always loads.
	 */
	private Animation loadExSkillAnim(int s)
	{
		Animation ani = null;
		if (s == 1)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_beici";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		}
		else if(s == 2)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_pojia";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		}
		else if(s == 3)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_zhuisha";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		}
		else if(s == 4)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_zhongji";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		}
		else if(s == 5)
		{
			String skill = "skill32";
			ani = AniManager.getInstance().getAni(skill, skill);
			ani.SetCurAni(0);
			ani.SetLoop(false);
		}
		return ani;
	}
	
	/**
	 * Loads the "_a" animation of a skill. 52 uses skill_pojia, and any other id from 50 up
	 * returns null.
	 */
	private Animation loadSkillAnimBg(int s)
	{
		Animation ani = null;
		if (s < 50)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill" + s;
				ani = AniManager.getInstance().getAni(skill, skill + "_a");
				ani.Reset(0);
			}
		}
		else if (s == 52)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_pojia";
				ani = AniManager.getInstance().getAni(skill, skill + "_a");
				ani.Reset(0);
			}
		}
		return ani;
	}

}
