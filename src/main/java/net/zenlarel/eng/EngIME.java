/*
 * Keeps the current input string and asks the decoder for matching words. Each change to the input
 * builds a zero-terminated byte copy, runs a search and stores the candidate count. getCandidates
 * then fetches that many choices and puts them after the raw input. Each instance opens its own
 * decoder in the constructor, and reset and release pass through to it.
 */
package net.zenlarel.eng;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EngIME {

	EngDecoder mEngDecoder;
	String mStr;
	int mCandNum;
	
	//构造函数
	public EngIME(Context context)
	{
		mEngDecoder = new EngDecoder(context);
		mCandNum = 0;
		mStr = new String();
	}
	

	
	//按输入串查询候选词
	//输出:输入串为空时返回NULL
	public final java.util.List<String> getWordList(String str){
		if(str != null){
			if(0 != str.length()){
				mStr = new String(str);
			    int size = mStr.length();
			    // Each char is cast to a byte, so only its low eight bits are kept, and one extra
			    // slot holds the zero. For example, "ab" becomes {97, 98, 0} with size 2.
			    byte[] chStr  = new byte[size+1];
			    for(int i=0;i<size;i++){
			    	char c = mStr.charAt(i);
			    	chStr[i] = (byte)c;
			    }
			    chStr[size] = 0;  //字符串结束标识
			    mCandNum = mEngDecoder.imSearch(chStr, size);
			    return getCandidates();
			}else{ 
				// Null or empty input returns null and leaves mStr and mCandNum unchanged.
				return null;
			}
		}else{
			return null;
		}	
	}
	
	//追加一个字符并重新查询
	public void addNewChar(char c) {
		//连接新输入的字符
		mStr += c;
		
		//长度加一
		int size = mStr.length();
		// Unlike getWordList, this only updates state, and results are read through getCandidates.
		byte[] chStr  = new byte[size+1];
    	for(int i=0;i<size;i++){
    		chStr[i] = (byte)mStr.charAt(i);
    	}
    	chStr[size] = 0;  //字符串结束标识

    	mCandNum = mEngDecoder.imSearch(chStr, size);
	}

	//删除最后一个字符并重新查询
	public void deleteLastChar() 
	{
		if(mStr != null && 0 != mStr.length())
		{	//是否只有一个字符
			// Removing the only character leaves nothing to search, so the count is zeroed without
			// calling the decoder.
			if(mStr.length() != 1)
			{
				int size = mStr.length();
				mStr = mStr.substring(0,size - 1);
				size --;
				byte[] chStr  = new byte[size+1];
		    	for(int i=0;i<size;i++)
		    	{
		    		chStr[i] = (byte)mStr.charAt(i);
		    	}
		    	chStr[size] = 0;  //字符串结束标识
		    	mCandNum = mEngDecoder.imSearch(chStr, size);
			}else {
				mStr = new String();
				mCandNum = 0;
			}
		} 	
		else{
			mCandNum = 0;
		}
	}

	public final java.util.List<String> getCandidates() {
		List<String> candList = new ArrayList<String>();
		// The typed string always comes first. With a count of 3 the list holds the input plus
		// choices 0 to 2, four entries in all.
		if(mCandNum == 0)
		{	
			candList.add(mStr);
		}else
		{	
			candList.add(mStr);
			for(int i = 0;i<mCandNum;i++)
		     {
		    	 String str = mEngDecoder.imGetChoice(i);
		    	 candList.add(str);
		     }
		}

	    return candList;
	}
	
	//重新设置mStr为空
	public void reset()
	{
		// Clears the native search as well as the local input and count.
		mEngDecoder.imResetSearch();
		mCandNum = 0;
		mStr = new String();
	}
	
	//释放解码器
	public void release(){
		mEngDecoder.imRelease();
	}
}
