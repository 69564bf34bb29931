/*
 * Gathers the client's shared constants and lookup tables: display strings read by position,
 * screen-state and input-form codes, codes named for client and server messages, saved-setting
 * slot indices, colour values, attribute tables and per-level skill cost tables. Every member is
 * static, so callers read them through the class name and all share one copy of the screen sizes
 * and the non-final arrays. Array entries carry their meaning by position, so inserting or
 * removing one shifts every later index. The isGreen, isOrange, isRed and isWeaponAttr methods
 * scan a table for a code, and isXianSkill tests a fixed id range. The three skill cost tables
 * hold 100 entries each, the cost of reaching level L sits at index L-1, their values never
 * decrease, and no entry tops 3,600,000, so even the sum of a whole table stays within int.
 */
package com.quadator.modao;

/**
 * Holds only static members, so nothing here needs an instance; the implicit public constructor
 * still allows one, but an instance adds no state of its own.
 */
public class Const {
	
	
	/**
	 * Public, non-final and set at run time. Until something assigns them, SCREEN_WIDTH reads 0
	 * and SCREEN_HEIGHT the layout's 480, which REGISTER_RECT2_Y below is taken from.
	 */
	public static int SCREEN_WIDTH;
	/**
	 * Static initializers run in textual order, so this 480 is in place before REGISTER_RECT2_Y is
	 * computed further down. Assigning SCREEN_HEIGHT from another class first triggers this
	 * class's initialization, so REGISTER_RECT2_Y and REGISTER_SPACE are always derived from 480
	 * and never follow a later value.
	 */
	public static int SCREEN_HEIGHT = 480;
	
	/**
	 * The final modifier fixes only the array reference; any caller can still overwrite its
	 * elements. Its four entries, indices 0 to 3, match the column count of XiangProperty.
	 */
	public static final String[] PropertyName = {"攻击", "防御", "闪避","速度"};
	/**
	 * Five rows of four ints, the same shape as XiangName (five names) by PropertyName (four
	 * names), so indices taken from those two arrays stay in range. For example,
	 * XiangProperty[4][3] is 3, while a row index of 5 or a column index of 4 throws
	 * ArrayIndexOutOfBoundsException. The stray comma in the first row adds no fifth element.
	 */
	public static final int[][] XiangProperty = {
		{5,3,3,2,}, {4,2,4,3}, {3,5,2,3}, {3,2,3,5}, {5,3,2,3}
	};
	
	/**
	 * Sixteen messages read by position, 0 to 15. The trailing index comments skip entries 2 and
	 * 6, so count from the top rather than trusting the comments when adding or moving lines. The
	 * field is not final, so the whole array can be replaced at run time.
	 */
	public static String[] ErrorMsg = {
		"请填写用户名。",						//0
		"请填写密码。",							//1
		"用户名不存在或者密码不对",				
		"版本已升级，请至wap.download.example下载最新版本",	//3
		"用户已在线，请稍后再试",					//4
		"角色已存在",								//5
		"无法连接服务器，请稍后再试",
		"网络错误",								//7
		"名称不符要求哦（需为数字、字母或汉字）",		//8
		"角色名已被占用，请使用其它名字～",			//9
		"请输入名称",							//10
		"请输入真实姓名",						//11
		"请输入身份证号",						//12
		"用户名填写错误，请填写4-16个数字或英文字母。",//13
		"密码填写错误，请填写4-16个数字或英文字母。",		//14
		"两次输入密码不一致"		//15
	};
	/**
	 * These three byte codes are separate from the ErrorMsg positions. Nothing in this class links
	 * ERROR_REGISTER_EXIST (2) to ErrorMsg[2], so a code has to be mapped to a message explicitly.
	 */
	public static final byte ERROR_REGISTER_INVALID = 1;
	public static final byte ERROR_REGISTER_EXIST = 2;
	public static final byte ERROR_CREATE_CHAR_FAIL = 3;
	
	/**
	 * Twelve tips, indices 0 to 11. The trailing comma after the last string is legal Java and
	 * adds no empty element, so a random pick should use GameTip.length rather than a hard-coded
	 * count.
	 */
	public static String[] GameTip = {
		"饰品需要找越亭郡西饰品工匠制作",
		"饰品属性筛选请找越亭郡西饰品工匠",
		"33级以上玩家可以找越亭贾士道接取骑宠任务",
		"每周可在越亭郡领奖天官处领取7次免费双倍",
		"想做活动就去越亭皇宫找活动大使",
		"每周二开始40级以上擂台赛，奖励丰厚等你来拿！",
		"每周一三五10级以上玩家可在越亭参加答题活动，海量经验奖励",
		"每天都有450次自动打怪机会，不要错过哦",
		"道行可以增加人物封系法术施放或者抵抗的成功率。",
		"道行达到上限后，收益会减少为正常的1/10。",
		"武学可以增加宠物封系法术施放或者抵抗的成功率。",
		"修为在宠物升级技能时需要消耗。",
		
	};
	
	/**
	 * Sixteen labels, indices 0 to 15. Code that selects an action by index depends on this exact
	 * order, so reordering changes which action each position means.
	 */
	public static String[] MainMenu = {
		"人物",
		"物品",
		"骑宠",
		"任务",
		"队伍",
		"寻路",
		"交友",
		"帮派",
		"店铺",
		"地图",
		"信箱",
		"聊天",
		"求助",
		"系统",
		"技能",
		"充值"
	};
	/**
	 * Three labels, indices 0 to 2, read by position like the other string tables.
	 */
	public static String[] MoneyType = {
		"存款",
		"价格",
		"金钱"
	};
	
	/**
	 * Two messages, index 0 and index 1; any code choosing between them by a flag must keep to
	 * exactly these two positions.
	 */
	public static String[] strRes = {
		"您下载的是全资源版,正在检查是否有资源更新, 第一次检查会有点慢请耐心等待...",
		"您下载的是资源简化版, 正在同步资源..."
	};
	/**
	 * Forty-seven labels, indices 0 to 46. Entries 18 and 19 hold the same text, so a lookup by
	 * text finds 18 first and can never reach 19; select by index. Entries without an index
	 * comment, such as 26 and 27, still take up positions.
	 */
	public static String[] SubMenu = {
		"创建队伍",//0
		"邀请组队",//1
		"参加队伍",//2
		"队员信息",//3
		"离开队伍",//4
		"帮派信息",//5
		"加入帮派",//6
		"帮众列表",//7
		"帮派管理",//8
		"邀请入帮",//9
		"脱离帮派",//10
		"发送信件",//11
		"查看信件",//12
		"快捷设置",//13
		"离开游戏",//14
		"任务列表",//15
		"任务查询",//16
		"脱离卡死",//17
		"游戏设置",//18
		"游戏设置",//19
		"系统公告",//20
		"帮派列表",//21
		"投诉",//22
		"好友关系",//23
		"师徒关系",//24
		"夫妻关系",//25
		"暂离队伍",
		"归队",
		"客服电话",//28
		"账号设置",//29
		"挂机设置",//30
		"查黑名单",//31
		"人物属性",//32
		"人物成就",
		"GM信箱",//34
		"游戏说明",
		"活动列表",//36
		"平台中心",//37
		"游戏论坛",//38
		"显示设置",//39
		"人物技能",
		"注销账号",//41
		"元婴列表",
		"竞技查询",
		"镜花水月",
		"用户协议",
		"隐私政策"
	};
	
	/**
	 * Five names; their count matches the row count of XiangProperty.
	 */
	public static String[] XiangName = {"金","木","水","火","土"};
	
	/**
	 * Five grade names, indices 0 to 4; any grade index of 5 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] GrowLevel = {"平庸","普通","优良","稀有","顶级"};
	
	public static String[] BaseAttrName = {"体质","力量","敏捷","灵力","耐力"};
	
	/**
	 * Five names, indices 0 to 4, read by position.
	 */
	public static String[] MenPai = {"南天门","鬼王寨","水晶宫","火焰山","黑风洞"};
	
	/**
	 * Thirty-four codes: 6, 17, 21 and then 25 to 55, in the same order as the codes noted beside
	 * AttrMaxVal positions 0 to 33. GreenAttr ends at 55, OrangeAttr holds 56 to 61, 96 to 99 and
	 * 101, and RedAttr holds 62 to 75 and 100. The three sets share no value, so for any code at
	 * most one of isGreen, isOrange and isRed returns true.
	 */
	public static int[] GreenAttr = {6,17,21,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55};
	public static int[] OrangeAttr = {56,57,58,59,60,61,96,97,98,99,101};
	public static int[] RedAttr = {62,63,64,65,66,67,68,69,70,71,72,73,74,75,100};
	/**
	 * WeaponAttr overlaps GreenAttr at 6, 17, 21, 29, 42, 43, 44, 46 and 50, so isWeaponAttr and
	 * isGreen can both return true for one code. The codes 12 to 16 and 18 to 20 appear only here.
	 */
	public static int[] WeaponAttr = {6,12,13,14,15,16,17,18,19,20,21,22,23,24,29,42,43,44,46,50};
	
	/**
	 * Scans GreenAttr from the start and returns on the first equal entry, so the cost grows with
	 * the table length and duplicates change nothing. It reads whatever the public array holds at
	 * call time: an empty array gives false, and a null array throws NullPointerException on
	 * length. For example, isGreen(25) is true and isGreen(22) is false.
	 */
	public static boolean isGreen(int attr){
		for(int i = 0 ; i < GreenAttr.length; i++){
			if (GreenAttr[i] == attr)
				return true;
		}
		return false;
	}
	
	/**
	 * Same linear scan over OrangeAttr. isOrange(96) is true, while isOrange(62) is false because
	 * 62 belongs to RedAttr; the codes 76 to 95 match none of the three colour tables.
	 */
	public static boolean isOrange(int attr){
		for(int i = 0 ; i < OrangeAttr.length; i++){
			if (OrangeAttr[i] == attr)
				return true;
		}
		return false;
	}
	
	/**
	 * Same linear scan over RedAttr. isRed(100) is true even though 100 lies outside the 62 to 75
	 * run, because it is listed on its own at the end.
	 */
	public static boolean isRed(int attr){
		for(int i = 0 ; i < RedAttr.length; i++){
			if (RedAttr[i] == attr)
				return true;
		}
		return false;
	}
	
	/**
	 * Same linear scan over WeaponAttr. isWeaponAttr(12) is true and isGreen(12) is false, while
	 * 29 makes both true.
	 */
	public static boolean isWeaponAttr(int attr){
		for(int i = 0 ; i < WeaponAttr.length; i++){
			if (WeaponAttr[i] == attr)
				return true;
		}
		return false;
	}
	
	// 仙术技能id范围
	public static boolean isXianSkill(int sid){
		// Both bounds are inclusive, so the range covers 63 ids: 260 and 322 return true, 259 and
		// 323 return false. No table lookup is involved, so the result cannot change at run time.
		return sid >= 260 && sid <= 322;
	}
	
	/**
	 * One hundred and one names, positions 0 to 100. The first 55 line up by position with
	 * AttrMaxVal, whose position comments repeat these names (position 0 is 力量强化 in both).
	 * Positions 55 to 100 have no AttrMaxVal entry, so reading a maximum for them throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] AddAttrName = {
		"力量强化",
		"耐力强化",
		"体质强化",
		"敏捷强化",
		"灵性强化",
		"全属性强化",
		"提升伤害",
		"提升防御",
		"提升法力",
		"提升气血",
		"提升速度",
		"提升金相",
		"提升木相",
		"提升水相",
		"提升火相",
		"提升土相",
		"提升全相",
		"提升命中",
		"提升闪避",
		"连击",
		"连击次数",
		"狂暴",
		"回击",
		"反伤",
		"攻击法术消耗",
		"辅助法术消耗",
		"负面法术消耗",
		"所有法术消耗",
		"法术闪避",
		"金法抵挡",
		"木法抵挡",
		"水法抵挡",
		"火法抵挡",
		"土法抵挡",
		"全法术抵挡",
		"遗忘无效",
		"中毒无效",
		"石化无效",
		"昏睡无效",
		"混乱无效",
		"全负面无效",
		"全技能等级",
		"忽视相性抵挡",
		"忽视负面无效",
		"狂暴强化",
		"狂暴撕裂",
		"连击强化",
		"回击强化",
		"反伤增幅",
		"法术爆击",
		"法爆强化",
		"法反增幅",
		"法术反射",
		"反伤抵抗",
		"法反抵抗",
		"忽视负面抗性",
		"忽视爆伤减免",
		"负面抗性",
		"爆伤减免",
		"法反无效",
		"反伤无效",
		"守护之力·金",
		"守护之力·木",
		"守护之力·水",
		"守护之力·火",
		"守护之力·土",
		"裁决之力·金",
		"裁决之力·木",
		"裁决之力·水",
		"裁决之力·火",
		"裁决之力·土",
		"天神附体",
		"金刚不坏",
		"伤害加深",
		"伤害减免",
		"春风化雨",
		"神行百变",
		"破釜沉舟",
		"铜墙铁壁",
		"天地无极",
		"攻击增强",
		"防御增强",
		"耐力增强",
		"气血增强",
		"体质增强",
		"力量增强",
		"敏捷增强",
		"速度增强",
		"灵性增强",
		"连击增强",
		"金相增强",
		"木相增强",
		"水相增强",
		"火相增强",
		"土相增强",
		"绝对宠伤抵抗",
		"绝对负面抗性",
		"绝对法反抗性",
		"绝对反伤抗性",
		"绝对爆击抗性",
		"高级洞察"
	};
	
	
	/**
	 * Five names, indices 0 to 4; the trailing comma adds no sixth entry.
	 */
	public static String[] JianLingBasicAttrName = {
		"攻击",
		"防御",
		"法力",
		"气血",
		"速度",
	};
	
	/**
	 * Fifty-five maxima, indexed by position 0 to 54 rather than by attribute code. The trailing
	 * comments pair each position with a code from 6 up to 76, so code 6 sits at position 0.
	 * Indexing by the code gives the wrong row: AttrMaxVal[6] is 3000, the 提升伤害 limit, while the
	 * limit for code 6 is AttrMaxVal[0], 500. Position 20 holds 3, the smallest limit.
	 */
	public static int[] AttrMaxVal = {
		500, 	//0	ADD_ATTR_PHYSICAL_VALUE = 6	力量强化
		500,	//1	ADD_ATTR_PHYSICAL_PERCENT = 17	耐力强化
		500,	//2	ADD_ATTR_PHYSICAL_RATE = 21	体质强化
		500,	//3	ADD_ATTR_MAGICAL_VALUE = 25	敏捷强化
		500,	//4	ADD_ATTR_MAGICAL_PERCENT = 26	灵性强化
		150,	//5	ADD_ATTR_ALL_VALUE = 27	全属性强化
		3000,	//6	ADD_HURT_VALUE = 28	提升伤害
		3000,	//7	ADD_DEF_VALUE = 29	提升防御
		5000,	//8	ADD_MAGIC_VALUE = 30	提升法力
		5000,	//9	ADD_HP_VALUE = 31	提升气血
		500,	//10	ADD_SPEED_VALUE = 32	提升速度
		100,	//11	ADD_GOLD_VALUE = 33	提升金相
		100,	//12	ADD_WOOD_VALUE = 34	提升木相
		100,	//13	ADD_WATER_VALUE = 35	提升水相
		100,	//14	ADD_FIRE_VALUE = 36	提升火相
		100,	//15	ADD_SOIL_VALUE = 37	提升土相
		30,	//16	ADD_ALL_ATTR_VALUE = 38	提升全相
		3000,	//17	ADD_HIT_RATE = 39	提升命中
		1500,	//18	ADD_MISS_RATE = 40	提升闪避
		100,	//19	ADD_DOUBLE_RATE = 41	连击
		3,		//20	ADD_DOUBLE_TIMES = 42	连击次数
		100,	//21	ADD_CRITICAL_RATE = 43	狂暴
		100,	//22	ADD_COUNTER_RATE = 44	回击
		100,	//23	ADD_REPHYX_RATE = 45	反伤
		10,		//24	ADD_COSTMP_PHYS = 46	攻击法术消耗
		10,		//25	ADD_COSTMP_ASSIS = 47	辅助法术消耗
		10,		//26	ADD_COSTMP_NEGAT = 48	负面法术消耗
		10,		//27	ADD_COSTMP_ALL = 49	所有法术消耗
		100,	//28	ADD_MAGIC_DODGE_RATE = 50	法术闪避
		3000,	//29	ADD_GOLD_SPELL_AVOID_RATE = 51	金法抵挡
		3000,	//30	ADD_WOOD_SPELL_AVOID_RATE = 52	木法抵挡
		3000,	//31	ADD_WATER_SPELL_AVOID_RATE = 53	水法抵挡
		3000,	//32	ADD_FIRE_SPELL_AVOID_RATE = 54	火法抵挡
		3000,	//33	ADD_SOIL_SPELL_AVOID_RATE = 55	土法抵挡
		1000,	//34	ADD_ALL_SPELL_AVOID_RATE = 56	全法术抵挡
		3000,	//35	ADD_INVALID_ANESTHESIA_ATTR = 57	遗忘无效
		3000,	//36	ADD_INVALID_POISON_ATTR = 58	中毒无效
		3000,	//37	ADD_INVALID_PETRAL_ATTR = 59	石化无效
		3000,	//38	ADD_INVALID_SLEEP_ATTR = 60	昏睡无效
		3000,	//39	ADD_INVALID_CHAOS_ATTR = 61	混乱无效
		1000,	//40	ADD_INVALID_NEGATIVE_ATTR = 62	全负面无效
		1000,	//41	ADD_SKILL_LEVEL_ATTR = 63	全技能等级
		3000,	//42	ADD_IGNORE_ATTR_PERCNET = 64	忽视相性抵挡
		3000,	//43	ADD_IGNORE_NEGATIVE_ATTR_PERCNET = 65	忽视负面无效
		1500,	//44	ADD_RIP_PERCENT = 66	狂暴强化
		100,	//45	ADD_RIP_RATE = 67	狂暴撕裂
		200,	//46	ADD_QUEBI_PERCENT = 68	连击强化
		1500,	//47	ADD_REPHYX_PERCENT = 69	回击强化
		100,	//48	ADD_REPHYX_INCREASE_RATE = 70	反伤增幅
		100,	//49	ADD_MAGICRIP_RATE = 71	法术爆击
		800,	//50	ADD_MAGICRIP_PERCENT = 72	法爆强化
		50,		//51	ADD_MAGICIMMUNE_INCREASE_RATE = 73	法反增幅
		50,		//52	ADD_MAGICREPHYX_RATE = 74	法术反射
		100,	//53	ADD_REPHYX_AVOID_RATE = 75	反伤抵抗
		50		//54	ADD_MAGICIMMUNE_AVOID_RATE = 76	法反抵抗
	};
	
	/**
	 * Thirty-one entries: 17 values specific to this table, then 14 (2, 3, 4, 6 to 11, 17, 35, 41,
	 * 43, 44) repeated in YS_TRANS_MAGIC_ATTR. The values are unsorted, so membership needs a full
	 * scan, and any value from the shared tail is found in both tables.
	 */
	public static int[] YS_TRANS_PHYSICAL_ATTR = {
		1,		//金系攻击
		13,		//忽视目标法伤减免
		16,		//忽视目标伤害减免
		18,		//忽视目标保护
		19,		//灵动惊鸿
		20,		//封魔大阵
		22,		//锐化伤害
		24,		//反伤连击
		31,		//重击
		34,		//克木系，忽视木相抵挡法术
		37,		//破防绝技，忽视目标防御
		38,		//时光滞留，禁锢对方所有精灵
		45,		//内外兼修，魔法攻击强化
		46,		//百鬼夜行
		47,		//石化一击，石化
		49,		//辨务工作，辨认对方攻击力
		54,		//三生万物，土系坚忍，全满槽满生命
		
		2,		//忽视目标生命上限
		3,		//额外增加生命上限
		4,		//额外增加生命上限（宠）
		6,		//忽视目标物防
		7,		//忽视目标法防
		8,		//额外增加法防（宠）
		9,		//额外增加法防
		10,		//忽视目标生命上限（宠）
		11,		//额外增加物防（宠）
		17,		//克土系，忽视土相法术抵挡
		35,		//克水系，忽视水相法术抵挡
		41,		//克金系，忽视金相法术抵挡
		43,		//克火系，忽视火相法术抵挡
		44,		//破防护盾，忽视目标防御盾
	};
	/**
	 * Also 31 entries: 17 leading values, none of which appears among the leading 17 of
	 * YS_TRANS_PHYSICAL_ATTR, followed by the same 14-value tail. A value such as 5 is found only
	 * here, while 44 is found in both.
	 */
	public static int[] YS_TRANS_MAGIC_ATTR = {
		5,		//木系火系水系魔攻，火灼
		12,		//忽视目标法术负面抗性
		14,		//破魔之力，忽视目标 防
		15,		//灵力加身，忽视目标 魔法攻击强化
		23,		//水晶之力，忽视目标法术负面抗性（宠）
		30,		//洞天玄机，忽视木相抵挡法术（宠）
		32,		//时空灭绝，顶蓝（必定无敌，不与其它无敌叠加）
		33,		//末日审判，怨气，无视ST标记
		36,		//炼狱涅槃，减少25%速度
		39,		//灭魔必杀，攻击木相
		40,		//魔神惩戒，攻击金相
		48,		//伤人娃娃，攻击土相
		50,		//时空回溯，解除精灵异常状态
		51,		//盖世精灵，攻击火相
		52,		//化羽成狼，忽视相性净怨
		53,		//雷火合璧，攻击水相
		55,		//宠物复活
		
		2,		//忽视目标生命上限
		3,		//额外增加生命上限
		4,		//额外增加生命上限（宠）
		6,		//忽视目标物防
		7,		//忽视目标法防
		8,		//额外增加法防（宠）
		9,		//额外增加法防
		10,		//忽视目标生命上限（宠）
		11,		//额外增加物防（宠）
		17,		//克土系，忽视土相法术抵挡
		35,		//克水系，忽视水相法术抵挡
		41,		//克金系，忽视金相法术抵挡
		43,		//克火系，忽视火相法术抵挡
		44,		//破防护盾，忽视目标防御盾
	};

	//主界面按钮位置
	public static final int REGISTER_X = 15;

	/**
	 * REGISTER_X and REGISTER_Y are compile-time constants, so other classes copy their values
	 * when compiled; after changing them, recompile the classes that read them.
	 */
	public static final int REGISTER_Y = 68;
	/**
	 * Evaluates to 480 - 50 = 430 during class initialization. SCREEN_HEIGHT is not final, so this
	 * is not a compile-time constant: callers read the field at run time instead of inlining it,
	 * but the stored 430 never changes afterwards.
	 */
	public static final int REGISTER_RECT2_Y = SCREEN_HEIGHT - 50;

	/**
	 * (430 - 68 - 38) / 4 = 324 / 4 = 81, computed once at class initialization. Integer division
	 * drops any remainder: a height of 481 would also give 325 / 4 = 81. Any height below 156
	 * would make the numerator negative and the spacing negative.
	 */
	public static final int REGISTER_SPACE = (REGISTER_RECT2_Y - REGISTER_Y - 38) / 4;
	
	/**
	 * Screen-state codes. All 22 values in this block are distinct, including the negative -1 and
	 * -2, which a signed byte holds. The values skip 16 to 18, 21 to 23 and 25. As compile-time
	 * constants they are inlined into callers, so renumbering requires recompiling every reader.
	 */
	public static final byte MAIN_INFOMATION = 2;
	public static final byte MAIN_CREATECHAR = 6;
	public static final byte MAIN_ABOUT = 3;
	public static final byte MAIN_USERREG = 4;
	public static final byte MAIN_SPLASH = 5;
	public static final byte MAIN_TITLE = 1;
	public static final byte MAIN_CHECK_VERSION = -1;
	public static final byte MAIN_UPDATERES = -2;
	public static final byte MAIN_LOGINWAIT = 14;		// 等待连接登陆服中
	public static final byte MAIN_REGWAIT = 12;
	public static final byte MAIN_SELCHAR = 10;
	public static final byte MAIN_CREATEWAIT = 13;		// 创建角色等待界面标志
	public static final byte MAIN_ENTER_WAIT = 11;		// 进入游戏界面等待标识
	public static final byte MAIN_GSERVERWAIT = 15;		// 网关连接中界面标识
	public static final byte MAIN_ACC_VERIFY_LOGIN = 9;
	public static final byte MAIN_ACC_VERIFY_REG = 8;
	public static final byte MAIN_SERVER_LIST = 7;
	
	public static final byte MAIN_PREPARE = 19;
	public static final byte MAIN_SERVER_STATE = 20;
	public static final byte MAIN_LOGIN2ACCSERVER = 24;
	public static final byte MAIN_KUAFU_LOGINWAIT = 26;
	public static final byte MAIN_KUAFU2_LOGINWAIT = 27;
	

	/**
	 * Codes above 127 are declared short because a byte tops out at 127. When compared or switched
	 * on, byte and short values widen to int, so mixing the two widths works.
	 */
	public static final short MSG_CLIENT_PLAYER_DETAIL = 201;
	public static final short MSG_CLIENT_ACCVERIFY = 203;
	public static final short MSG_CLIENT_ACCOUNT_VERIFY = 503;
	public static final short MSG_CLIENT_REGISTER_NEW = 502;
	public static final short MSG_CLIENT_LOGIN2ACCSER_NEW = 501;
	public static final short MSG_CLIENT_LOGIN2GAME = 301;
	/**
	 * Byte-sized client codes. Several reuse the number of the server code with the same suffix,
	 * such as 1 for login and 3 for character creation.
	 */
	public static final byte MSG_CLIENT_LOGIN = 1;
	public static final byte MSG_CLIENT_REGISTER = 2;
	public static final byte MSG_CLIENT_CREATE_CHAR = 3;
	public static final byte MSG_CLIENT_USE_CHAR = 4;
	public static final byte MSG_CLIENT_QUERY_EQUIP = 7;
	public static final byte MSG_CLIENT_QUERY_PACK = 8;
	public static final short	MSG_CLIENT_QUERY_RATE = 183;
	
	public static final byte MSG_CLIENT_CONFIRM_SCENE = 10;
	public static final byte MSG_CLIENT_UPDATE_POS = 9;
	public static final byte MSG_CLIENT_INTERACT = 13;
	public static final byte MSG_CLIENT_OPEN_INTERACT = 12;
	public static final byte MSG_CLIENT_CHAT = 26;
	public static final byte MSG_CLIENT_TEAM = 29;
	public static final byte MSG_CLIENT_PK = 32;
	public static final byte MSG_CLIENT_QUERY_PET = 24;
	public static final byte MSG_CLIENT_ENFORCE_EQUIP = 63;
	public static final byte MSG_CLIENT_MATCH = 33;
	public static final byte MSG_CLIENT_INFO_TASK = 38;
	public static final byte MSG_CLIENT_LIST_NEAR = 35;
	public static final byte MSG_CLIENT_BATTLE_EXEC = 56;
	public static final byte MSG_CLIENT_OUTFIT = 17;
	public static final byte MSG_CLIENT_UPDATE_CHAR = 18;
	public static final byte MSG_CLIENT_ADD_HOT = 43;
	public static final byte MSG_CLIENT_INFO_PACK = 16;
	public static final byte MSG_CLIENT_LIST_SERVER = 103;
	public static final byte MSG_CLIENT_ADD_BLACK = 122;
	public static final short MSG_CLIENT_LEARN_SKILL = 130;
	public static final byte MSG_CLIENT_USE_TITLE = 106;
	public static final byte MSG_CLIENT_BATTLE = 22;
	public static final byte MSG_CLIENT_MAIL = 46;
	public static final byte MSG_CLIENT_QUERY_MAIL = 47;
	public static final byte MSG_CLIENT_LIST_FUQI = 117;
	public static final byte MSG_CLIENT_ITEM_DESC = 83;
	public static final byte MSG_CLIENT_SKILL_DESC = 68;
	
	/**
	 * 0x76 is 118 and 0x78 is 120; 118 is also the value of MSG_SERVER_DEL_CHAR.
	 */
	public static final byte MSG_CLIENT_DEL_CHAR = 0x76;
	public static final byte MSG_CLIENT_UNDEL_CHAR = 0x78;
	
	/**
	 * 0x25 is 37, the value the trailing comment records and the same as MSG_SERVER_LIST_TASK.
	 */
	public static final byte MSG_CLIENT_LIST_TASK = 0x25;//37;
	public static final byte MSG_CLIENT_QUERY_ENFORCE = 64;
	public static final byte MSG_CLIENT_CLOSE_PLAYER = 55;
	
	public static final byte MSG_CLIENT_PET_SKILL = 40;
	
	/**
	 * Declared among the client codes but named as a server code; it holds 105, the same value as
	 * MSG_CLIENT_LIST_TITLE just below.
	 */
	public static final byte MSG_SERVER_LIST_TITLE = 105;
	//成就
	public static final byte MSG_CLIENT_LIST_TITLE = 105;
	
	public static final byte MSG_CLIENT_QUERY_HOT = 42;
	public static final byte MSG_CLIENT_QUERY_SKILL = 27;
	public static final byte MSG_CLIENT_LIST_BLACK = 121;
	
	
	/**
	 * Same-named client and server codes do not always share a number. MSG_CLIENT_DO_PET is 25
	 * while MSG_SERVER_DO_PET is 132, and 25 on the server side is MSG_SERVER_UPDATE_PET.
	 * Likewise, END_WATCH is 134 for the client and 137 for the server.
	 */
	public static final byte MSG_CLIENT_DO_PET = 25;
	/**
	 * 0x41 is 65, the same value as MSG_SERVER_BLUED_EQUIP.
	 */
	public static final byte MSG_CLIENT_BLUED_EQUIP 	= 0x41;		// 鉴定装备
	public static final byte MSG_CLIENT_OTHER_PET = 69;
	public static final byte MSG_CLIENT_OTHER_PACK = 19;			
	public static final byte MSG_CLIENT_PET_TALENT = 20;			

	/**
	 * This block is in alphabetical order, mixing byte and short by value size. Its numbers run up
	 * to 300 for MSG_CLIENT_CLOSECONN, and MSG_CLIENT_PETSKILL_LEARN is 278.
	 */
	public static final short MSG_CLIENT_ANSEWER_IMAGE = 172;
	public static final short MSG_CLIENT_ANSEWER_QUESTION = 169;
	public static final byte MSG_CLIENT_ANSWER_XING = 94;
	public static final short MSG_CLIENT_ARENA = 161;
	public static final short MSG_CLIENT_AUTOPATH_POS = 153;
	public static final short MSG_CLIENT_AUTO_SEEK = 154;
	public static final byte MSG_CLIENT_AVAILABLE_TASK = 89;
	public static final short MSG_CLIENT_BACK2ACT = 177;
	public static final byte MSG_CLIENT_BANGPAI = 54;
	public static final short MSG_CLIENT_BATTLE_REPLAY = 229;
	public static final short MSG_CLIENT_BLACKJACK = 237;
	public static final short MSG_CLIENT_BUFF = 224;
	public static final byte MSG_CLIENT_BUY_EITEM = 57;
	public static final byte MSG_CLIENT_CANCEL_TASK = 82;
	public static final byte MSG_CLIENT_CHANGE_FACE = 81;
	public static final short MSG_CLIENT_CHANNEL_CHECK = 249;
	public static final short MSG_CLIENT_CHANNEL_PAY_REQUEST = 178;
	public static final short MSG_CLIENT_CLOSECONN = 300;
	public static final short MSG_CLIENT_COMMIT_ERR = 147;
	public static final short MSG_CLIENT_CONTEST = 251;
	public static final short MSG_CLIENT_CONTEST_PERMISSION = 252;
	public static final byte MSG_CLIENT_DEL_BLACK = 123;
	public static final byte MSG_CLIENT_DEL_HOT = 44;
	public static final short MSG_CLIENT_DFDJ = 263;
	public static final short MSG_CLIENT_DIALOG_TREE_INTERACT = 168;
	public static final short MSG_CLIENT_DO_ARTIFACT = 170;
	public static final byte MSG_CLIENT_DO_OBJECT = 114;
	public static final byte MSG_CLIENT_EASY_RECOVER = 78;
	public static final short MSG_CLIENT_END_WATCH = 134;
	public static final short MSG_CLIENT_EXCHANGE = 227;
	public static final short MSG_CLIENT_EXITTIP = 171;
	public static final short MSG_CLIENT_FIRSTCHARGE = 245;
	public static final short MSG_CLIENT_FUBEN_REQUEST = 258;
	public static final short MSG_CLIENT_GET_NICK = 140;
	public static final short MSG_CLIENT_GET_RES = 149;
	public static final short MSG_CLIENT_GET_SAVE_VAL = 146;
	public static final byte MSG_CLIENT_GREEND_EQUIP = 66;
	public static final byte MSG_CLIENT_HEART_BEAT = 102;
	public static final short MSG_CLIENT_INFO_FABAO = 274;
	public static final short MSG_CLIENT_INFO_GEM = 273;
	public static final short MSG_CLIENT_INFO_GEMPACK = 272;
	public static final byte MSG_CLIENT_INVITE_ALLY = 124;
	public static final short MSG_CLIENT_ITEM_COMBINE = 167;
	public static final byte MSG_CLIENT_ITEM_DEF = 101;
	public static final short MSG_CLIENT_JINGJIE = 175;
	public static final short MSG_CLIENT_KUAFU = 162;
	public static final short MSG_CLIENT_KUAFU_ZBRACE = 228;
	public static final short MSG_CLIENT_LIST_MALL = 236;
	public static final byte MSG_CLIENT_LIST_SHITU = 109;
	public static final short MSG_CLIENT_LOGIN2KUAFU = 163;
	public static final byte MSG_CLIENT_MANAGER = 92;
	public static final byte MSG_CLIENT_MONSTER_BATTLE = 99;
	public static final byte MSG_CLIENT_MY_BANG = 80;
	public static final byte MSG_CLIENT_ORNAMENT_CARVE = 72;
	public static final byte MSG_CLIENT_ORNAMENT_SETTING = 71;
	public static final byte MSG_CLIENT_OUT_ENTRAPMENT = 90;
	public static final byte MSG_CLIENT_PATH = 87;
	public static final short MSG_CLIENT_PETSKILL_LEARN = 278;
	public static final short MSG_CLIENT_PROMPT = 131;
	public static final byte MSG_CLIENT_PSHOP_BUY = 51;
	public static final byte MSG_CLIENT_PSHOP_DETAIL = 52;
	public static final byte MSG_CLIENT_PSHOP_LIST = 50;
	public static final byte MSG_CLIENT_PSHOP_PUT = 49;
	public static final short MSG_CLIENT_QUERY_ACTIVITY = 152;
	public static final byte MSG_CLIENT_QUERY_BILL = 108;
	public static final short MSG_CLIENT_QUERY_GEMPACK = 271;
	public static final short MSG_CLIENT_QUERY_JIANLINGPACK = 234;
	public static final short MSG_CLIENT_QUERY_KUAFU = 165;
	public static final byte MSG_CLIENT_QUERY_NPC = 58;
	public static final byte MSG_CLIENT_QUERY_PLAYER_INFO = 34;
	public static final byte MSG_CLIENT_QUERY_RLOC = 85;
	public static final short MSG_CLIENT_QUERY_YUANYING = 242;
	public static final byte MSG_CLIENT_REFINE_EQUIP = 67;
	public static final short MSG_CLIENT_ROTARYTABLE = 246;
	public static final byte MSG_CLIENT_SAFE_TRADE = 53;
	public static final short MSG_CLIENT_SAVE_VAL = 145;
	public static final short MSG_CLIENT_SENDINFO = 253;
	public static final short MSG_CLIENT_SERVERSTATE = 173;
	public static final short MSG_CLIENT_SORT = 226;
	public static final byte MSG_CLIENT_SWITCH_CHANNEL = 73;
	public static final byte MSG_CLIENT_SWITCH_INFO = 74;
	public static final byte MSG_CLIENT_SYS_MAIL = 104;
	public static final short MSG_CLIENT_SYS_NEWMAIL = 225;
	public static final short MSG_CLIENT_TIANDUAN = 190;
	public static final short MSG_CLIENT_TIANDUAN_INHERIT = 191;
	public static final short MSG_CLIENT_TRANS_SCENE = 159;
	public static final short MSG_CLIENT_TREASURE = 192;
	public static final byte MSG_CLIENT_UPDATE_PACK = 15;
	public static final short MSG_CLIENT_UPDATE_YUANYING = 243;
	public static final short MSG_CLIENT_UPLOADAPPS = 179;
	public static final short MSG_CLIENT_USE_ERERYDAY_CHEST = 144;
	public static final short MSG_CLIENT_USE_NEWCOMER_CHEST = 143;
	public static final short MSG_CLIENT_USE_NICK = 141;
	public static final short MSG_CLIENT_VERSION_TYPE = 185;
	public static final short MSG_CLIENT_WATCH_BATTLE = 133;
	public static final short MSG_CLIENT_WEEK_CHARGE = 276;
	public static final short MSG_CLIENT_WORLDBOSS_ENCOURAGE = 255;
	public static final short MSG_CLIENT_WORLDBOSS_ENTER = 256;
	public static final short MSG_CLIENT_WORLDBOSS_PANEL = 254;
	public static final byte MSG_CLIENT_XIANGQIAN = 116;
	public static final short MSG_CLIENT_XINSHI = 128;

	/**
	 * Server codes 1 to 10 follow the same numbering as the client codes of the same suffix.
	 * Because this is a shared number space, two differently named constants can hold one value,
	 * and a switch over such a pair would not compile.
	 */
	public static final byte MSG_SERVER_LOGIN = 1;
	public static final byte MSG_SERVER_REGISTER = 2;
	public static final byte MSG_SERVER_CREATE_CHAR = 3;
	public static final byte MSG_SERVER_USE_CHAR = 4;
	public static final byte MSG_SERVER_SCENE_NPC = 5;
	public static final byte MSG_SERVER_SCENE_PLAYER = 6;
	public static final byte MSG_SERVER_QUERY_EQUIP = 7;
	public static final byte MSG_SERVER_QUERY_PACK = 8;
	public static final byte MSG_SERVER_UPDATE_POS = 9;
	public static final byte MSG_SERVER_CHANGE_SCENE = 10;
	public static final byte MSG_SERVER_INTERACT = 13;
	public static final byte MSG_SERVER_OPEN_INTERACT = 12;
	public static final byte MSG_SERVER_UPDATE_ZONE = 11;
	public static final byte MSG_SERVER_CLOSE_INTERACT = 14;
	public static final byte MSG_SERVER_TEAM = 29;
	public static final byte MSG_SERVER_UPDATE_TEAM 	= 30;//更新状态，不能移动
	public static final byte MSG_SERVER_PK = 32;
	public static final byte MSG_SERVER_QUERY_PET = 24;
	public static final byte MSG_SERVER_UPDATE_PET = 25;	// 更新宠物信息
	public static final byte MSG_SERVER_QUERY_SKILL = 27;	// 查询
	public static final byte MSG_SERVER_SYS_TIP = 31;	// 系统提示 金钱不足等
	public static final byte MSG_SERVER_LIST_NEAR = 35;//在聊天界面显示对应的玩家列表
	public static final byte MSG_SERVER_UPDATE_PLAYER = 36;//更新位置
	public static final byte MSG_SERVER_INFO_TASK = 38;//任务信息
	public static final byte MSG_SERVER_UPDATE_TASK = 39;//更新任务列表
	public static final byte MSG_SERVER_UPDATE_PET_SKILL = 41;//查看宠物技能
	public static final byte MSG_SERVER_BATTLE = 22;
	public static final byte MSG_SERVER_BATTLE_OVER = 23;
	public static final byte MSG_SERVER_OUTFIT = 17;
	public static final byte MSG_SERVER_UPDATE_CHAR = 18;
	public static final byte MSG_SERVER_ADD_HOT = 43;
	public static final byte MSG_SERVER_QUERY_HOT = 42; 
	public static final byte MSG_SERVER_INFO_PACK = 16;
	public static final byte MSG_SERVER_LIST_SERVER = 103;
	public static final byte MSG_SERVER_ADD_BLACK = 122;
	public static final short MSG_SERVER_LEARN_SKILL = 130;
	public static final byte MSG_SERVER_UPDATE_TITLE = 106;
	public static final byte MSG_SERVER_MAIL = 46;
	public static final byte MSG_SERVER_QUERY_MAIL = 47;
	public static final byte MSG_SERVER_LIST_FUQI = 117;
	public static final byte MSG_SERVER_JUMP_POINT = 107;
	public static final byte MSG_SERVER_ITEM_DESC = 83;
	public static final byte MSG_SERVER_SKILL_DESC = 68;
	
	/**
	 * Alphabetical block of further server codes. Those above 127, such as 503 for account
	 * verification and 505 for the cross-server address, need short.
	 */
	public static final short MSG_SERVER_ACCOUNT_VERIFY = 503;
	public static final short MSG_SERVER_ACCVERIFY = 203;
	public static final byte MSG_SERVER_ADD_NPC = 59;
	public static final byte MSG_SERVER_ADD_OBJECT = 111;
	public static final short MSG_SERVER_ANSEWER_IMAGE = 172;
	public static final short MSG_SERVER_ANSEWER_QUESTION = 169;
	public static final short MSG_SERVER_ARENA = 161;
	public static final short MSG_SERVER_AUTOPATH_POS = 153;
	public static final short MSG_SERVER_AUTO_SEEK = 154;
	public static final byte MSG_SERVER_AVAILABLE_TASK = 89;
	public static final byte MSG_SERVER_BANGPAI = 54;
	public static final short MSG_SERVER_BATTLE_REPLAY = 229;
	public static final byte MSG_SERVER_BEGIN_XING = 93;
	public static final byte MSG_SERVER_BILLBOARD = 88;
	public static final short MSG_SERVER_BLACKJACK = 237;
	public static final byte MSG_SERVER_BLUED_EQUIP = 65;
	public static final short MSG_SERVER_BUFF = 224;
	public static final byte MSG_SERVER_BUY_EITEM = 57;
	public static final short MSG_SERVER_CHANNEL_PAY_REQUEST = 178;
	public static final byte MSG_SERVER_CHAT = 26;
	public static final byte MSG_SERVER_CLOSE_PLAYER = 55;
	public static final short MSG_SERVER_CONTEST = 251;
	public static final short MSG_SERVER_CONTEST_PERMISSION = 252;
	public static final byte MSG_SERVER_DEL_CHAR = 118;
	public static final short MSG_SERVER_DFDJ = 263;
	public static final short MSG_SERVER_DISCONNECT = 166;
	public static final short MSG_SERVER_DO_ARTIFACT = 170;
	public static final byte MSG_SERVER_DO_OBJECT = 114;
	public static final short MSG_SERVER_DO_PET = 132;
	public static final short MSG_SERVER_END_WATCH = 137;
	public static final byte MSG_SERVER_ENFORCE_EQUIP = 63;
	public static final byte MSG_SERVER_ENTER_BATTLE = 21;
	public static final short MSG_SERVER_ENTER_BATTLE_REPLAY = 230;
	public static final short MSG_SERVER_ENTER_WATCH = 135;
	public static final short MSG_SERVER_EXEC_BATTLE_REPLAY = 231;
	public static final short MSG_SERVER_EXITTIP = 171;
	public static final short MSG_SERVER_FIRSTCHARGE = 245;
	public static final short MSG_SERVER_FUBEN_AFFIRE_ENTER = 259;
	public static final short MSG_SERVER_GETKUAFU_IP = 505;
	public static final short MSG_SERVER_GET_NICK = 140;
	public static final short MSG_SERVER_GET_RES = 149;
	public static final short MSG_SERVER_GET_SAVE_VAL = 146;
	public static final byte MSG_SERVER_GREEND_EQUIP = 66;
	public static final byte MSG_SERVER_HEART_BEAT = 102;
	public static final byte MSG_SERVER_HOT_ONLINE = 45;
	public static final short MSG_SERVER_INFO_FABAO = 274;
	public static final short MSG_SERVER_INFO_GEM = 273;
	public static final short MSG_SERVER_INFO_GEMPACK = 272;
	public static final byte MSG_SERVER_INVITE_ALLY = 124;
	public static final short MSG_SERVER_ITEM_COMBINE = 167;
	public static final byte MSG_SERVER_ITEM_DEF = 101;
	public static final short MSG_SERVER_JINGJIE = 175;
	public static final short MSG_SERVER_KUAFU = 162;
	public static final short MSG_SERVER_KUAFU_ZBRACE = 228;
	public static final byte MSG_SERVER_LIST_BLACK = 121;
	public static final short MSG_SERVER_LIST_MALL = 236;
	public static final byte MSG_SERVER_LIST_OBJECT = 110;
	public static final byte MSG_SERVER_LIST_SHITU = 109;
	public static final byte MSG_SERVER_LIST_TASK = 37;
	public static final short MSG_SERVER_LOGIN2ACCSER_NEW = 501;
	public static final short MSG_SERVER_LOGIN2GAME = 301;
	public static final short MSG_SERVER_LOGIN2KUAFU = 163;
	public static final byte MSG_SERVER_MAIL_ACK = 48;
	public static final byte MSG_SERVER_MATCH = 33;
	public static final short MSG_SERVER_MISSION_PATH = 148;
	public static final byte MSG_SERVER_MONSTER = 96;
	public static final byte MSG_SERVER_MONSTER_ADD = 97;
	public static final byte MSG_SERVER_MONSTER_REMOVE = 98;
	public static final byte MSG_SERVER_MY_BANG = 80;
	public static final short MSG_SERVER_NAMING = 174;
	public static final byte MSG_SERVER_NPC_EFFECT = 126;
	public static final byte MSG_SERVER_NPC_MOVE = 125;
	public static final byte MSG_SERVER_NPC_SAY = 127;
	public static final byte MSG_SERVER_ORNAMENT_CARVE = 72;
	public static final byte MSG_SERVER_ORNAMENT_SETTING = 71;
	public static final byte MSG_SERVER_OTHER_PACK = 19;
	public static final byte MSG_SERVER_OTHER_PET = 69;
	public static final byte MSG_SERVER_PATH = 87;
	public static final short MSG_SERVER_PETSKILL_LEARN = 278;
	public static final byte MSG_SERVER_PET_PARAM = 70;
	public static final byte MSG_SERVER_PET_SKILL = 40;
	public static final byte MSG_SERVER_PET_TALENT = 20;
	public static final short MSG_SERVER_PLAYER_DETAIL = 201;
	public static final short MSG_SERVER_PROMPT = 131;
	public static final byte MSG_SERVER_PSHOP_BUY = 51;
	public static final byte MSG_SERVER_PSHOP_DETAIL = 52;
	public static final byte MSG_SERVER_PSHOP_LIST = 50;
	public static final byte MSG_SERVER_PSHOP_PUT = 49;
	public static final byte MSG_SERVER_PSHOP_SOLD = 79;
	public static final byte MSG_SERVER_QUERY_BILL = 108;
	public static final byte MSG_SERVER_QUERY_ENFORCE = 64;
	public static final short MSG_SERVER_QUERY_GEMPACK = 271;
	public static final short MSG_SERVER_QUERY_JIANLINGPACK = 234;
	public static final short MSG_SERVER_QUERY_KUAFU = 165;
	public static final byte MSG_SERVER_QUERY_PLAYER_INFO = 34;
	public static final byte MSG_SERVER_QUERY_RLOC = 85;
	public static final short MSG_SERVER_RECV_ACTIVITY = 152;
	public static final short MSG_SERVER_RECV_RATE = 183;
	public static final short MSG_SERVER_RECV_YUANYING = 242;
	public static final byte MSG_SERVER_REFINE_EQUIP = 67;
	public static final short MSG_SERVER_REGISTER_NEW = 502;
	public static final short MSG_SERVER_REMIND = 244;
	public static final byte MSG_SERVER_REMOVE_NPC = 60;
	public static final byte MSG_SERVER_REMOVE_OBJECT = 113;
	public static final short MSG_SERVER_ROTARYTABLE = 246;
	public static final byte MSG_SERVER_SAFE_TRADE = 53;
	public static final short MSG_SERVER_SERVERSTATE = 173;
	public static final short MSG_SERVER_SORT = 226;
	public static final byte MSG_SERVER_SWITCH_INFO = 74;
	public static final byte MSG_SERVER_SYNC_POS = 61;
	public static final byte MSG_SERVER_SYS_MSG2CHAT = 62;
	public static final short MSG_SERVER_SYS_NEWMAIL = 225;
	public static final byte MSG_SERVER_SYS_POP = 75;
	public static final byte MSG_SERVER_SYS_RTIP = 76;
	public static final short MSG_SERVER_TASK_INFO = 139;
	public static final short MSG_SERVER_TIANDUAN = 190;
	public static final short MSG_SERVER_TIANDUAN_INHERIT = 191;
	public static final short MSG_SERVER_TRANS_SCENE = 159;
	public static final short MSG_SERVER_TREASURE = 192;
	public static final byte MSG_SERVER_UPDATE_EQUIP = 77;
	public static final short MSG_SERVER_UPDATE_JIANLING = 235;
	public static final short MSG_SERVER_UPDATE_NPC_DATA = 233;
	public static final byte MSG_SERVER_UPDATE_NPC_FLAG = 58;
	public static final short MSG_SERVER_UPDATE_NP_INFO = 250;
	public static final byte MSG_SERVER_UPDATE_OBJECT = 112;
	public static final short MSG_SERVER_UPDATE_OPSN_PACK = 138;
	public static final byte MSG_SERVER_UPDATE_PACK = 15;
	public static final byte MSG_SERVER_UPDATE_SKILL = 28;
	public static final short MSG_SERVER_UPDATE_YAOCHI_PLAYER = 151;
	public static final short MSG_SERVER_UPDATE_YUANYING = 243;
	public static final short MSG_SERVER_USE_ERERYDAY_CHEST = 144;
	public static final short MSG_SERVER_USE_NEWCOMER_CHEST = 143;
	public static final byte MSG_SERVER_USE_RESULT = 115;
	public static final byte MSG_SERVER_VERSION = 91;
	public static final byte MSG_SERVER_VISUAL_EFFECT = 119;
	public static final short MSG_SERVER_WATCHING_BATTLE = 136;
	public static final short MSG_SERVER_WATCH_BATTLE = 133;
	public static final short MSG_SERVER_WEEK_CHARGE = 276;
	public static final short MSG_SERVER_WORLDBOSS_ENCOURAGE = 255;
	public static final short MSG_SERVER_WORLDBOSS_ENTER = 256;
	public static final short MSG_SERVER_WORLDBOSS_MAIN = 262;
	public static final short MSG_SERVER_WORLDBOSS_PANEL = 254;
	public static final short MSG_SERVER_WORLDBOSS_UPDATE = 257;
	public static final byte MSG_SERVER_XIANGQIAN = 116;
	public static final short MSG_SERVER_XINSHI = 128;
	public static final short MSG_SERVER_YAOCHI_MSG = 150;
	
	/**
	 * These codes carry no client or server prefix. All are short except MSG_UPDATE_ZHENLINGEQP,
	 * which fits in a byte at 86.
	 */
	public static final short MSG_ACCAPP_USE = 287;
	public static final short MSG_DENGXIANSHILIAN = 292;
	public static final short MSG_EQP_NAIJIU = 218;
	public static final short MSG_EQP_REPAIR = 219;
	public static final short MSG_EXIT_BATTLE_REPLAY = 232;
	public static final short MSG_ITEMBOX_SEL = 284;
	public static final short MSG_LIANBAO = 291;
	public static final short MSG_LIST_SKILL = 129;
	public static final short MSG_MALL_NEW = 289;
	public static final short MSG_MONTH_SIGN = 280;
	public static final short MSG_OUTLOOK = 281;
	public static final short MSG_PAGODA = 248;
	public static final short MSG_PANDORA = 282;
	public static final short MSG_PET_DUJIE = 285;
	public static final short MSG_PET_TUJIAN = 247;
	public static final short MSG_REMOVE_NPC_NEW = 260;
	public static final short MSG_SEND_LOGIN_SEQ = 290;
	public static final short MSG_ST_TOWER = 293;
	public static final byte MSG_UPDATE_ZHENLINGEQP = 86;
	public static final short MSG_VIP_DATA = 288;
	public static final short MSG_XIANJING_MINER = 160;
	public static final short MSG_XIUXING = 295;
	public static final short MSG_YIBAO = 294;
	public static final short MSG_YUANSHEN = 286;
	
	
	
	/**
	 * FLIP_Y is bit 0 (1) and FLIP_X is bit 1 (2), and ROTATE_180 equals FLIP_X | FLIP_Y, 2 | 1 =
	 * 3. ROTATE_90 is 4096, 1 << 12, which shares no bit with the other three, so OR-ing it with
	 * any of them loses nothing.
	 */
	public static final short FLIP_X = 2;
	public static final short FLIP_Y = 1;
	public static final short ROTATE_180 = 3;
	public static final short ROTATE_90 = 4096;
	//移动画面
	public static final int MOVE_UP = 2;
	/**
	 * The four direction values 2, 8, 4 and 6 are distinct, so any one can be told apart from the
	 * others; MOVE_STEP is a separate size, 16, and is not a direction.
	 */
	public static final int MOVE_DOWN = 8;
	public static final int MOVE_LEFT = 4;
	public static final int MOVE_RIGHT = 6;
	public static final int MOVE_STEP = 16;
	
	/**
	 * Form codes mix decimal and hex. Together with GAME_WAIT (-3) and GAME_JH (25), every value
	 * in this block is distinct.
	 */
	public static final byte FORM_USERREG_NAME = 1;			// 用户注册名输入
	public static final byte FORM_USERLOGIN_NAME = 3;		// 用户登陆名输入
	public static final byte FORM_CREATECHAR_NAME = 5;
	public static final byte FORM_MAIL_NICK = 27;
	public static final byte FORM_USER_VERIFY_LOGIN = 11;
	public static final byte FORM_USER_VERIFY_REGIST = 10;
	public static final byte FORM_USER_VERIFY_SMS_MOBILE = 12;
	public static final byte FORM_USER_VERIFY_SMS_CODE = 13;
	public static final byte GAME_WAIT = -3;
	public static final byte GAME_JH = 25;
	/**
	 * The hex codes from 0x1f (31) to 0x2f (47) form an unbroken run, with FORM_HUNTING_HUNTER at
	 * 0x2a (42) between 0x29 and 0x2b. The bangpai forms sit lower, at 0x16 (22), 0x17 (23) and
	 * 0x1d (29).
	 */
	public static final byte FORM_CHAT = 0x1f;				// 输入表单-聊天
	public static final byte FORM_INTERACT = 0x20;			// 交友表单
	public static final byte FORM_HUNTING_HUNTER = 0x2a;		//有赏门 -- 玩家名字
	public static final byte FORM_HUNTING_NAME = 0x21;		// 输入表单-悬赏下单
	public static final byte FORM_EMAIL_ID = 0x22;			// 输入表单-电子邮件Id
	public static final byte FORM_EMAIL_NAME = 0x23;			// 输入表单-电子邮件主题
	public static final byte FORM_EMAIL_CONTENT = 0x24;		// 输入表单-电子邮件内容
	
	public static final byte FORM_PET_CHG_NAME = 0x25;		// 更换宠物名称
	
	public static final byte FORM_SET_SAFE_PASSWORD = 0x26;	// 设置安全保护密码
	public static final byte FORM_PUT_SAFE_PASSWORD_ITEM = 0x27;	// 存放物品输入密码
	public static final byte FORM_PUT_SAFE_PASSWORD_PET = 0x28;	// 存放宠物输入密码
		
	public static final byte FORM_QUESTION_IMAGE = 0x29;		// VIP玩家问题认证输入答案
	
	public static final byte FORM_PUT_SAFE_PASSWORD_YUANYIN = 0x2b;
	public static final byte FORM_PUT_SAFE_PASSWORD_FABAO = 0x2c;
	
	public static final byte FORM_PUT_SAFE_PASSWORD_JIANLING = 0x2d;	// 存放剑灵输入密码
	
	public static final byte FORM_PUT_SAFE_PASSWORD_JIANYISTONE = 0x2e;	// 存放剑意石输入密码
	public static final byte FORM_PUT_SAFE_PASSWORD_YUANSHEN = 0x2f;	// 存放元神输入密码
	
	public static final byte FORM_BANGPAI_BILL = 0x16;		// 帮派公告
	public static final byte FORM_BANGPAI_SLOGAN = 0x17;		// 帮派宣言	
	
	public static final byte FORM_CREATE_BANGPAI = 0x1d;		// 创建帮派
	
	
	//字体宽度
	public static final int FONT_WIDTH = 24;
	
	/**
	 * Counts are plain ints, while MIN_CHAR_NAME and MAX_CHAR_NAME below are bytes (2 and 6).
	 */
	public static final int MAX_LOGINPLAYERS = 6;	//最多创建角色数
	
	public static final byte MIN_CHAR_NAME = 2;
	public static final byte MAX_CHAR_NAME = 6;
	/**
	 * 99 is the per-item limit; adding to a stack already holding 99 must be stopped or split by
	 * the caller.
	 */
	public static final int MAX_PACK_ITEM_NUM = 99;//背包里最多物品数
	
	
	// IDX_XXX
	public static final byte IDX_MISSION_PURSUE_ON = 0;// 追踪任务开关状态 1/0
	/**
	 * Slot indices for saved values: 0 to 6 for mission tracking, 7 to 18 for guide steps, 19 to
	 * 29 for helper options, 56 to 74 for hotkeys and 82 to 94 for display and interaction
	 * options. No constant here uses 30 to 55 or 75 to 81.
	 */
	public static final byte IDX_MISSION_PURSUE_IDX = 1;// 追踪任务所选的Idx	
	public static final byte IDX_AUTO_MISSION_INTERACT = 2;// 自动任务交互开关
	public static final byte IDX_MISSIONPATH_ID = 3;// 任务自动寻路id
	public static final byte IDX_MISSIONPATH_POSX = 4;// 任务自动寻路X坐标
	public static final byte IDX_MISSIONPATH_POSY = 5;// 任务自动寻路Y坐标
	public static final byte IDX_MISSION_ARROW = 6;	//任务寻路箭头
	
	
	
	//新手引导
	public static final byte IDX_GUIDE_START = 7;// 开始的新手引导
	public static final byte IDX_GUIDE_TASK_AVIABLE = 7;// 有新任务可接取
	public static final byte IDX_GUIDE_TASK_TAKEN = 8;// 接取任务
	public static final byte IDX_GUIDE_PACK_FULL = 9;// 背包已满
	public static final byte IDX_GUIDE_MISSION_PATH = 10;// 伴随任务寻路
	public static final byte IDX_GUIDE_1ST_OPEN_PACK = 11;// 首次打开背包
	public static final byte IDX_GUIDE_1ST_FIT_ITEM = 12;// 首次获得装备
	public static final byte IDX_GUIDE_POINT_DESC = 13;// 活力点说明
	public static final byte IDX_GUIDE_POINT_ASSIGN = 14;// 分配点数
	public static final byte IDX_GUIDE_POINT_ASSIGN_RECOMMAND = 15;// 点数分配说明
	public static final byte IDX_GUIDE_LEARNSKILL = 16;// 技能学习
	public static final byte IDX_GUIDE_ENFORCE_RATE = 17;// 强化成功说明
	public static final byte IDX_GUIDE_INFO_MAX = 18;// 已存储至最大值
	
	
	
	/**
	 * Shares 19 with IDX_MAGICBOX_USE_DOUBLE, so the range starts on its first real entry and ends
	 * at 29.
	 */
	public static final byte IDX_MAGICBOX_START = 19;
	public static final byte IDX_MAGICBOX_USE_DOUBLE = 19;//使用精力药水
	public static final byte IDX_MAGICBOX_USE_PET_DOUBLE = 20;//使用体力药水
	public static final byte IDX_MAGICBOX_ACCEPT_TEAM = 21;//接受组队
	public static final byte IDX_MAGICBOX_FOLLOW_CAPTITAIN = 22;//跟随队长
	public static final byte IDX_MAGICBOX_SKIP_MONSTER = 23;
	public static final byte IDX_MAGICBOX_AUTO_PET_LOYALTY = 24;//自动忠诚
	public static final byte IDX_MAGICBOX_AUTO_SEEK = 25;//自动寻路
	public static final byte IDX_MAGICBOX_ROLE_HP_PERCENT = 26;//人物气血百分比
	public static final byte IDX_MAGICBOX_ROLE_MP_PERCENT = 27;//人物魔法百分比
	public static final byte IDX_MAGICBOX_PET_HP_PERCENT = 28;//宠物气血百分比
	public static final byte IDX_MAGICBOX_PET_MP_PERCENT = 29;//宠物魔法百分比
	
	//快捷键
	public static final byte IDX_HOTKEY_INITED = 56;	
	public static final byte IDX_HOTKEY_01 = 57;
	public static final byte IDX_HOTKEY_02 = 58;
	public static final byte IDX_HOTKEY_03 = 59;
	public static final byte IDX_HOTKEY_04 = 60;
	public static final byte IDX_HOTKEY_05 = 61;
	public static final byte IDX_HOTKEY_06 = 62;
	public static final byte IDX_HOTKEY_07 = 63;
	public static final byte IDX_HOTKEY_08 = 64;
	public static final byte IDX_HOTKEY_09 = 65;
	public static final byte IDX_HOTKEY_10 = 66;
	public static final byte IDX_HOTKEY_11 = 67;
	public static final byte IDX_HOTKEY_12 = 68;
	public static final byte IDX_HOTKEY_13 = 69;
	public static final byte IDX_HOTKEY_14 = 70;
	public static final byte IDX_HOTKEY_15 = 71;
	public static final byte IDX_HOTKEY_16 = 72;
	public static final byte IDX_HOTKEY_17 = 73;
	public static final byte IDX_HOTKEY_18 = 74;
	
	/**
	 * Option slots 82 to 93 run without gaps; IDX_HIDE_MYVIPLV then takes 94.
	 */
	public static final byte IDX_OPTIMISE_NP_NUM = 82;//显示人物的数量
	public static final byte IDX_OPTIMISE_NAME = 83;//显示名字
	public static final byte IDX_OPTIMISE_NICK = 84;//显示称谓
	public static final byte IDX_OPTIMISE_BIGANIM = 85;//显示大动画
	public static final byte IDX_OPTIMISE_FOLLOW_PET = 86;//显示随从
	public static final byte IDX_OPTIMISE_SIMPLE_ARMOR = 87;//动画简化
	public static final byte IDX_OPTIMISE_SKILL_EFF = 88;//技能效果
	public static final byte IDX_USE_OLDCHAT = 89;//使用传统聊天样式
	public static final byte IDX_QIECUO_MODE = 90;//切磋设置
	public static final byte IDX_OPTION_TEAM = 91;//拒绝组队
	public static final byte IDX_OPTION_TRADE = 92;//拒绝交易
	public static final byte IDX_OPTION_QIECUO = 93;//拒绝切磋
	
	public static final byte IDX_HIDE_MYVIPLV = 94;//是否隐藏VIP等级
	
	/**
	 * 95 is one more than the highest slot index used, 94, so an array of length 95 holds every
	 * slot above.
	 */
	public static final byte IDX_SAVED_VAL_MAX = 95;
	
	
	//资源目录
	public static final String getResFolder = "res/n5800";
	
	//游戏版本
	public static final byte VERSION_MAJOR = 1;
	/**
	 * Together with VERSION_MAJOR (1), this gives version 1.0; both are bytes, so each part must
	 * stay within -128 to 127.
	 */
	public static final byte VERSION_MINOR = 0;
	
	//依据装备等级获取不同的颜色值
	public static final int[] COLOR_BY_EQUIP_LVL = {
		0,			//没有颜色 0
		0x3232c8,	//蓝 1
		0x329632,	//绿 2
		0xff1414,	//红 3
		0xc81ec8	//紫 4
	};
	//带有透明度的
	public static final int[] ALPHA_COLOR_BY_EQUIP_LVL = {
		0xffffff,	//没有颜色 
		0x00a8ff,	//蓝 1
		0x00e251,	//绿 2
		0xff0012,	//红 3
		0xcc00ff,	//紫 4
		0xff8a00	//橙 5
	};
	
	/**
	 * Five colours, levels 0 to 4. COLOR_BY_EQUIP_LVL also has five, with 0 rather than white at
	 * level 0, while ALPHA_COLOR_BY_EQUIP_LVL has six. Level 5 therefore exists only in the alpha
	 * table and throws ArrayIndexOutOfBoundsException in the other two.
	 */
	public final static int[] COLOR_BY_JIANLING_LVL = { 
		0xffffff,		//白色
		0x00A8FF,		//蓝色
		0xCC00FF,		//粉色 (紫色)
		0xFF8A00,		//橙色
		0xFF0012		//红色
	};
	
	/**
	 * Six colours, levels 0 to 5. The order differs from COLOR_BY_JIANLING_LVL: level 1 is green
	 * here but blue there, and level 2 is blue here but pink there. A level number therefore picks
	 * different colours depending on which table is used.
	 */
	public static final int[] COLOR_BY_YUANSHEN_LV = {
		0xffffff,	//没有颜色 
		0x00E251,	//绿 
		0x00A8FF,	//蓝 
		0xCC00FF,	//粉 
		0xFF8A00,	//橙 
		0xFF0012		//红
	};
	
	
	/**
	 * Colours are 24-bit 0xRRGGBB values with no alpha byte. The *_IN_ALPHA names below also have
	 * a zero top byte, so any transparency has to come from the drawing code.
	 */
	public static final int COLOR_FLAG_PLAYER	=	0x2C8C2E;//正常玩家姓名颜色
	
	public static final int COLOR_GRAY_IN_NEWUI = 0x7D6959;//深灰色  查看别人时 人物名字颜色 
	
	public static final int COLOR_BLUE_IN_ALPHA = 0x00a8ff;//透明字体蓝色
	/**
	 * Holds the same value, 0xFF00FF, as COLOR_PURPLE, and COLOR_BLUE_IN_ALPHA matches level 1 of
	 * ALPHA_COLOR_BY_EQUIP_LVL.
	 */
	public static final int COLOR_PINK_IN_ALPHA	=	0xFF00FF;//透明字体粉色
	public static final int COLOR_PICHBLOW_IN_ALPHA = 0xfd87fd;//透明字体桃红色
	public static final int COLOR_PURPPLE_IN_ALPHA =	0xcc00ff;//透明字体紫色
	public static final int COLOR_YELLOW_IN_ALPHA =   0xfefb01;//透明字体黄色
	public static final int COLOR_RED_IN_ALPHA = 0xff0012;//透明字体红色
	public static final int COLOR_ORANGE_IN_ALPHA = 0xff8a00;//透明字体橙色
	public static final int COLOR_GREEN_IN_ALPHA = 0x00E251;//透明字体绿色
	public static final int COLOR_GREEN_IN_ALPHA2 = 0x00FF66;//透明字体绿色
	public static final int COLOR_MY_NAME = 0xfeea48;//主角名字颜色
	public static final int COLOR_PURPLE = 0xFF00FF;					//紫色
	/**
	 * Same value as COLOR_ATTR_BLUE, 0x2F82F3, so changing one does not change the other.
	 */
	public static final int COLOR_BLUE = 0x2F82F3;					//蓝色
	public static final int COLOR_LIGHT_GREEN = 0x32CD32;					//草绿
	public static final int COLOR_GREEN = 0x00FF00;					// 绿色
	public static final int COLOR_YELLOW = 0xFFFF00;					// 黄色
	public static final int COLOR_WHITE = 0xFFFFFF;					// 白色
	public static final int COLOR_GRAY = 0xAAAAAA;					// 灰色
	public static final int COLOR_NP_NAME = 0x87F3F3;//附近玩家名字
	public static final int COLOR_MAIL_NICK = 0x8C1973;//信件人使用称谓
	/**
	 * 0x111111 is almost black despite the name.
	 */
	public static final int COLOR_TXT_GRAY	=	0x111111;
	public static final int COLOR_RED = 0xFF0000;//红色
	public static final int COLOR_ATTR_GREEN = 0x00C012;//属性文字 绿色 可增加属性
	public static final int COLOR_ATTR_BLUE	=	0x2F82F3;
	public static final int COLOR_C_DEFANCE	=	0x613E02;
	public static final int COLOR_NEWUI_DEFAULT_TXT	=	0x34220F;//默认描述文字 深棕色
	public static final int COLOR_DARKBLUE	=	0x092AF3;
	public static final int COLOR_SEL_BAR	=	0xD89209;//悬浮出字条背景色
	
	public static final int COLOR_OPPOSITE_CAMP 	= 0xFF63F2;		//敌对颜色
	public static final int COLOR_VIOLET = 0x9400D3;//紫系列文字颜色
	public static final int COLOR_CHANEL_2	=	0x178DE8;//玩家自己的名字颜色
	public static final int COLOR_CHANEL_3	=	0x5C8406;//其他玩家名字颜色
	public static final int COLOR_CHANEL_4	=	0x9C2101;//系统喊话名字颜色
	public static final int COLOR_CHANEL_5	=	0x00CFFF;//传音名字颜色
	public static final int COLOR_SYS_ACT_CHA	=	0x008B8B;//系统活动聊天频道颜色
	public static final int COLOR_SYS_ACT_BOT	=	0xFFD700;//系统活动 底部的字颜色
	public static final int COLOR_PET_GROWUP_LINE	=	0xE6D1A1;//宠物资质 属性分界线
	/**
	 * 0x262123 is a very dark colour used as BG_COLOR.
	 */
	public static final int BG_COLOR = 0x262123;
	
	/**
	 * 等级+1 修为消耗对照表
	 */
	public static final int[] LEARNSKILL_QINENG_COST = {
		4000, //1
		6100, //2
		10000, //3
		14000, //4
		19000, //5
		23000, //6
		28000, //7
		33000, //8
		38000, //9
		43000, //10
		48000, //11
		54000, //12
		60000, //13
		66000, //14
		72000, //15
		78000, //16
		85000, //17
		92000, //18
		99000, //19
		110000, //20	#
		110000, //21
		120000, //22
		130000, //23
		140000, //24
		150000, //25
		160000, //26
		170000, //27
		180000, //28
		190000, //29
		200000, //30
		210000, //31
		230000, //32
		240000, //33
		250000, //34
		270000, //35
		280000, //36
		300000, //37
		310000, //38
		330000, //39
		350000, //40
		360000, //41
		380000, //42	#
		400000, //43
		420000, //44
		440000, //45
		460000, //46
		480000, //47
		510000, //48
		530000, //49
		560000, //50	#
		580000, //51
		610000, //52
		640000, //53
		660000, //54
		690000, //55
		720000, //56
		750000, //57
		790000, //58
		820000, //59
		860000, //60
		890000, //61
		930000, //62
		970000, //63
		1000000, //64
		1000000, //65
		1100000, //66
		1100000, //67
		1200000, //68
		1200000, //69
		1300000, //70	#
		1300000, //71
		1400000, //72
		1400000, //73
		1500000, //74
		1500000, //75
		1600000, //76
		1700000, //77
		1700000, //78
		1800000, //79
		1800000, //80
		1900000, //81
		2000000, //82
		2100000, //83
		2100000, //84
		2200000, //85
		2300000, //86
		2400000, //87
		2400000, //88
		2500000, //89
		2600000, //90
		2700000, //91
		2800000, //92
		2900000, //93
		3000000, //94
		3100000, //95
		3200000, //96
		3300000, //97
		3400000, //98	
		3500000, //99
		3600000, //100		#
	};
	
	
	/**
	 * 等级+1 道行修为消耗对照表
	 */
	public static final int[] LEARNSKILL_DAOHANG_COST = {
		400, //1
		600, //2
		1000, //3
		1400, //4
		1900, //5
		2300, //6
		2800, //7
		3300, //8
		3800, //9
		4300, //10
		4800, //11
		5400, //12
		6000, //13
		6600, //14
		7200, //15
		7800, //16
		8500, //17
		9200, //18
		9900, //19
		11000, //20	#
		11000, //21
		12000, //22
		13000, //23
		14000, //24
		15000, //25
		16000, //26
		17000, //27
		18000, //28
		19000, //29
		20000, //30
		21000, //31
		23000, //32
		24000, //33
		25000, //34
		27000, //35
		28000, //36
		30000, //37
		31000, //38
		33000, //39
		35000, //40
		36000, //41
		38000, //42	#
		40000, //43
		42000, //44
		44000, //45
		46000, //46
		48000, //47
		51000, //48
		53000, //49
		56000, //50	#
		58000, //51
		61000, //52
		64000, //53
		66000, //54
		69000, //55
		72000, //56
		75000, //57
		79000, //58
		82000, //59
		86000, //60
		89000, //61
		93000, //62
		97000, //63
		100000, //64
		100000, //65
		110000, //66
		110000, //67
		120000, //68
		120000, //69
		130000, //70	#
		130000, //71
		140000, //72
		140000, //73
		150000, //74
		150000, //75
		160000, //76
		170000, //77
		170000, //78
		180000, //79
		180000, //80
		190000, //81
		200000, //82
		210000, //83
		210000, //84
		220000, //85
		230000, //86
		240000, //87
		240000, //88
		250000, //89
		260000, //90
		270000, //91
		280000, //92
		290000, //93
		300000, //94
		310000, //95
		320000, //96
		330000, //97
		340000, //98	
		350000, //99
		360000, //100		#
	};
	
	
	/**
	 * 等级+1 银币消耗对照表
	 */
	public static final int[] LEARNSKILL_MONEY_COST = {
		3000, //1
		5500, //2
		9200, //3	#
		13000, //4
		17000, //5
		21000, //6
		25000, //7
		30000, //8
		34000, //9
		39000, //10
		44000, //11
		49000, //12
		54000, //13
		59000, //14
		65000, //15
		70000, //16
		77000, //17
		83000, //18
		89000, //19
		96000, //20
		100000, //21
		110000, //22
		120000, //23
		130000, //24
		130000, //25
		140000, //26
		150000, //27
		160000, //28
		170000, //29
		180000, //30
		190000, //31
		200000, //32
		220000, //33
		230000, //34
		240000, //35
		250000, //36
		270000, //37
		280000, //38
		300000, //39
		310000, //40
		330000, //41
		340000, //42
		360000, //43
		380000, //44
		400000, //45
		420000, //46
		440000, //47
		460000, //48
		480000, //49
		500000, //50
		520000, //51
		550000, //52
		570000, //53
		600000, //54
		620000, //55
		650000, //56
		680000, //57
		710000, //58
		740000, //59
		770000, //60
		800000, //61
		840000, //62
		870000, //63
		910000, //64
		940000, //65
		980000, //66
		1000000, //67
		1100000, //68
		1100000, //69
		1100000, //70
		1200000, //71
		1200000, //72
		1300000, //73
		1300000, //74	#
		1400000, //75
		1400000, //76
		1500000, //77
		1500000, //78
		1600000, //79
		1700000, //80
		1700000, //81
		1800000, //82
		1800000, //83
		1900000, //84
		2000000, //85
		2100000, //86
		2100000, //87
		2200000, //88
		2300000, //89
		2400000, //90
		2400000, //91
		2500000, //92	#
		2600000, //93
		2700000, //94
		2800000, //95
		2900000, //96
		3000000, //97
		3100000, //98	
		3200000, //99
		3300000, //100
	};
	
	
	/**
	 * A flat int array with no fixed stride other than position. From 2841 on, each larger id is
	 * followed by a value in the 260 to 322 range that isXianSkill accepts: 2841 is followed by
	 * 260, 2854 by 300, and 2972 by 322.
	 */
	public static final int[] itemSkills = {
		540, 160, 541, 161, 542, 162, 543, 163, 544, 164, 545, 165, 546, 166, 547, 167, 548, 168, 549, 169, 550, 170, 551, 171, 552, 172,
		553,173, 554, 174, 555, 175, 556, 176, 557, 177, 558, 178, 559, 179, 560, 180, 561, 181, 562, 182, 563, 183, 564,
		184, 565, 185, 566, 51, 567, 55, 568, 59, 569, 63, 570, 67, 571, 151, 572, 152, 573, 153, 574, 154, 575, 158, 576, 101, 577,
		105, 578, 109, 579, 113, 580, 117, 581, 155, 582, 156, 583, 157, 584, 3, 585, 7, 586, 11, 587, 15, 588, 19, 2841, 260, 2842, 261,
		2843, 262, 2844, 263, 2845, 264, 2846, 265, 2847, 266, 2848, 267, 2849, 268, 2850, 269, 2851, 270, 2852, 271, 2853, 272, 2854, 300,
		2855, 301, 2856, 302, 2857, 303, 2858, 304, 2859, 305, 2860, 306, 2861, 307, 2862, 308, 2863, 309, 2864, 310,
		2961, 311, 2962, 312, 2963, 313, 2964, 314, 2965, 315, 2966, 316, 2967, 317, 2968, 318, 2969, 319, 2970, 320, 2971, 321, 2972, 322
	};
	
	/**
	 * Thirty-one names, indices 0 to 30, read by position; an index of 31 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] PET_CHARACTERS = {"普通", "固执", "无谋", "勇敢", "急躁", "天真", "保守", "狂妄", "冷静",
												"任性", "轻浮", "谨慎", "忠诚", "淘气", "稳重", "悠闲", "开朗", "胆小",
												"大胆", "精明", "孤独", "调皮", "马虎", "沉着", "温顺", "害羞", "认真",
												"乐天", "勤奋", "坦率", "坚定"};
	
	//装备的顺序
	public static final int[] EQUIP_IDX = {
		4,//武器
		0,
		5,//项链
		2,//头盔
		1,//衣服
		7,//护腿
		8,//鞋子
		6,//肩甲
		3//护腕
	};
}
