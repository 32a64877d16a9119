package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import net.zenlarel.android.cappuccino.R;

@RunWith(RobolectricTestRunner.class)
public class LenovoWordTest {
	private LenovoWord mLenovoWord;

	// as gPenIME's onCreate: copy the raw dictionaries into the data folder, then set the paths
	@Before
	public void copyDictionaries() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The parent of the files folder is the app's data folder; both dictionaries are copied
		// there before SetWordLibPath is given their paths.
		String dir = context.getFilesDir().getParentFile().getPath();
		copy(context, R.raw.word_chs, dir + "/gpenwordchs.dic");
		copy(context, R.raw.word_cht, dir + "/gpenwordcht.dic");
		mLenovoWord = new LenovoWord();
		mLenovoWord.SetWordLibPath(dir + "/gpenwordchs.dic", dir + "/gpenwordcht.dic");
	}

	private static void copy(Context context, int id, String path) throws Exception {
		InputStream is = context.getResources().openRawResource(id);
		FileOutputStream fos = new FileOutputStream(path);
		byte[] buffer = new byte[8192];
		int count;
		// read returns -1 at the end of the stream, so the loop stops there or on a read of 0
		// bytes.
		while ((count = is.read(buffer)) > 0) {
			fos.write(buffer, 0, count);
		}
		fos.close();
		is.close();
	}

	private List<String> words(String character, int mode) {
		// Every lookup passes the same -1 and LenovoType.ALL, so only the character and the mode
		// vary between cases.
		return mLenovoWord.getWordList(character, -1, LenovoWord.LenovoType.ALL, mode);
	}

	@Test
	public void wordsFollowTheCharacterInEachStyle() {
		assertEquals(Arrays.asList("家", "际", "内", "外", "庆", "王", "民"), words("国", LenovoWord.SIMPLIFIED_ONLY));
		assertEquals(Arrays.asList("家", "際", "內", "外", "慶", "王", "民"), words("國", LenovoWord.TRADITIONAL_ONLY));
		// mixed: the traditional words go in after their simplified ones; a character of one
		// dictionary only gives that dictionary's words
		assertEquals(Arrays.asList("平", "谐", "諧", "气", "氣"), words("和", LenovoWord.SIM_TRA_MIXED));
		assertEquals(words("国", LenovoWord.SIMPLIFIED_ONLY), words("国", LenovoWord.SIM_TRA_MIXED));
		assertEquals(words("國", LenovoWord.TRADITIONAL_ONLY), words("國", LenovoWord.SIM_TRA_MIXED));

		assertTrue(words("鼠", LenovoWord.SIMPLIFIED_ONLY).isEmpty());
		assertTrue(words("鼠", LenovoWord.TRADITIONAL_ONLY).isEmpty());
		assertTrue(words("鼠", LenovoWord.SIM_TRA_MIXED).isEmpty());
	}

	// a letter or digit has no index in either dictionary: nothing shows, and each lookup closes
	// the file it opened
	@Test
	public void lookupWithoutIndexClosesTheLibrary() {
		// This counts the descriptors the process has open. A leak of one per lookup would add 100
		// over the loop, so a margin of 10 leaves room for unrelated files.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			assertTrue(words("a", LenovoWord.SIMPLIFIED_ONLY).isEmpty());
			assertTrue(words("1", LenovoWord.TRADITIONAL_ONLY).isEmpty());
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	@Test
	public void chosenWordMovesForward() {
		// 人: 们 民 生 口 家 类 员 才 民币 工智能 心 物 间
		mLenovoWord.adjustWordPosition("人", "间", LenovoWord.SIMPLIFIED_ONLY); // 12 -> 5
		assertEquals(5, words("人", LenovoWord.SIMPLIFIED_ONLY).indexOf("间"));
		mLenovoWord.adjustWordPosition("人", "工智能", LenovoWord.SIMPLIFIED_ONLY); // 10 -> 5
		mLenovoWord.adjustWordPosition("人", "家", LenovoWord.SIMPLIFIED_ONLY); // 4 -> 0
		// Worked order: after 间 moves to 5, 工智能 goes to 5 and pushes 间 to 6, then 家 moves from 4
		// to 0.
		assertEquals(Arrays.asList("家", "们", "民", "生", "口", "工智能", "间", "类", "员", "才", "民币", "心", "物"),
				words("人", LenovoWord.SIMPLIFIED_ONLY));

		mLenovoWord.adjustWordPosition("國", "民", LenovoWord.TRADITIONAL_ONLY); // 6 -> 1
		assertEquals(Arrays.asList("家", "民", "際", "內", "外", "慶", "王"), words("國", LenovoWord.TRADITIONAL_ONLY));
		// Reordering the traditional dictionary leaves the simplified list unchanged.
		assertEquals(Arrays.asList("家", "际", "内", "外", "庆", "王", "民"), words("国", LenovoWord.SIMPLIFIED_ONLY));
	}
}
