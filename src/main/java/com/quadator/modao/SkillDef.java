package com.quadator.modao;

/**
 * A skill definition from /res/dat/skill.dat (GameEngine.initSkill). desc stays null until the
 * server sends the skill description.
 */
public class SkillDef {
	public short id;
	public String name;
	public String desc;

	public SkillDef() {
	}
}
