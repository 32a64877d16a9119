package net.zenlarel.pinyin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.zenlarel.android.cappuccino.R;
import android.content.Context;
import android.util.Log;

/**
 * Pinyin engine of the QWERTY and T9 pinyin keyboards. The dictionary res/raw/gpen_py_dict holds
 * one entry a line, its syllables and then the word ("ni hao 你好"), most frequent first.
 * A spelling is syllables joined by ' ("ni'hao"); its last syllable may be cut short ("ni'h").
 */
public class PinyinIME {
	public static final String TAG = "PinyinIME";

	public SplParser mSplParser;
	// Each entry: syllables, then the word last.
	private List<String[]> mEntries = new ArrayList<String[]>();
	/**
	 * The QWERTY letters, set by imAddLetters and replaced whole each time.
	 */
	private String mLetters = "";
	// The parser's spellings, best first (Spelling.psb is the rank of their first word).
	private List<Spelling> mSpellings = new ArrayList<Spelling>();
	private List<String> mSplList = new ArrayList<String>();

	public PinyinIME(Context context) {
		mSplParser = new SplParser();
		try {
			// Line order is the frequency rank. After a read error, the entries read so far stay
			// and lookups use only them.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context
					.getResources().openRawResource(R.raw.gpen_py_dict), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				mEntries.add(line.split(" "));
			reader.close();
		} catch (IOException e) {
			Log.e(TAG, "cannot read the pinyin dictionary", e);
		}
	}

	public void reset() {
		mLetters = "";
		mSpellings = new ArrayList<Spelling>();
		mSplList = new ArrayList<String>();
		mSplParser.reset();
	}

	public void resetIME() {
		reset();
	}

	/**
	 * QWERTY: the words of the typed letters.
	 */
	public List<String> getWordList(StringBuilder letters) {
		imAddLetters(letters.toString());
		return getWordList();
	}

	public void imAddLetters(String spelling) {
		mLetters = spelling;
	}

	public List<String> getWordList() {
		List<String> spls = new ArrayList<String>();
		spls.add(mLetters);
		return getWordListAllT9(spls);
	}

	/**
	 * The words of any of the spellings, most frequent first.
	 */
	public List<String> getWordListAllT9(List<String> spellings) {
		List<String[]> patterns = new ArrayList<String[]>();
		for (String spl : spellings)
			patterns.add(split(spl));
		// Keeps dictionary order, so the most frequent come first, and drops a word that several
		// entries share.
		Set<String> words = new LinkedHashSet<String>();
		for (String[] entry : mEntries) {
			for (String[] pattern : patterns) {
				if (matches(entry, pattern)) {
					words.add(entry[entry.length - 1]);
					// One matching spelling is enough for this entry.
					break;
				}
			}
		}
		return new ArrayList<String>(words);
	}

	/**
	 * T9: false when the key is refused, and then the spellings stay as they were.
	 */
	public boolean addNewKey(int key) {
		int ret = mSplParser.addKey(key);
		// No spelling survived: the parser replays the keys before this one.
		if (ret == 1)
			mSplParser.delKey();
		// -1 changed nothing, so the spellings stay. After 0 or 1 they are rebuilt from the
		// parser's keys.
		if (ret != -1)
			updateSpellings();
		return ret == 0;
	}

	public void delLastKey() {
		mSplParser.delKey();
		updateSpellings();
	}

	/**
	 * The spellings whose first syllable is first, best first.
	 */
	public List<String> getSplList(String first) {
		mSplList = new ArrayList<String>();
		for (Spelling spl : mSpellings) {
			String s = spl.toString();
			// Only the first syllable is compared. The parser may give the same string twice, so
			// repeats are dropped.
			if (s.split("'")[0].equals(first) && !mSplList.contains(s))
				mSplList.add(s);
		}
		return mSplList;
	}

	/**
	 * The spellings last listed by getSplList(first) or getSplListAll(): the spelling popup shows
	 * the first of them and its index picks from them.
	 */
	public List<String> getSplList() {
		return mSplList;
	}

	public List<String> getSplListAll() {
		mSplList = new ArrayList<String>();
		for (Spelling spl : mSpellings) {
			if (!mSplList.contains(spl.toString()))
				mSplList.add(spl.toString());
		}
		return mSplList;
	}

	/**
	 * What follows history in the dictionary's words: first after the whole of it, then after its
	 * last character.
	 */
	public List<String> getPredicts(String history) {
		Set<String> predicts = new LinkedHashSet<String>();
		// history must not be empty, or substring throws. With one character both heads are equal
		// and the set drops the repeats.
		String[] heads = { history, history.substring(history.length() - 1) };
		for (String head : heads) {
			for (String[] entry : mEntries) {
				String word = entry[entry.length - 1];
				// Longer only, so a prediction is never empty.
				if (word.length() > head.length() && word.startsWith(head))
					predicts.add(word.substring(head.length()));
			}
		}
		return new ArrayList<String>(predicts);
	}

	/**
	 * Sorts the parser's spellings by their most frequent word (none: last) and lists their first
	 * syllables.
	 */
	private void updateSpellings() {
		mSpellings = new ArrayList<Spelling>(mSplParser.spls);
		for (Spelling spl : mSpellings) {
			String[] pattern = split(spl.toString());
			int i = 0;
			// When no entry matches, i ends at mEntries.size(), which is above the rank of any
			// match.
			while (i < mEntries.size() && !matches(mEntries.get(i), pattern))
				i++;
			spl.psb = i;
		}
		Collections.sort(mSpellings);
		// Rebuilt in rank order, with no repeats.
		mSplParser.firstSplList.clear();
		for (Spelling spl : mSpellings) {
			String first = spl.toString().split("'")[0];
			if (!mSplParser.firstSplList.contains(first))
				mSplParser.firstSplList.add(first);
		}
	}

	/**
	 * Splits a spelling into syllables: full ones, and where a ' or the end follows, one that
	 * may be cut short ("n'h", "zhongg" gives zhong and g). A full syllable gets "=" before it:
	 * it matches itself only, unless it is the last and no ' follows it. Letters that spell
	 * nothing stay whole and match no word.
	 */
	private String[] split(String spelling) {
		List<String> syls = new ArrayList<String>();
		for (String piece : spelling.split("'")) {
			int n = piece.length();
			// next[i]: where the syllable that starts at i ends, -1 if the rest spells nothing.
			int[] next = new int[n + 1];
			for (int i = n - 1; i >= 0; i--) {
				next[i] = -1;
				// The rest of the piece counts if the trie contains it, so the last syllable may
				// be cut short.
				if (SplParser.splTrie.contains(piece.substring(i)))
					next[i] = n;
				// Tries the longest full syllable first, up to six letters. j == n was already
				// covered by the contains check.
				for (int j = Math.min(n - 1, i + 6); j > i && next[i] < 0; j--) {
					if (next[j] >= 0 && SplParser.splTrie.isFullSpl(piece.substring(i, j)))
						next[i] = j;
				}
			}
			// Keeps an unsplittable piece whole. Otherwise next[0] stays -1 and the loop below
			// would call substring(0, -1).
			if (n > 0 && next[0] < 0)
				next[0] = n;
			for (int i = 0; i < n; i = next[i])
				syls.add(piece.substring(i, next[i]));
		}
		String[] pattern = new String[syls.size()];
		for (int i = 0; i < pattern.length; i++) {
			String syl = syls.get(i);
			// A trailing ' closes the last syllable: "ni'" matches ni only.
			boolean open = i == pattern.length - 1 && !spelling.endsWith("'");
			pattern[i] = SplParser.splTrie.isFullSpl(syl) && !open ? "=" + syl : syl;
		}
		return pattern;
	}

	private boolean matches(String[] entry, String[] pattern) {
		// The syllable counts must be equal, so an empty pattern matches only entries without
		// syllables.
		if (entry.length - 1 != pattern.length)
			return false;
		for (int i = 0; i < pattern.length; i++) {
			// "=" needs the same syllable. An open syllable needs only a prefix of it.
			if (pattern[i].startsWith("=") ? !pattern[i].equals("=" + entry[i])
					: !entry[i].startsWith(pattern[i]))
				return false;
		}
		return true;
	}
}
