package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HanziToolsTest {

	@Test
	public void convertsTextListsAndCharacters() {
		HanziTools tools = HanziTools.getInstance();
		assertEquals("我們發現這個問題, OK 2個", tools.convertTrd("我们发现这个问题, OK 2个"));

		// into another list (its old words go) and in place, as gPenIME passes mPinyinWords
		List<String> source = new ArrayList<String>(Arrays.asList("头发", "学习", "的"));
		List<String> target = new ArrayList<String>(Arrays.asList("old"));
		tools.convertTrd(source, target);
		// A word converts as a whole, and a character with no other form, such as 的, stays
		// unchanged.
		assertEquals(Arrays.asList("頭發", "學習", "的"), target);
		tools.convertTrd(source, source);
		// Converting a list into itself gives the same result as converting it into another list.
		assertEquals(target, source);

		// every traditional form, the usual one first; none for a shared character
		assertEquals("發髮", tools.processTradition("发"));
		assertEquals("只隻", tools.processTradition("只"));
		// Null, not the character itself, when the forms are the same.
		assertNull(tools.processTradition("的"));
	}
}
