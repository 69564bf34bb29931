/*
 * Plain data record for one skill: id, level, money, qianneng and description lines.
 */
package com.quadator.modao;

class PlayerSkill {
    short id;
    short level;
    int money;
    int qianneng;
    String []desc;
}
