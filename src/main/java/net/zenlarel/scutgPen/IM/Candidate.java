/*
 * Plain holder for one candidate word: its text, its position in the suggestion list, and three
 * horizontal layout values; the copy constructor copies all five fields one by one.
 */
package net.zenlarel.scutgPen.IM;

/** 
 * Data structure for IME display
 *
 */
public class Candidate {
	public String candidate;//词语
	public int index;//词语索引
	public float start;//起始位置
	public float end;//结束位置
	public float gap;//间隔
	public Candidate(Candidate cand){
		candidate = cand.candidate;
		index = cand.index;
		start = cand.start;
		end = cand.end;
		gap = cand.gap;
	}
	public Candidate(){
		
	}
	public Candidate(String candidate, int index) {
		this.candidate = candidate;
		this.index = index;
	}
	public Candidate(String candidate, int index, float start, float end,
			float gap) {
		this.candidate = candidate;
		this.index = index;
		this.start = start;
		this.end = end;
		this.gap = gap;
	}
	
	//为了调试打印所有成员
	@Override
	public String toString(){
		String info = this.getClass()+"\n"+ "Candidate: "+candidate +"Index: "+index;
		return info;
	}
}
