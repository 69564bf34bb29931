package com.quadator.modao;

/**
 * Plain data holder with package-private fields and no logic.
 */
public class ZhenlingEqp {

  /// 当前阵灵装备等级
  int stars;
  /// 阵灵装备类型
  int type;
  /// 当前装备基础属性ID数组
  int[] basicAttr;
  /// 当前装备基础属性值数组 
  String[] basicAttrVal;
  /// 当前装备基础属性附加值
  int[] addedAttr;
  //附加值加成系数
  int[] addedAttrVal;
  
  /// 当前装备第2阶高级阵灵属性ID数组
  int[] addedAttr2;
  int[] addedAttr2Val;

  /// 当前装备星级属性 ID数组 
  int[] xingAttr;
  int[] xingAttrGe;
  int[] xingAttrVal;
  
  int[] stSkill;
  int[] stSkillLv;
}
