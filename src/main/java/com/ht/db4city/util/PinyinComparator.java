package com.ht.db4city.util;

import com.ht.db4city.entity.ReturnCity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ReturnCity> {

	@Override
	public int compare(ReturnCity o1, ReturnCity o2) {
		
		// "@" sorts before everything and "#" after everything; other letters compare by plain
		// string order, and two equal letters are equal.
		if(o1.letter.equals(o2.letter)){
			return 0;
		}else if(o1.letter.equals("@") 
				|| o2.letter.equals("#")){
			return -1;
		}else if(o1.letter.equals("#")
				|| o2.letter.equals("@")){
			return 1;
		}else{
			return o1.letter.compareTo(o2.letter);			
		}
	}

}
