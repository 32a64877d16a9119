/*
 * Builds a 26-way prefix tree over the strings in KeyValues.TABLE and answers lookups on it. Each
 * lookup walks down from head one letter at a time: whether a string is a path, whether it ends an
 * inserted spelling, or whether its node has no children.
 */
package net.zenlarel.pinyin;

public class SpellingTrie {
	SpellingNode head;
	static final int MAX = 26;
	/**
	 * Letters are indexed as c - 'a', so every input must lie in 'a'..'z' or the sons array index
	 * goes out of bounds.
	 */
	static final int MIN_KEY = 'a';

	public SpellingTrie(){
		head = createNewNode();
		int len = KeyValues.TABLE.length;
		for (int i = 0; i < len; i++)
			insert(KeyValues.TABLE[i]);
	}
	
	public class SpellingNode {
		int		numOfSon;	// 总共子节点数目
		boolean		isFullSpl;	// 是否为完整拼音的结尾
		public SpellingNode[] sons;
		public SpellingNode (){	
			numOfSon = 0;
			isFullSpl = false;
		}
	}

	SpellingNode createNewNode() {
		SpellingNode node = new SpellingNode();
		node.sons = new SpellingNode[MAX];
		return node;
	}

	void insert(String spl) {
		int len = spl.length();
		SpellingNode p = head;
		for (int i = 0; i < len; i++) {
			int index = spl.charAt(i) - MIN_KEY;
			if (p.sons[index] == null) {
				SpellingNode node = createNewNode();
				p.sons[index] = node;
				p.numOfSon++;
				p = p.sons[index];
				if (i == len - 1)
					p.isFullSpl = true;
			} else {
				p = p.sons[index];
				if (i == len - 1)
					p.isFullSpl = true;
			}
		}
	}

	/**
	 * True for any prefix of an inserted spelling, not only complete ones; the empty string gives
	 * true because p stays at head.
	 */
	boolean contains(String spl) {
		boolean flag = false;
		SpellingNode p = head;
		int len = spl.length();
		for (int i = 0; i < len;i++) {
			int index = spl.charAt(i) - MIN_KEY;
			if (p.sons[index] == null) 
				return flag;
			else {
				p = p.sons[index];
			}
		}
		if (p != null) {
			flag = true;
		}
		return flag;
	}

	SpellingNode find(String spl) {
		SpellingNode p = head;
		int len = spl.length();
		for (int i = 0; i < len; i++) {
			int index = spl.charAt(i) - MIN_KEY;
			if (p.sons[index] == null) {
				p = null;
				break;
			} else {
				p = p.sons[index];
			}
		}
		return p;
	}
	
	boolean isFullSpl(String spl) {
		SpellingNode node = find(spl);
		if (node != null && node.isFullSpl)
			return true;
		return false;
	}

	/**
	 * Also true when the string is absent, so only after contains succeeds does true mean a leaf.
	 */
	boolean isEndSpl(String spl) {
		SpellingNode node = find(spl);
		if (node == null || node.numOfSon <= 0)
			return true;
		return false;
	}
	
	
	
}
