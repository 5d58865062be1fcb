/*
 * Plain holder for a category's id, name and count, with getters and setters.
 */
package com.garvinex.tjyp.client.model;

public class Cate {
	/**
	 * Fields are package-visible, so code in this package can bypass the accessors.
	 */
	int cateid;
	String catename;
	int catecount;
	public void setCateCount(int catecount){
		this.catecount=catecount;
	}
	public int getCateCount(){
		return this.catecount;
	}
	public void setCateId(int cateid){
		this.cateid=cateid;
	}
	public int getCateId(){
		return this.cateid;
	}
	public void setCateName(String catename){
		this.catename=catename;
	}
	public String getCateName(){
		return this.catename;
	}
}
