/*
 * Joins a parsed prefix and a trailing segment into one apostrophe-separated spelling and orders
 * spellings by the psb score. Equality and hashing use the joined text, so two objects can be
 * equal yet compare nonzero.
 */
package net.zenlarel.pinyin;

/**  
 * 
 * A data structure for a phoneme 
 * 
 */
public class Spelling implements Comparable<Spelling> {
	public static final String TAG = "Spelling";
	
	public Spelling() {
		spl_parsed = "";
		last_spl = "";
		numOfSpl = 0;
		psb = 65535;
	}

	public Spelling(String spl) {
		if (spl != null) {
			spl_parsed = new String(spl);
		} else {
			spl_parsed = "";
		}
		last_spl = "";
		numOfSpl = 0;
		psb = 65535;
	}
	
	@Override
	public String toString() {
		if (spl_parsed.length() == 0) {
			return last_spl;
		}
		
		
		if (last_spl.length() == 0) {
			return spl_parsed;
		}
		
		// The separator is not doubled: "ni'" plus "hao" and "ni" plus "hao" both give "ni'hao".
		if (spl_parsed.endsWith("'")) {
			return spl_parsed + last_spl;
		} else {
			return spl_parsed + "'" + last_spl;
		}
	}
	
	public boolean isValid() {
		return numOfSpl <= 4;
	}

	public int compareTo(Spelling spl) {
		// Smaller psb sorts first, so the default 65535 ranks after lower scores.
		return psb - spl.psb;
	}

	@Override
	public boolean equals(Object spl) {
		return spl != null && this.toString().equals(spl.toString());
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	public int psb;
	public String spl_parsed;
	public String last_spl;
	public int numOfSpl;
}
