/*
 * Checks English word prediction. Letters added one by one give, first, the typed letters
 * themselves and then dictionary words with that prefix, most frequent first. Deleting every
 * letter or calling reset leaves a single empty candidate, and a prefix with no words gives only
 * itself.
 */
package net.zenlarel.eng;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngIMETest {

	@Test
	public void lettersPredictWordsMostFrequentFirst() {
		EngIME ime = new EngIME(RuntimeEnvironment.getApplication());
		ime.addNewChar('T');
		ime.addNewChar('h');
		// The case of the typed prefix carries into the words, so "Th" yields "The" rather than
		// "the".
		assertEquals(Arrays.asList("Th", "The", "That", "This", "There", "They", "Think", "Them",
				"Then"), ime.getCandidates());
		ime.addNewChar('e');
		assertEquals(Arrays.asList("The", "There", "They", "Them", "Then", "These", "Their",
				"Themselves", "Theory"), ime.getCandidates());
		ime.deleteLastChar();
		// Deleting 'e' restores the "Th" list, whose third entry is "That".
		assertEquals("That", ime.getCandidates().get(2));
		ime.deleteLastChar();
		ime.deleteLastChar();
		assertEquals(Arrays.asList(""), ime.getCandidates());
		// getWordList takes its prefix as an argument and does not read the typed letters, which
		// are empty here.
		assertEquals(Arrays.asList("hel", "help", "hello", "hell", "helping", "helped", "held",
				"helps", "helicopter"), ime.getWordList("hel"));
		ime.reset();
		assertEquals(Arrays.asList(""), ime.getCandidates());
	}

	@Test
	public void unknownLettersGiveOnlyThemselves() {
		EngIME ime = new EngIME(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("xqz"), ime.getWordList("xqz"));
		ime.reset();
		ime.addNewChar('q');
		ime.addNewChar('q');
		assertEquals(Arrays.asList("qq"), ime.getCandidates());
	}
}
