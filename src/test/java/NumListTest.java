/*
 * Copies an empty NumList and checks that the copy grows apart from its source: the first Insert
 * returns index 0 and the original stays empty.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NumListTest {
	@Test
	void copyOfAnEmptyListIsEmptyAndGrowsOnItsOwn() {
		NumList empty = new NumList();
		NumList copy = new NumList(empty);
		assertTrue(copy.IsEmpty());
		assertEquals(0, copy.Insert(7));
		assertEquals(7, copy.GetInt(0));
		assertTrue(empty.IsEmpty());
	}
}
