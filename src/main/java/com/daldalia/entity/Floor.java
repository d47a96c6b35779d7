/*
 * A pair of strings, treeCode and buildingCode, set by the constructor but public and writable.
 */
package com.daldalia.entity;

public class Floor {

	public String treeCode;
	public String buildingCode;
	
	
	public Floor(String treeCode,String buildingCode){
		this.treeCode=treeCode;
		this.buildingCode=buildingCode;
	}
}
