package com.quadator.modao;

/**
 * A skill learned by a role or pet: the SkillDef id and the level it is at.
 */
public class Skill {
	public int m_id;
	public short m_level;

	public Skill(int id, int level) {
		m_id = id;
		m_level = (short) level;
	}
}
