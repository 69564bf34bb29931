/*
 * Checks JianLingItemsGrid.makeJianLingAttrText. A sword spirit not yet queried gives null. Once
 * queried, each secondary attribute is listed as its name and value in its group's colour, and
 * every entry ends with a bar.
 */
package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The attribute list of a sword spirit's detail panel. */
public class JianLingItemsGridTest {

    @Test
    public void secondaryAttributesAreListedInTheirGroupColours() {
        JianLingItem jl = new JianLingItem(1234, 2414, 3);
        assertNull(JianLingItemsGrid.makeJianLingAttrText(jl));

        jl.isQueryed = true;
        jl.secAttrNum = 3;
        jl.secAttr[0] = 6;   // green
        jl.secAttr[1] = 56;  // orange
        jl.secAttr[2] = 1;   // other
        jl.secAttrVal[0] = 5;
        jl.secAttrVal[1] = 7;
        jl.secAttrVal[2] = 9;
        String s = JianLingItemsGrid.makeJianLingAttrText(jl);
        // Attribute ids index AddAttrName one below themselves: id 6 reads [5], 56 reads [55] and
        // 1 reads [0]. The three groups take colours 11, 17 and 12.
        assertEquals(ComplexText.getColorString(Const.AddAttrName[5] + " + 5", 11) + "|"
                + ComplexText.getColorString(Const.AddAttrName[55] + " + 7", 17) + "|"
                + ComplexText.getColorString(Const.AddAttrName[0] + " + 9", 12) + "|", s);
    }
}
