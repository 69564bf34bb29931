package com.quadator.modao;

/**
 * One action of a battle round as Battle decodes it from the round message: who acts (actor, a
 * unit bid), what it does (action: 1 attack, 2 skill, 8 capture and so on; actionv and sId the
 * skill or item), and per target (target[i], tnum of them) the hit, damage, counter-attack,
 * rebound, protection and heal values and the state effects it leaves. Battle allocates every
 * array to the sizes the message gives, so a new BTAction holds no arrays.
 */
public class BTAction {
	public int actor;
	public byte action;
	public short actionv;
	public short sId;

	/**
	 * Target count; target and the per-target arrays have this length.
	 */
	public int tnum;
	/**
	 * Hits per target for multi-hit attacks (damage then holds one value per hit).
	 */
	public int pound;
	public int baoji;
	public int mana;
	public int actres;
	public int dbhit;
	public int fanshang;
	public String actmsg;

	public byte[] target;
	public byte[] hit;
	public int[] damage;
	public byte[] sbaoji;
	public byte[] respond;
	public int[] resv;
	public byte[] respondXW;
	public int[] resvXW;
	public int[] baohu;
	public int[] hpadd;
	public int[] mpadd;
	/**
	 * Damage and hit flag of each segment of a multi-segment skill, per target.
	 */
	public int[][] damges;
	public int[][] hited;

	/**
	 * Chained attack: znum targets in ztarget.
	 */
	public int znum;
	public byte[] ztarget;

	public byte[] xuanyun;
	public byte[] xuanyunTurn;
	public byte[] mengdu;
	public byte[] mengduLunci;
	public byte[] mizong;
	public byte[] mizongTurn;
	public byte[] yinji;
	public byte[] yinjiCeng;
	public byte[] yinjiLunci;
	public byte[] zhuohun;
	public byte[] zhuohunTurn;
	public byte[] zhuoshao;
	public byte[] zhuoshaoLunci;
	public byte[] zuzhou;
	public byte[] zuzhouLunci;

	/**
	 * Units the action brings into the battle (summons, captured pets), nnewbu of them.
	 */
	public byte nnewbu;
	public BattleUnit[] newbu;

	public BTAction() {
	}
}
