/*
 * Looks up and reorders candidate words that follow a given first Chinese character, read from
 * binary dictionary files. The character maps through its GB2312 or BIG5 code to an index, which
 * selects a 24-byte entry in a table at the file start; the entry points at a run of 16-byte word
 * records of up to four character indexes, a count and a frequency. getWordList finds the index,
 * getLenovoWord reads and filters records, and getWordListFromLib turns each back into a string
 * without its first character. adjustWordPosition moves one word forward and rewrites those
 * records. The library paths are static and shared, set through SetWordLibPath.
 */
package net.zenlarel.scutgPen.IM;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

public class LenovoWord
{
	private static final String TAG = "LenovoWord";

	/**
	 * These select the library file and the GB or BIG5 encoding throughout; any other value is
	 * treated as simplified, except SIM_TRA_MIXED in getWordList and adjustWordPosition.
	 */
	static final int CHINESE_SIMPLIFIED = 1;
	static final int CHINESE_TRADITIONAL = 2;

	/**
	 * These are the counts of level-1 and of all hanzi in GB2312; the GB index keeps level-1
	 * characters below GB1 and shifts every later one down by five.
	 */
	static final int GB1 = 3755;		// GB1 = 3755
	static final int GB2 = 6763;		// GB2 = 6763
	
	/**
	 * Byte sizes of one word record and of one index-table entry; entry n starts at byte n *
	 * WORDINFOSIZE.
	 */
	static final short WORDSIZE = 16;
	static final short WORDINFOSIZE = 24;
	static final short ADDWORDSIZE = 24;

	/**
	 * Per instance, unlike the library paths, and refilled only by a getLenovoWord call that finds
	 * at least one word.
	 */
	private Vector<tagWord> m_vResult;

	/**
	 * Static, so a path set through one instance is seen by all; this one is opened for simplified
	 * lookups and the B path for traditional ones.
	 */
	private static String m_sWordLibPath;
	private static String m_sWordLibPathB;
	
	/**
	 * wordCount is -1 with a null array when the file is missing or reading fails, 0 with a null
	 * array when the entry has no words, and otherwise the length of wordArray.
	 */
	public class ResultClass{
		tagWord[] wordArray;
		int wordCount; 
	};
	
	public LenovoWord()
	{
		m_vResult = new Vector<tagWord>();
	}
	

	/**
	 * Both paths must be set before lookups: a null path makes new File throw, which the readers
	 * catch, so every lookup comes back empty.
	 */
	public void SetWordLibPath(String _sWordLibPath, String _sWordLibPathB) {
		 m_sWordLibPath = _sWordLibPath;
		 m_sWordLibPathB = _sWordLibPathB;
    }

	
	/**
	 * Decoded 24-byte entry, all little-endian: bytes 0-1 uIndex, 2-3 uCount, 4-7 uAddress, 12-15
	 * and 16-19 the two manual addresses, 20-21 uManCount, 22-23 uDelManCount; bIsManual is true
	 * when byte 8 or byte 11 is nonzero.
	 */
	public static class WordInfo
	{
		public  int uIndex;
		public  int uCount;
		public  long uAddress;
		public  boolean bIsManual;

		public  long uManAddress;
		public  long uLastManAddress;
		public  int uManCount;
		public  int uDelManCount;
	};

	/**
	 * uCharCount includes the first (key) character, so a stored two-character word yields a
	 * one-character candidate.
	 */
	public class tagWord
	{
		public int[] uChar = new int[4];
		public int uCharCount;

		/**
		 * Only the first uCharCount indexes are compared, so slots past the count may differ. It
		 * takes a tagWord rather than Object, so it serves direct calls, not collection lookups.
		 */
		public boolean equals(tagWord k)
		{
			if (k.uCharCount == uCharCount)
			{
				int ans = 0;
				for (int i = 0; i < uCharCount; i++)
				{
					if (uChar[i] != k.uChar[i]) ans++;
				}
				if (ans == 0) return true;
				else return false;
			}
			else return false;
		}
		public int elementAt(int k)
		{
			return uChar[k];
		}
		
	};
	
	public class WordWithFrequence
	{
		public tagWord word;
		public long uFrequence;

		public WordWithFrequence()
		{
			word = new tagWord();
		}
		public boolean equals(WordWithFrequence k)
		{
			if (word.uCharCount == k.word.uCharCount)
			{
				for (int i = 0; i < k.word.uCharCount; i++)
				{
					if (word.uChar[i] != k.word.uChar[i]) return false;
				}
				return true;
			}
			else return false;
		}
		/**
		 * Characters are copied only when the source has two to four of them; any other count
		 * leaves this word with uCharCount 0, while the frequency is always copied. Returns this
		 * for chaining.
		 */
		public WordWithFrequence copyFrom(WordWithFrequence k)
		{
			if (k.word.uCharCount <= 4 && k.word.uCharCount >= 2)
			{
				for (int i = 0; i < k.word.uCharCount; i++)
				{
					word.uChar[i] = k.word.uChar[i];
				}
				word.uCharCount = k.word.uCharCount;
			}
			else
				word.uCharCount = 0;
			uFrequence = k.uFrequence;

			return this;
		}
		/**
		 * Strict comparison, so equal frequencies give false both ways.
		 */
		public boolean lessThan(WordWithFrequence k)
		{

			if (uFrequence < k.uFrequence)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
	};

	public class AddWord
	{
		public WordWithFrequence word;
		public int uAddress;
		public boolean bDelete;
	};
	
	/**
	 * Orders by ascending frequency; index keeps the record's position within its entry's run.
	 */
	public class WordWithIndex implements Comparator<WordWithIndex>
	{
		public WordWithFrequence word;
		public long index;

		public int compare(WordWithIndex object1, WordWithIndex object2)
		{
			long freq1 = object1.word.uFrequence;

			long freq2 = object2.word.uFrequence;

			return (freq1 > freq2 ? 1 : (freq1 < freq2 ? -1 : 0));

		}
	}

	/**
	 * Same ascending-frequency order on raw Objects; both arguments must be WordWithIndex or the
	 * casts throw ClassCastException.
	 */
	public class FrequenceComparator implements Comparator{

		public int compare(Object object1, Object object2)
		{
			long freq1 = ((WordWithIndex)object1).word.uFrequence;

			long freq2 = ((WordWithIndex)object2).word.uFrequence;

			return (freq1 > freq2 ? 1 : (freq1 < freq2 ? -1 : 0));

		}
		
	}
	
	/**
	 * Returns uCount plus uManCount for one entry of the simplified library; the B library is not
	 * read here. Any exception, including a missing file or null path, yields 0.
	 */
	public int CountWordByIndex(int index) {

		int wordCount = 0;
		RandomAccessFile oWordLibFile = null;
		try {
			File file = new File(m_sWordLibPath);
			oWordLibFile = new RandomAccessFile(file, "rw");

			WordInfo wordInfo = new WordInfo();
			oWordLibFile.seek(index * WORDINFOSIZE);
			byte[] buffer = new byte[WORDINFOSIZE];
			oWordLibFile.read(buffer, 0, WORDINFOSIZE);
			wordInfo.uIndex = ((buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8));
			wordInfo.uCount = ((buffer[2] & 0xff) | ((buffer[3] & 0xff) << 8));
			wordInfo.uAddress = (((buffer[4] & 0xffL) | ((buffer[5] & 0xffL) << 8) | ((buffer[6] & 0xffL) << 16) | ((buffer[7] & 0xffL) << 24)));

			boolean bIsManual = (buffer[8] != 0) | (buffer[11] != 0);
			if (bIsManual) { 	
				wordInfo.bIsManual = true;
			}else {
				wordInfo.bIsManual = false;
			}
			
			wordInfo.uManAddress = (((buffer[12] & 0xffL) | ((buffer[13] & 0xffL) << 8) | ((buffer[14] & 0xffL) << 16) | ((buffer[15] & 0xffL) << 24)));
			wordInfo.uLastManAddress = (((buffer[16] & 0xffL) | ((buffer[17] & 0xffL) << 8) | ((buffer[18] & 0xffL) << 16) | ((buffer[19] & 0xffL) << 24)));
			wordInfo.uManCount = ((buffer[20] & 0xff) | ((buffer[21] & 0xff) << 8));
			wordInfo.uDelManCount = ((buffer[22] & 0xff) | ((buffer[23] & 0xff) << 8));
	
			oWordLibFile.close();
			

			// Example: uCount 12 and uManCount 3 give 15.
			wordCount = wordInfo.uCount + wordInfo.uManCount;
		} catch (Exception e) {
			closeLib(oWordLibFile);
		}
		return wordCount;
	}
	
	/**
	 * Count -1 asks for every matching word and a larger count is clamped to the number found;
	 * Ltype keeps all records for LenovoType.ALL, otherwise only those whose uCharCount equals it.
	 */
	private ResultClass getLenovoWord(int index,int Count,int Ltype, int mode) 
	{

		ResultClass pResult = new ResultClass();
		RandomAccessFile oWordLibFile = null;
		try
		{
			File file;
			
			switch (mode) {
			case CHINESE_SIMPLIFIED:
				file = new File(m_sWordLibPath);
				break;
			case CHINESE_TRADITIONAL:
				file = new File(m_sWordLibPathB);
				break;
			default:
				file = new File(m_sWordLibPath);
				break;

			}
			// A missing file is reported like a read failure, with -1.
			if(file.exists() == false)
			{
				pResult.wordArray = null;
				pResult.wordCount = -1;
			}
			else
			{
				oWordLibFile = new RandomAccessFile(file, "rw");
				WordInfo wordInfo = new WordInfo();
				// An index of -1 gives a negative seek, which throws IOException and ends in the
				// catch below with wordCount -1.
				oWordLibFile.seek(index * WORDINFOSIZE);

				byte[] buffer = new byte[WORDINFOSIZE];
				oWordLibFile.read(buffer, 0, WORDINFOSIZE);
				wordInfo.uIndex = ((buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8));
				wordInfo.uCount = ((buffer[2] & 0xff) | ((buffer[3] & 0xff) << 8));
				wordInfo.uAddress = (((buffer[4] & 0xffL) | ((buffer[5] & 0xffL) << 8) | ((buffer[6] & 0xffL) << 16) | ((buffer[7] & 0xffL) << 24)));

				boolean bIsManual = (buffer[8] != 0) | (buffer[11] != 0);
				if (bIsManual) { 	
					wordInfo.bIsManual = true;
				}else {
					wordInfo.bIsManual = false;
				}
				
				wordInfo.uManAddress = (((buffer[12] & 0xffL) | ((buffer[13] & 0xffL) << 8) | ((buffer[14] & 0xffL) << 16) | ((buffer[15] & 0xffL) << 24)));
				wordInfo.uLastManAddress = (((buffer[16] & 0xffL) | ((buffer[17] & 0xffL) << 8) | ((buffer[18] & 0xffL) << 16) | ((buffer[19] & 0xffL) << 24)));
				wordInfo.uManCount = ((buffer[20] & 0xff) | ((buffer[21] & 0xff) << 8));
				wordInfo.uDelManCount = ((buffer[22] & 0xff) | ((buffer[23] & 0xff) << 8));

				// Word records are contiguous from uAddress, so one read after this seek fetches
				// the whole run.
				oWordLibFile.seek(wordInfo.uAddress);

				int uCount = wordInfo.uCount + wordInfo.uManCount;
				if (uCount == 0)
				{
					pResult.wordArray = null;
					pResult.wordCount = 0;
					oWordLibFile.close();
				}
				else
				{

					// Each slot starts as an empty word; for an entry flagged manual no records
					// are read here, so its words keep uCharCount 0 and getWordListFromLib skips
					// them.
					WordWithFrequence[] pWords = new WordWithFrequence[uCount];
					for(int pwi = 0; pwi < uCount; pwi++){
						pWords[pwi] = new WordWithFrequence();
					}
					
					if (!wordInfo.bIsManual)
					{
						// At most 30 records are read, and uCount is lowered too, so the filter
						// below sees only those.
						if (uCount > 30) uCount = 30;
						byte[] fBuffer = new byte[uCount * WORDSIZE];
						oWordLibFile.read(fBuffer, 0, uCount * WORDSIZE);
						for (int ui = 0; ui < uCount; ui++)
						{
							int offset = ui * WORDSIZE;
							// Record layout: four little-endian 16-bit character indexes in bytes
							// 0-7, count in 8-9, frequency in 12-15; bytes 10-11 are not read.
							pWords[ui].word.uChar[0] = (fBuffer[offset + 0] & 0xff) | ((fBuffer[offset + 1] & 0xff) << 8);
							pWords[ui].word.uChar[1] = (fBuffer[offset + 2] & 0xff) | ((fBuffer[offset + 3] & 0xff) << 8);
							pWords[ui].word.uChar[2] = (fBuffer[offset + 4] & 0xff) | ((fBuffer[offset + 5] & 0xff) << 8);
							pWords[ui].word.uChar[3] = (fBuffer[offset + 6] & 0xff) | ((fBuffer[offset + 7] & 0xff) << 8);
							pWords[ui].word.uCharCount = (fBuffer[offset + 8] & 0xff) | ((fBuffer[offset + 9] & 0xff) << 8);
							pWords[ui].uFrequence = (((fBuffer[offset + 12] & 0xffL) | ((fBuffer[offset + 13] & 0xffL) << 8) | ((fBuffer[offset + 14] & 0xffL) << 16) | ((fBuffer[offset + 15] & 0xffL) << 24)));
						}
					
					}
						
					Vector<WordWithIndex> WordVector = new Vector<WordWithIndex>();
					for (int wordIdx = 0; wordIdx < uCount ; wordIdx ++)
					{
						// Example: with Ltype 2 only records of two characters pass, each giving a
						// one-character candidate.
						if (Ltype == LenovoType.ALL || pWords[wordIdx].word.uCharCount == Ltype)
						{
							WordWithIndex w = new WordWithIndex();
							w.word = pWords[wordIdx];
							w.index = wordIdx;
							WordVector.add(w);
						}
					}
					// Example: 7 matching records with Count 5 return the first 5 in file order;
					// Count -1 or 9 returns all 7.
					if (Count == -1)
					{
						Count = WordVector.size();
					}
					else if(Count > WordVector.size())
					{
						Count = WordVector.size();
					}

					int len = WordVector.size();
					if (Count == -1)
					{
						Count = len;
					}
					else if (len <= Count)
					{
						Count = len;
					}
					pResult.wordArray = new tagWord[Count];
					
					for(int wi = 0; wi < Count; wi++){
						pResult.wordArray[wi] = new tagWord();
					}
								
					m_vResult.clear();
					for (int wordIdx = 0; wordIdx < Count; wordIdx ++)
					{
						pResult.wordArray[wordIdx] =  WordVector.elementAt(wordIdx).word.word;
						// Every returned word is also kept in m_vResult, which holds the words of
						// the last lookup only.
						m_vResult.add(pResult.wordArray[wordIdx]);
					}

					pResult.wordCount = Count;

					WordVector.clear();
					oWordLibFile.close();
				}
				
			}
		}
		catch(Exception e)
		{
			pResult.wordArray = null;
			pResult.wordCount = -1;
			e.printStackTrace();
			closeLib(oWordLibFile);
		}
		
		return pResult;
		
	}
	
	/**
	 * The index is the row (lead byte minus 0xB0) times 94 plus the column (trail minus 0xA1).
	 * Only the first two encoded bytes are used, so a longer string is indexed by its first
	 * character. Example: lead 0xD8, trail 0xA1 gives 40*94 = 3760, minus the five-slot gap, 3755.
	 */
	public int GetIndexFromGBChar(String firstWord)
	{
		
		byte[] mbFirstChar;
		try {
			mbFirstChar = firstWord.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
		// ASCII text encodes to one byte and so returns -1.
		if (mbFirstChar.length <= 1)
		{
			return -1;
		}
		// ans is a char, so the compound additions wrap modulo 65536: a lead byte below 0xB0 or a
		// trail below 0xA1 becomes a large value that the upper bound below rejects.
		char ans = 0;
		
		int uCharCode = (((mbFirstChar[0] & 0xff) << 8) + ((mbFirstChar[1] & (0xff))));
		
		ans += ((char)(uCharCode >> 8) - 0xB0) * 94;
		ans += (char)((uCharCode & 0xff) - 0xA1);
		
		// Raw positions 0-3754 are level 1, 3755-3759 the gap, and 3760-6767 become 3755-6762
		// after the shift.
		if (ans < 0 || ans >= GB2 + 5)
		{
			return -1;
		}
		
		// the five unused code points after level 1 are not part of the index
		if (ans >= GB1 && ans <= GB1 + 4)
		{
			return -1;
		}
		
		if (ans >= GB1 + 5) ans -= 5;
		
		return (int)ans;
		
	}


	/**
	 * Each lead byte from 0xA4 has 157 slots: trails 0x40-0x7E fill slots 0-62 and trails
	 * 0xA1-0xFE fill 63-156. Example: 0xA4 0xA1 gives 161 minus 0x62, so 63; 0xA5 0x40 gives
	 * 157+64 minus 0x40, so 157.
	 */
	public int GetIndexFromBIG5Char(String firstWord)
	{
		byte[] mbFirstChar;
		try {
			mbFirstChar = firstWord.getBytes("BIG5");
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
		if (mbFirstChar.length <= 1)
		{
			return -1;
		}
		char ans = 0;
		int BIG5Word = (((mbFirstChar[0] & 0xff) << 8) + ((mbFirstChar[1] & (0xff))));
		ans += ((char)(BIG5Word >> 8) - 0xA4) * 157;
		ans += (char)(BIG5Word & 0xff);
		// A lead byte below 0xA4 wraps the char to a large value and fails this test.
		if (ans < 0x40 || ans >= 5562)
		{
			return -1;
		}
		// trail bytes between 0x7F and 0xA0 are not used by BIG5
		if ((BIG5Word & 0xff) > 0x7E && (BIG5Word & 0xff) < 0xA1)
		{
			return -1;
		}
		else
		{
			// The extra 0x22 is the 34 trail values 0x7F-0xA0, closing the gap between the two
			// trail ranges.
			ans -= (BIG5Word & 0xff) > 0x7E ? 0x40 + 0x22 : 0x40;
			return (int)ans;
		}
		
	}
	

	/**
	 * Inverse of GetIndexFromGBChar: indexes from GB1 up get the five-slot gap added back before
	 * the split into row and column. Example: 3755 becomes 3760, row 40, column 0, so lead 0xD8
	 * and trail 0xA1; the result holds lead then trail.
	 */
	public byte[] GetGBCharFromIndex(int index)
	{
		int code;
		// code holds the trail in its high byte and the lead in its low byte. The byte order is
		// swapped back when filling gbChar.
		if (index >= GB1) code = ((0xA1 + (( index + 5)% 94)) << 8) + (0xB0 + ( (index + 5) / 94));
		else code = ((0xA1 + (index % 94)) << 8) + (0xB0 + (index / 94));
		
		byte[] gbChar = new byte[2];
		
		gbChar[0] = (byte)(code & 0xff);
		gbChar[1] = (byte)((code >> 8) & 0xff);
		
		return gbChar;
	}
	
	/**
	 * Inverse of GetIndexFromBIG5Char: slots above 62 skip the 0x22 unused trail values. Example:
	 * 63 gives trail 0x40+63+0x22 = 0xA1 with lead 0xA4; the lead byte comes first in the result.
	 */
	public byte[] GetBIG5CharFromIndex(int index)
	{
		
		int cLower;
		int cUpper;
		
		byte[] big5Char = new byte[2];
		
		if (index % 157 > 62)
		{
			cLower = 0x40 + (index % 157) + 0x22;
			cUpper = 0xA4 + index / 157;
		}
		else
		{
			cLower = 0x40 + (index % 157);
			cUpper = 0xA4 + index / 157;
			
		}
		
		big5Char[1] = (byte)(cLower & 0xff);
		big5Char[0] = (byte)(cUpper & 0xff);
		
		return big5Char;
	}
	
	/**
	 * Mode 1 uses GB, 2 uses BIG5 and anything else GB, matching the file choice in getLenovoWord.
	 */
	private byte[] getCharByIndex(int index, int mode) {
		byte[] mChar;
		switch (mode) {
		case CHINESE_SIMPLIFIED:
			mChar = GetGBCharFromIndex(index);
			break;
		case CHINESE_TRADITIONAL:
			mChar = GetBIG5CharFromIndex(index);
			break;
		default:
			mChar = GetGBCharFromIndex(index); 
			break;
		}
		
		return mChar;
	}
	
	/**
	 * Each record's character indexes become two-byte codes, the first character is dropped and
	 * the rest is decoded. A missing file or failed read gives an empty list, and records with no
	 * characters are skipped.
	 */
	private ArrayList<String> getWordListFromLib(int index, int count, int Ltype, int mode) 
	{
		ArrayList<String> wordList = new ArrayList<String>();
		
		
		ResultClass pResult = getLenovoWord(index, count, Ltype, mode);
		
		// wordCount 0 with a null array passes on, since the loop below then runs zero times.
		if (pResult.wordArray == null && -1 == pResult.wordCount)
			 return wordList;
		
		byte[] candidateBytes;
		byte[] charBytes;
		int cnt;
		byte[] wordBytes;
		
		cnt = pResult.wordCount;
		for (int i = 0; i < cnt; i++)
		{
			// Eight bytes hold the four possible characters at two bytes each.
			wordBytes = new byte[8];
			int j;
			for(j= 0; j <  pResult.wordArray[i].uCharCount; j ++)
			{
				charBytes = getCharByIndex(pResult.wordArray[i].uChar[j], mode);
				wordBytes[j * 2 + 0] = charBytes[0];
				wordBytes[j * 2 + 1] = charBytes[1];
				
			}
			if (j == 0)
				continue;
			
			// the first character is the lookup key itself, so it is left out
			candidateBytes = new byte[(j - 1 ) * 2];
			System.arraycopy(wordBytes, 2, candidateBytes, 0, (j - 1) * 2);
			String candidateString;
			try
			{
				switch (mode) {
				case CHINESE_SIMPLIFIED:
					// GBK covers GB2312, so codes built by GetGBCharFromIndex decode here.
					candidateString = new String(candidateBytes, "GBK");
					break;
				case CHINESE_TRADITIONAL:
					candidateString = new String(candidateBytes, "BIG5");
					break;
				default:
					candidateString = new String(candidateBytes, "GBK");
					break;
				}
				wordList.add(candidateString);
			}
			catch(UnsupportedEncodingException e)
			{
				continue;
			}
		}
		

		return wordList;
	}
	
	/**
	 * Null or empty input returns an empty list. Mixed mode queries each library whose encoding
	 * can index the character and merges the two lists; unknown modes act as simplified.
	 */
	public ArrayList<String> getWordList(String word, int count, int Ltype, int Mode) {

		ArrayList<String> wordList;
		ArrayList<String> wordListB;

		if (null == word || 0 == word.length()) {
			wordList = new ArrayList<String>();
			return wordList;
		}
		// -1 means that encoding cannot index the character; in the single modes that -1 reaches
		// getLenovoWord, whose negative seek throws, so the list comes back empty.
		int mIndex = GetIndexFromGBChar(word);
		int mIndexB = GetIndexFromBIG5Char(word);

		
		wordList = new ArrayList<String>();
		wordListB = new ArrayList<String>();

		switch (Mode) {
		case CHINESE_SIMPLIFIED:
			wordList = getWordListFromLib(mIndex, count, Ltype, CHINESE_SIMPLIFIED);
			break;

		case CHINESE_TRADITIONAL:
			wordList = getWordListFromLib(mIndexB, count, Ltype, CHINESE_TRADITIONAL);
			break;
		case SIM_TRA_MIXED:
		    if (mIndex != -1) {
		    	
		        wordList = getWordListFromLib(mIndex, count, Ltype, CHINESE_SIMPLIFIED);
		        
		    }
		    if (mIndexB != -1) {

		        wordListB = getWordListFromLib(mIndexB, count, Ltype, CHINESE_TRADITIONAL);
		        
		    }

		    // If either list is empty the other is returned as is, and both empty gives an empty
		    // list; every branch of this case returns, so it never reaches default.
		    if (wordList.isEmpty()) {
		        return wordListB;
		    }
		    else if (wordListB.isEmpty()) {
		        return wordList;
		    }
		    else {
		        // The longer list is the base and missing items of the other are interleaved into
		        // it. Example: base [a,b,c] and other [x,b]: x goes in at 1 giving [a,x,b,c] and n
		        // becomes 3; b is present so n becomes 4; result [a,x,b,c].
		        if (wordList.size() >= wordListB.size()) {
		            int n = 1;
		    		for (int ii = 0; ii < wordListB.size(); ii ++) {
		    		    if (wordList.contains(wordListB.get(ii))) {
		    		        n ++;
		    		        continue;
		    		    }else {
		    		        wordList.add(n, wordListB.get(ii));
		    		        n += 2;
		    		    }
		    		}

		    		return wordList;
                }else {
                    int n = 1;
            		for (int ii = 0; ii < wordList.size(); ii ++) {
            		    if (wordListB.contains(wordList.get(ii))) {
            		        n ++;
            		        continue;
            		    }else {
            		        wordListB.add(n, wordList.get(ii));
            		        n += 2;
            		    }
            		}

            		return wordListB;
		        }
		    }
		default:

			wordList = getWordListFromLib(mIndex, count, Ltype, CHINESE_SIMPLIFIED);
			break;
		
		}
		

		return wordList;
	}
	
	/**
	 * Positions above 10 go to 5, positions 6-10 move up by five and 0-5 go to the front; e.g.
	 * position 8 becomes 3. Returns false when word is absent, the file is missing, uCount is zero
	 * or an exception occurs.
	 */
	private boolean adjustPosition(String firstWord, String word, int index, int mode) {
		int cnt = -1;

		// cnt -1 with LenovoType.ALL fetches every readable record, up to the 30-record cap, in
		// file order.
		ArrayList<String> list = getWordListFromLib(index, cnt, LenovoType.ALL, mode);
		if (!list.contains(word)) {
			
			return false;
		}

		
		int i = list.indexOf(word);
		if (i > 10) {
			list.remove(word);
			list.add(5, word);
		} else if (i > 5){
			list.remove(word);
			list.add(i - 5, word);
		} else {
			list.remove(word);
			list.add(0, word);
		}
		

		File file;
		RandomAccessFile oWordLibFile = null;
		try {
			switch (mode) {
			case CHINESE_SIMPLIFIED:
				file = new File(m_sWordLibPath);
				break;
			case CHINESE_TRADITIONAL:
				file = new File(m_sWordLibPathB);
				break;

			default:
				file = new File(m_sWordLibPath);
				break;
			}

			if (file.exists() == false) {
				return false;
			}

			else {
				oWordLibFile = new RandomAccessFile(file, "rw");
				WordInfo wordInfo = new WordInfo();
				oWordLibFile.seek(index * WORDINFOSIZE);
				byte[] buffer;
				buffer = new byte[WORDINFOSIZE];
				oWordLibFile.read(buffer, 0, WORDINFOSIZE);
				wordInfo.uIndex = ((buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8));
				wordInfo.uCount = ((buffer[2] & 0xff) | ((buffer[3] & 0xff) << 8));
				wordInfo.uAddress = (((buffer[4] & 0xffL) | ((buffer[5] & 0xffL) << 8) | ((buffer[6] & 0xffL) << 16) | ((buffer[7] & 0xffL) << 24)));

				boolean bIsManual = (buffer[8] != 0) | (buffer[11] != 0);
				if (bIsManual) { 	
					wordInfo.bIsManual = true;
				} else {
					wordInfo.bIsManual = false;

				}
				wordInfo.uManAddress = (((buffer[12] & 0xffL) | ((buffer[13] & 0xffL) << 8) | ((buffer[14] & 0xffL) << 16) | ((buffer[15] & 0xffL) << 24)));
				wordInfo.uLastManAddress = (((buffer[16] & 0xffL) | ((buffer[17] & 0xffL) << 8) | ((buffer[18] & 0xffL) << 16) | ((buffer[19] & 0xffL) << 24)));
				wordInfo.uManCount = ((buffer[20] & 0xff) | ((buffer[21] & 0xff) << 8));
				wordInfo.uDelManCount = ((buffer[22] & 0xff) | ((buffer[23] & 0xff) << 8));

				// Only uCount is checked; uManCount plays no part in the rewrite.
				int count = wordInfo.uCount;
				if (count == 0) {
					oWordLibFile.close();
					return false;
				} else {
					if (!wordInfo.bIsManual) {

						byte[] uWord = new byte[wordInfo.uCount * WORDSIZE];

						for (int ii = 0; ii < list.size(); ++ii) {

							int offset = ii * WORDSIZE;
							
							int uCharCount = list.get(ii).length();

							int[] uchar;
							uchar = new int[4];

							switch (mode) {
							case CHINESE_SIMPLIFIED:
								// Slot 0 is the key character; each character of the candidate is
								// indexed again into the following slots.
								uchar[0] = GetIndexFromGBChar(firstWord);
								for (int jj = 0; jj != uCharCount; jj++) {
									uchar[jj + 1] = GetIndexFromGBChar(list.get(ii).substring(jj, jj + 1));

								}
								break;
							case CHINESE_TRADITIONAL:
								uchar[0] = GetIndexFromBIG5Char(firstWord);
								for (int jj = 0; jj != uCharCount; jj++) {
									uchar[jj + 1] = GetIndexFromBIG5Char(list.get(ii).substring(jj, jj + 1));

								}
								break;
							default:
								break;
							}

							// Slots past the word's characters are zeroed.
							for (int pp = uCharCount + 1; pp < 4; pp++) {
								uchar[pp] = 0;
							}
							
							// Same little-endian layout getLenovoWord reads, two bytes per index.
							for (int mm = 0; mm < 4; mm++) {
								uWord[mm * 2 + offset + 0] = (byte) (uchar[mm] & 0xff);
								uWord[mm * 2 + offset + 1] = (byte) ((uchar[mm] >> 8) & 0xff);

							}


							// The stored count includes firstWord, matching how getWordListFromLib
							// drops the first character when reading.
							uWord[offset + 8] = (byte) ((uCharCount + 1) & 0xff);
							uWord[offset + 9] = (byte) (((uCharCount + 1) >> 8) & 0xff);
							// Bytes 10-11 are set to 255; getLenovoWord does not read them.
							uWord[offset + 10] = (byte) 255;
							uWord[offset + 11] = (byte) 255;

							// the new position is stored as the frequency
							long freq = ii;
							uWord[offset + 12] = (byte) ((freq & 0xff));
							uWord[offset + 13] = (byte) ((freq >> 8) & 0xff);
							uWord[offset + 14] = (byte) ((freq >> 16) & 0xff);
							uWord[offset + 15] = (byte) ((freq >> 24) & 0xff);

						}
						// Writing from uAddress replaces the run in place, so the next lookup
						// reads the words in the new order.
						oWordLibFile.seek(wordInfo.uAddress);
						oWordLibFile.write(uWord);
					}
					oWordLibFile.close();
					return true;
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
			closeLib(oWordLibFile);
			return false;
		}
	}

	// closes a library file left open by a failed read or write
	private static void closeLib(RandomAccessFile oWordLibFile) {
		try {
			if (oWordLibFile != null)
				oWordLibFile.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Mixed mode reorders in each library whose encoding indexes firstWord. false comes only from
	 * a single mode when firstWord has no index; otherwise the result is true whatever
	 * adjustPosition reports.
	 */
	public boolean adjustWordPosition(String firstWord, String word, int Mode)
	{
		int index;
		int indexB;
		switch(Mode)
		{
			case CHINESE_SIMPLIFIED:
				index = GetIndexFromGBChar(firstWord);
				if (index != -1)
				{
					adjustPosition(firstWord, word, index, CHINESE_SIMPLIFIED);
				}
				else return false;
			break;
			case CHINESE_TRADITIONAL:
				index = GetIndexFromBIG5Char(firstWord);
				if (index != -1)
				{
					adjustPosition(firstWord, word, index, CHINESE_TRADITIONAL);
				}
				else return false;				
			break;
			case SIM_TRA_MIXED: // mixed, adjust on both dictionaries
				index = GetIndexFromGBChar(firstWord);
				indexB = GetIndexFromBIG5Char(firstWord);

				if (index != -1)
				{
			    	adjustPosition(firstWord, word, index, CHINESE_SIMPLIFIED);
			    	
				}

				if (indexB != -1)
				{
					adjustPosition(firstWord, word, indexB, CHINESE_TRADITIONAL);

				}

			    break;
			default:
			    break;
		}
		
		return true;
	}
	
	/**
	 * ALL keeps every record; each other value keeps records whose uCharCount, counting the first
	 * character, equals it.
	 */
	public class LenovoType{
		public static final int ALL = 1;
		public static final int TwoCharOnly = 2;
		public static final int ThreeCharOnly = 3;
		public static final int FourCharOnly = 4;
	};
	
	/**
	 * These equal CHINESE_SIMPLIFIED and CHINESE_TRADITIONAL, so public callers can pass them;
	 * SIM_TRA_MIXED queries both libraries.
	 */
	public static final int SIMPLIFIED_ONLY = 1;
	public static final int TRADITIONAL_ONLY = 2;
	public static final int SIM_TRA_MIXED = 3;
}
