package com.quadator.modao;

/**
 * A transfer point: stepping on tile (srcx, srcy) of one map leads to map dstmap.
 * Map reads them from the map file and GPath from its route table; the extra jump point of
 * command 107 only sets srcx and srcy. -1 in srcx or srcy means no usable point.
 */
public class Trans {
	public int srcx = -1;
	public int srcy = -1;
	int dstmap;

	public Trans() {
	}
}
