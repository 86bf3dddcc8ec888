/*
 * Checks that findOrAddKey returns the index of a pair it already holds and appends an unseen
 * pair, so two distinct pairs give a count of 2.
 */
package com;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NamedObjectTest {
    @Test
    public void keyPairIsFoundOrAppended() {
        NamedObject.clrallKeysValues();
        assertEquals(0, NamedObject.findOrAddKey(new String[] {"c_8", "1"}));
        assertEquals(1, NamedObject.findOrAddKey(new String[] {"c_8", "2"}));
        assertEquals(0, NamedObject.findOrAddKey(new String[] {"c_8", "1"}));
        assertEquals(2, NamedObject.getKeyCount());
    }
}
