/*
 * Holds one shop entry's fields; the constructor sets only the id.
 */
package com.quadator.modao;

class ShopItem{
	public int m_id;
	public int m_sid;
	public byte m_type;
	public PItem m_pitem;
	public Pet m_pet;
	public int m_money;
	public int tag;
	public int m_hbType;
	public boolean m_query;

	ShopItem(int id){
		m_id=id;
	}
}
