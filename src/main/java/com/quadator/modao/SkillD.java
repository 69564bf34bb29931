/*
 * Declares SkillD as an empty public class with no members.
 */
package com.quadator.modao;

public class SkillD
{
}
