/*
 * Holds one task's id and name plus details that gotInfo fills in later from a '|'-separated
 * string: a ComplexText target laid out at taskWidth, a description and an award. update marks the
 * details stale, and the getDest accessors read destination data from the target, falling back to
 * 0 or an empty name while no target exists.
 */
package com.quadator.modao;

public class Task {
	private short id;
	private String name;
	private boolean queryed;
	private String desc;
	private ComplexText target;
	public static short taskWidth = 270;
	private String award;
	
	public static void init(){
		// Affects only targets built after this call; existing targets keep their layout.
		taskWidth=566; 
	}

	Task(int id, String name) {
		// Ids outside the short range wrap, for example 40000 becomes -25536.
		this.id = (short) id;
		this.name = name;
		queryed = false;
	}
	
	public void gotInfo(String cont) {
		Tools.print("task getinfo " + cont);
		queryed = true;
		int from, pos;
		pos = cont.indexOf('|');
		// Example: "A|B|C" gives target A, desc B and award C; "A|B" leaves award as it was; text
		// after a third '|' is dropped. A '|' at index 0, or none at all, parses nothing, though
		// queryed is still set.
		if(pos > 0){
			String tstr = cont.substring(0, pos);
			target =  new ComplexText();
			target.MakeText(tstr, taskWidth);
			from = pos + 1;
			pos = cont.indexOf('|', from);
			if(pos == -1){
				desc = cont.substring(from);
			}
			else{
				desc = cont.substring(from, pos);
				from = pos + 1;
				pos = cont.indexOf('|', from);
				if(pos != -1){
					award = cont.substring(from, pos);
					Tools.print("task getInfo target :" + tstr + ", desc :" + desc + ", award:" + award);
				}
				else
					award = cont.substring(from);
			}
		}
	}
	
	public void update() {
		queryed = false;
		// Target and award are kept; only queryed and desc are reset.
		desc=null;
	}
	
	public int getID() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isQueryed() {
		// Ids of 10000 and above always report false here, while isQueryedshow returns the raw
		// flag.
		return id >= 10000?false:queryed;
	}
	
	public boolean isQueryedshow(){
		return queryed;
	}

	public ComplexText getTarget() {
		return target;
	}
	
	public int getDestIndex(int ind) {
		return target.dstind[ind];
	}

	public String getDesc() {
		return desc;
	}
	
	public String getAward(){
		return award;
	}
	
	public int getDestNum(){
		return target != null ? target.dnum : 0;
	}
	
	public int getDestS(int ind){
		return target != null ? target.dest[ind].sid : 0;
	}

	public int getDestX(int ind) {
		return target != null ? target.dest[ind].posx : 0;
	}
	
	public int getDestY(int ind) {
		return target != null ? target.dest[ind].posy : 0;
	}
	
	public String getDestName(int ind) {
		return target != null ? target.text[target.dstind[ind]] : "";
	}
}
