/*
 * Snapshot of vertical and horizontal scroll position and visible extent, stored as rounded
 * thousandths.
 */
package com.beldaren.jdlviewer.datamodel;

import unnamed.StringDecoder;

public class ScrollData
{
	/**
	 * Visible amounts are the spans pl - pos and sh - up; e.g. pos 0.25 and pl 0.75 give vpos 250
	 * and vvisible 500.
	 */
	public ScrollData(double pos, double pl, double up, double sh)
	{
		vpos = (int) Math.round(pos * 1000.0);
		hpos = (int) Math.round(up * 1000.0);
		vvisible = (int) Math.round((pl - pos) * 1000.0);
		hvisible = (int) Math.round((sh - up) * 1000.0);
	}

	public String toString()
	{
		// Emits hpos, vpos, hvisible and vvisible in that order, each after a masked label.
		return applyXorMask(StringDecoder.decode("")) + hpos
			   + applyXorMask(StringDecoder.decode("")) + vpos
			   + applyXorMask(StringDecoder.decode("")) + hvisible
			   + applyXorMask(StringDecoder.decode("")) + vvisible;
	}

	public int getVPos()
	{
		return vpos;
	}

	public int getHPos()
	{
		return hpos;
	}

	public int getVVisibleAmount()
	{
		return vvisible;
	}

	public int getHVisibleAmount()
	{
		return hvisible;
	}

	// XORs each character with a key that cycles through five values.
	private static String applyXorMask(String unmasked)
	{
		char	c[] = unmasked.toCharArray();
		int		mask = 126;

		int		i = 0;
		int		len = c.length;
		int		n = 0;
		while (i != len)
		{
			c[i] = (char)(c[i] ^ mask);

			i++;
			n++;
			// Character index 5 returns to key 126, so indices 0, 5 and 10 share a key; applying
			// the mask twice gives back the input.
			switch (n)
			{
				case 1:
				mask = 59;
				break;

				case 2:
				mask = 37;
				break;

				case 3:
				mask = 62;
				break;

				case 4:
				mask = 22;
				break;

				case 5:
				n = 0;
				mask = 126;
				break;
			}
		}
		return new String(c);
	}

	private int vpos;
	private int hpos;
	private int vvisible;
	private int hvisible;
}
