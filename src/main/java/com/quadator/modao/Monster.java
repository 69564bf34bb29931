/*
 * Keeps one monster's picture id, an animation flag and five pairs of minimum and maximum growth
 * values, and maps a monster id to its display name through two static tables. The tables are
 * parallel: the name at index i belongs to the id at index i, so both must gain or lose entries
 * together.
 */
package com.quadator.modao;

class Monster
{

	/**
	 * Must stay in ascending order, because getNameById finds ids by binary search.
	 */
	public static int MONSTER_IDS[] = { 
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 
			39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50,
			62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
			90, 92,
			100, 101, 102, 103, 104, 105, 106,
			201, 202, 203, 204, 205, 206
					};

	public static String MONSTER_NAME[] = { 
		"小狗", "兔子", "乌龟", "蝙蝠", "竹妖", "野猪", "灯笼鬼", "蝶仙", "山魈", "僵尸", 
		"鳄鱼", "野狼", "幽魂", "狐妖", "毒蝎子", "树妖", "野猴", "火光兽", "蟒蛇", "毒蛾", 
		"花妖", "鱼怪", "螳螂怪", "鬼火", "老虎", "山枭", "白猿", "鬼鹰", "厉鬼", "雪女", 
		"虾兵", "符鬼", "牛头妖", "槐树精", "黑无常", "蟹将", "白无常", "柳树精", "白骨精", "独目鬼", 
		"吊死鬼", "雷怪", "黑熊精", "蛊魔", "天兵", "开明兽", "九尾狐妖", "凤凰", "玄武", "青龙", 
		"地狱犬", "竹剑士", "猪老八", "鸦青[1阶]", "鸦青[2阶]", "鸦青[3阶]", "鸦青[4阶]", "鸦青[5阶]", "鸦青[6阶]",
		"天剑", "火犀", "玉兔", "霸下", "龙龟", "狼王", "夫诸", "摩罗", "金色龙龟", "应龙", "暹罗",
		"青丘", "嗤火", "玉灵儿", "校场小怪", "天行者", "仙葫芦", "锋牙狼", "麒麟", "凤凰", 
		"地狱三头犬", "万里云烟", "抱月乌骓",
		"鸦青[1阶]", "鸦青[2阶]", "鸦青[3阶]", "鸦青[4阶]", "鸦青[5阶]", "鸦青[6阶]"
		};

	private short m_id;
	private short m_pic;
	private boolean m_isAnimationshow;
	private short m_mingu[] = new short[5];
	private short m_maxgu[] = new short[5];

	public Monster(int i)
	{
		m_id = (short) i;
	}

	public void setPic(int i)
	{
		m_pic = (short) i;
	}

	
	/**
	 * Only 1 turns the flag on; every other value turns it off.
	 */
	public void setAniorFrame(int i)
	{
		if (i == 1)
		{
			m_isAnimationshow = true;
		} 
		else
		{
			m_isAnimationshow = false;
		}
	}

	public boolean isAnimationshow()
	{
		return true;
	}

	public int getID()
	{
		return m_id;
	}

	public int getPic()
	{
		return m_pic;
	}

	/**
	 * Growth slots are numbered 1 to 5 and stored at gu - 1, so a slot outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setGrowupMin(int gu, int i)
	{
		m_mingu[gu - 1] = (short) i;
	}

	public void setGrowupMax(int gu, int i)
	{
		m_maxgu[gu - 1] = (short) i;
	}

	public int getMaxGu(int i)
	{
		return m_maxgu[i - 1];
	}

	/**
	 * Sums the spread of each slot: minimums 3,3,3,3,3 and maximums 5,6,5,5,5 give 2+3+2+2+2 = 11.
	 */
	public int getMaxGuTotal()
	{
		int i = 0;
		for (int j = 0; j < 5; j++)
		{
			i += m_maxgu[j] - m_mingu[j];
		}

		return i;
	}

	public int getMinGu(int i)
	{
		return m_mingu[i - 1];
	}

	public int getMinGuTotal()
	{
		int i = 0;
		for (int j = 0; j < 5; j++)
		{
			i += m_mingu[j];
		}

		return i;
	}

	/**
	 * A negative search result means the id is not in MONSTER_IDS and yields the empty string;
	 * otherwise the index selects the matching name.
	 */
	public static String getNameById(int pic){
		int idx = Tools.binarySearch(MONSTER_IDS, pic);
		return (idx >= 0) ? MONSTER_NAME[idx] : "";
	}
}
