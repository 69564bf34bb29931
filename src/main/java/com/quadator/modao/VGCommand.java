/*
 * Holds public fields and a static test that spots inline expression codes in a string.
 */
package com.quadator.modao;

public class VGCommand
{
	public int			dx, dy;

	public String	str;
	public int			color;
	public ShopItem	item;
	public int			id;
	public int			type;
	public boolean	isGm;
	public int			pind;

	/**
	 *  Checks for an expression code at position p: returns 1 for "[#n]" (n 1-9),
	 *  2 for "[#nn]" (10-50), otherwise 0.
	 */
	public static int isExpress(String rstmp, int p)
	{
		String str = rstmp;
		if (str.length() - p >= 4 && str.charAt(p) == '[' && str.charAt(p + 1) == '#')
		{
			if (str.charAt(p + 3) == ']')
			{
				char st = str.charAt(p + 2);
				if (st > '0' && st <= '9')
				{
					return 1;
				}
			}
			// The earlier length test only guarantees indexes up to p + 3, so p + 4 is checked
			// here. For "[#12]" the digits give 2, while "[#51]" returns 0.
			if (p + 4 < str.length() && str.charAt(p + 4) == ']')
			{
				char st = str.charAt(p + 2);
				char st2 = str.charAt(p + 3);
				if (st >= '1' && st <= '5' && st2 >= '0' && st2 <= '9')
				{
					if (st == '5' && st2 > '0')
					{
						return 0;
					}
					return 2;
				}
			}
		}
		return 0;
	}
}
