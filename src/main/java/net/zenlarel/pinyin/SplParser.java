/*
 * Turns phone-keypad digit presses into candidate pinyin segmentations, using one trie shared by
 * all instances. Each queued Spelling keeps finished syllables in spl_parsed, joined by
 * apostrophes, and the syllable still being typed in last_spl. addKey expands every candidate by
 * the new key's letters breadth-first, key 1 acts as a separator, and delKey rebuilds state by
 * resetting and replaying stored keys.
 */
package net.zenlarel.pinyin;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SplParser {
	static SpellingTrie splTrie;
	public static final int MAX_KEY_SIZE = 24;
	
	// 每个数字键: {字母个数, 字母相对'a'的偏移...}
	static int[][] keyLetters =
    {
        {0},{0},{3,0,1,2},
        {3,3,4,5},{3,6,7,8},{3,9,10,11},
        {3,12,13,14},{4,15,16,17,18},{3,19,20,21},
        {4,22,23,24,25}
    };
	
	public List<String> firstSplList = new ArrayList<String>();

	public Queue<Spelling> spls = new LinkedList<Spelling>();
	private Spelling spelling;
	int[] mKeys;
	int mKeyLen; // 按键个数
	
	int splNum;
	public static final String TAG = "SplParser";

	public SplParser() {
		if (splTrie == null)
			splTrie = new SpellingTrie();
		splNum = 0;
		mKeys = new int[MAX_KEY_SIZE];
		mKeyLen = 0;
	}
	
	/**
	 * Returns -1 for a rejected key, 1 when no candidate survives and 0 otherwise; only accepted
	 * keys advance mKeyLen, and presses past MAX_KEY_SIZE are parsed but not recorded.
	 */
	public int addKey(int key) {
		int ret = -1;
		if (key < 1 || key > 9) {
			return ret;
		}
		if (mKeyLen < MAX_KEY_SIZE) {
			mKeys[mKeyLen] = key;
		}
		
		if (splNum == 0) {
			ret = addFirstKey(key); // 得到key相对应的声母
		} else {
			if (key == 1) { // '
				ret = addSeparator();
			} else {
				int size = spls.size(); // 过一遍所有可能的音节，得到所有可能的组合，然后加入到可能的组合候选队列
				// The size is taken first so only candidates present before this key are
				// processed: each is peeked, its extensions are offered at the tail, then it is
				// polled.
				for (int i = 0; i < size; i++) {
					spelling = spls.peek(); 
					// An empty last_spl follows a separator, so the key may only start a new
					// syllable.
					if (spelling.last_spl.length() == 0) {
						for (int j = 0; j < keyLetters[key][0]; j++) { // 开始枚举key对应的可能的字母,首先得保证声母合法
							char c = (char) (keyLetters[key][j + 1] + 'a');
							if (this.isValidFirstChar(c)) {
								Spelling spl = new Spelling(spelling.spl_parsed);
								spl.last_spl = String.valueOf(c);
								spl.numOfSpl = spelling.numOfSpl + 1;
								if (spl.isValid())
									spls.offer(spl);
							}
						}
						spls.poll();
					} else {
						for (int j = 0; j < keyLetters[key][0]; j++) {
							char c = (char) (keyLetters[key][j + 1] + 'a');
							String py = spelling.last_spl + c;
							if (splTrie.contains(py)) { // 此音节在前缀树中
								Spelling spl;
								// A leaf cannot grow further, so the syllable is committed at
								// once, e.g. parsed "ni" and py "hao" become "ni'hao".
								if (splTrie.isEndSpl(py)) {  // 【此音节】在前缀树中对应的节点是终结节点，则并入spl_parsed
									if (spelling.spl_parsed.length() == 0)
										spl = new Spelling(py);
									else if (spelling.spl_parsed.endsWith("'"))
										spl = new Spelling(spelling.spl_parsed + py);
									else
										spl = new Spelling(spelling.spl_parsed + "'" + py);
								} else { // 非终结节点，继续迭代循环 
									spl = new Spelling(spelling.spl_parsed);
									spl.last_spl = py;
								}
								spl.numOfSpl = spelling.numOfSpl;
								spls.offer(spl);
							}
							else if (this.isValidFirstChar(c) && (this.isHalfSpl(spelling.last_spl) || this.isFullSpl(spelling.last_spl))) {
								Spelling spl;
								if (spelling.spl_parsed.length() == 0)
									spl = new Spelling(spelling.last_spl);
								else if (spelling.spl_parsed.endsWith("'"))
									spl = new Spelling(spelling.spl_parsed + spelling.last_spl);
								else
									spl = new Spelling(spelling.spl_parsed + "'" + spelling.last_spl);
								spl.last_spl = String.valueOf(c);
								spl.numOfSpl = spelling.numOfSpl + 1;
								if (spl.isValid())
									spls.offer(spl);
							}
						}
						spls.poll();
					}
				} // end for
				if (spls.isEmpty())
					ret = 1;
				else 
					ret = 0;
			} // endif key != 1
		} // splNum == 0
		if (ret != -1 && mKeyLen < MAX_KEY_SIZE)
			mKeyLen++;
		return ret;
	}
	
	private int addSeparator() {
		int ret = -1;
		// Rejects two separators in a row; mKeyLen is at least 1 here because the first key was
		// accepted.
		if (mKeys[mKeyLen-1] == 1)
			return ret;
		int size = spls.size();
		for (int i = 0; i < size; i++) {
			spelling = spls.peek();
			if (spelling.last_spl.length() == 0) {
				if (!spelling.spl_parsed.endsWith("'")) // 防止''
					spelling.spl_parsed += "'";
				spls.poll();
				spls.offer(spelling);
				continue;
			}
			
			// Pending letters that are neither an initial nor a complete spelling cannot end a
			// syllable, so the candidate is dropped.
			if (!(this.isHalfSpl(spelling.last_spl) || isFullSpl(spelling.last_spl))) // 判断是否是合法拼音
				spls.poll();
			else {
				if (spelling.spl_parsed.length() == 0) 
					spelling.spl_parsed = spelling.last_spl + "'";
				else if (spelling.spl_parsed.endsWith("'")) 
					spelling.spl_parsed += spelling.last_spl + "'";
				else 
					spelling.spl_parsed += "'" + spelling.last_spl + "'";
				spelling.last_spl = "";
				spls.poll();
				spls.offer(spelling);
			}
		}
		if (spls.isEmpty())
			ret = 1;
		else 
			ret = 0;
		return ret;
	}
	
	public void reset() {
		firstSplList.clear();
		spls.clear();
		splNum = 0;
		mKeyLen = 0;
	}
	
	/**
	 * The queue cannot be undone step by step, so all keys but the last are copied out, the parser
	 * is reset and they are replayed.
	 */
	public boolean delKey() {
		boolean ret = true;
		if (mKeyLen == 0)
			ret = false;
		else if (mKeyLen == 1)
			reset();
		else {
			int len = mKeyLen - 1;
			int[] keys = new int [len];
			for (int i = 0; i < len; i++) {
				keys[i] = mKeys[i];
			}
			reset();
			for (int i = 0; i < len; i++) {
				addKey(keys[i]);
			}
		}
		return ret;
	}
	
	/**
	 * True for one letter other than u, v or i, or for ch, sh, zh; "zz" gives false.
	 */
	private boolean isHalfSpl(String spl) {
		boolean ret = false;
		if (spl.length() > 2 || spl.length() < 1)
			return ret;
		char c0 = spl.charAt(0);
		if (this.isValidFirstChar(c0))
			if (spl.length() == 1)
				ret = true;
			else {
				char c1 = spl.charAt(1);
				if ((c0 == 'c' || c0 == 's' || c0 == 'z') && (c1 == 'h')) {
					ret = true;
				}
			}
				
		return ret;
		
	}
	
	private boolean isFullSpl(String spl) {
		return splTrie.isFullSpl(spl);
	}

	private boolean isValidFirstChar(char c) {
		if (c == 'u' || c == 'v' || c == 'i')
			return false;
		return true;
	}

	/**
	 * Earlier candidates are discarded and u, v, i are skipped, so key 8 (t, u, v) seeds only "t".
	 */
	private int addFirstKey(int key) {
		int ret = -1;
		if (key < 2 || key > 9)
			return ret;
		ret = 0; // key是2-9
		if (!spls.isEmpty()) {
			spls.clear();
		}
		for (int k = 0; k < keyLetters[key][0];k++) {
			char c = (char) (keyLetters[key][k + 1] + 'a');
			if (this.isValidFirstChar(c)) {
				Spelling spelling = new Spelling();
				spelling.last_spl = String.valueOf(c);
				spelling.numOfSpl = 1;
				spls.offer(spelling);
			}
		}
		splNum = 1;
		return ret;
	}
}
