/*
 * Checks pinyin input in two ways: letters passed straight to getWordList, and phone keys passed
 * to addNewKey. The parser turns the keys into a column of first syllables and a list of whole
 * spellings joined by apostrophes. state() snapshots both lists so a test can compare them before
 * and after a refused key or a deletion. setUp gives each test a new PinyinIME.
 */
package net.zenlarel.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinyinIMETest {
	private PinyinIME ime;

	@Before
	public void setUp() {
		ime = new PinyinIME(RuntimeEnvironment.getApplication());
	}

	private List<String> words(String letters) {
		return ime.getWordList(new StringBuilder(letters));
	}

	private void keys(int... keys) {
		// Every key given here must be accepted, so refusals are checked by calling addNewKey
		// directly.
		for (int key : keys)
			assertTrue(ime.addNewKey(key));
	}

	// The syllable column and every spelling, as gPenIME reads them.
	private List<List<String>> state() {
		// Copies are taken so that a snapshot keeps its contents even if the parser later changes
		// the same list objects.
		return Arrays.asList(new ArrayList<String>(ime.mSplParser.firstSplList),
				new ArrayList<String>(ime.getSplListAll()));
	}

	@Test
	public void typedLettersGiveWords() {
		assertEquals("你好", words("nihao").get(0));
		assertEquals("你", words("ni").get(0));
		assertTrue(words("zhongg").contains("中国"));
		assertEquals("我们", words("wome").get(0));
		assertTrue(words("v").isEmpty());
	}

	@Test
	public void t9KeysGiveSyllablesAndWords() {
		// Keys 6 and 4 put "ni" first in the syllable column, with "mi" also among the choices.
		keys(6, 4);
		assertEquals("ni", ime.mSplParser.firstSplList.get(0));
		assertTrue(ime.mSplParser.firstSplList.contains("mi"));
		assertEquals("你", ime.getWordListAllT9(ime.getSplList("ni")).get(0));
		List<List<String>> two = state();

		keys(4, 2, 6);
		// After 6, 4, 4, 2, 6, the first spelling starting with "ni" is "ni'hao".
		assertEquals("ni'hao", ime.getSplList("ni").get(0));
		assertEquals("你好", ime.getWordListAllT9(ime.getSplListAll()).get(0));

		ime.delLastKey();
		ime.delLastKey();
		ime.delLastKey();
		// The three deletions undo the three extra keys exactly, restoring both lists.
		assertEquals(two, state());
	}

	@Test
	public void separatorSplitsAndRefusedKeysChangeNothing() {
		// Key 1 separates syllables, so 9, 4, 1, 2, 6 gives "xi'an" and never the one syllable
		// "xian".
		keys(9, 4, 1, 2, 6);
		assertTrue(ime.getSplListAll().contains("xi'an"));
		assertFalse(ime.getSplListAll().contains("xian"));
		assertEquals("xi'an", ime.getSplList("xi").get(0));
		// Adding the first spelling leaves 西安 as the only word.
		ime.imAddLetters(ime.getSplList().get(0));
		assertEquals(Arrays.asList("西安"), ime.getWordList());

		ime.reset();
		keys(9, 4, 1);
		List<List<String>> sep = state();
		// A second 1 right after a separator is refused and changes neither list.
		assertFalse(ime.addNewKey(1));
		assertEquals(sep, state());

		// Key 2 spells only a, b, c: nine of them need five syllables, one more than a spelling holds.
		ime.reset();
		keys(2, 2, 2, 2, 2, 2, 2);
		List<List<String>> seven = state();
		keys(2);
		List<List<String>> eight = state();
		assertFalse(ime.addNewKey(2));
		assertEquals(eight, state());
		// A single deletion after the refused key returns to the seven-key state.
		ime.delLastKey();
		assertEquals(seven, state());
	}

	@Test
	public void predictionsFollowTheCommittedWord() {
		assertEquals("们", ime.getPredicts("我").get(0));
		List<String> predicts = ime.getPredicts("中国");
		assertEquals("人", predicts.get(0));
		assertTrue(predicts.contains("家"));
	}
}
