/*
 * Declares Java bindings to a native library that turns a point array into candidate characters,
 * plus bit-flag range masks and version codes.
 */
package net.zenlarel.recognization.lib;

public class gPenLib {
	
	public static final int GPEN_TR_UPPERCASE_SC  =	0x0001;
	public static final int GPEN_TR_UPPERCASE_DC  =	0x0002;
	public static final int GPEN_TR_LOWERCASE_SC  =	0x0004;
	public static final int GPEN_TR_LOWERCASE_DC  =	0x0008;
	public static final int GPEN_TR_NUMBER_SC     	=	0x0010;
	public static final int GPEN_TR_NUMBER_DC   	=	0x0020;
	public static final int GPEN_TR_PUNCTUATION_SC  =	0x0040;
	public static final int GPEN_TR_PUNCTUATION_DC  =	0x0080;
	public static final int GPEN_TR_GESTURE    		=	0x0100;
	public static final int GPEN_TR_SPECIAL_CHAR    =	0x0200;
	public static final int GPEN_TR_CHINESE_CHAR  	=	0x0400;
	/**
	 * Composite masks: 0x0155 is gesture plus the four SC flags, ALLSC adds the Chinese flag
	 * (0x0400 | 0x0155 = 0x0555), and DEFAULT 0x0510 is Chinese, gesture and NUMBER_SC.
	 */
	public static final int GPEN_TR_OTHER_SC       	=	0x0155;
	public static final int GPEN_TR_OTHER_DC     	=	0x01AA; 
	public static final int GPEN_TR_ALLSC			=	0x0555;
	public static final int GPEN_TR_ALLDC			=	0x05AA;
	public static final int GPEN_TR_DEFAULT= 0x0510;
	
	public static final int GPEN_VER_TRADITIONAL = 1;
	public static final int GPEN_VER_SIMPLIFIED = 2;
	public static final int GPEN_VER_MIX = 3;
	
	
	public native int iSetClassifier();
	public native int iReleaseClassifier();
	public native int iSetVersion(int version);
	public native int iSetParameter(int value);
	public native int iGetCandidateCount();
	public native char[] iRecognize(int[] points, int pointCount, int range, int pressDataLen);
	
	static {
		// Throws UnsatisfiedLinkError if the library is not found, so class initialization fails
		// before any native method can run.
		System.loadLibrary("gpen_api_so");
	}
}
