/*
 * Immutable triple of a name, an int srcPic and an int type, each set once in the constructor and
 * read through getters.
 */
package com.ht.watch.modle;

public class SetData {

	private String name;
	private int srcPic;
	private int type;

	public SetData(String name, int srcPic, int type) {
		this.name = name;
		this.srcPic = srcPic;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getSrcPic() {
		return srcPic;
	}

	public int getType() {
		return type;
	}

}
