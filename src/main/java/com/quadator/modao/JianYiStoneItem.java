package com.quadator.modao;

/**
 * A sword-will stone in Role.m_jianyiPack, filled from the jianyi pack message: slot index,
 * stone kind (mid, picture mid + 2421), attribute id (1-based into Const.AddAttrName), stars, the
 * attribute value as text and the lock flag.
 */
public class JianYiStoneItem {
	public int idx;
	public int mid;
	public int attrId;
	public int stars;
	public int pic;
	public String attrVal;
	public boolean lock;

	public JianYiStoneItem() {
	}
}
