/*
 * Checks that addelem appends values to the public arr field in call order, keeping zero and
 * duplicates.
 */
package norneTia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IntArray4HpTest {
	
	@Test
	void addelem_appends_in_order() {
		IntArray4Hp array = new IntArray4Hp() ;
		array.addelem(7) ;
		array.addelem(0) ;
		array.addelem(7) ;
		assertArrayEquals(new int[] { 7, 0, 7 }, array.arr) ;
	}
}
