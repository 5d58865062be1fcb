/*
 * Describes one node of a category tree. It holds the node's id and parentid, a parentnames
 * string, the child counts childnum and haschild, depth, a count and an ico image value. Each
 * field has a plain accessor, with two exceptions: depth is read-only here, and setId narrows its
 * parameter.
 */
package com.garvinex.tjyp.client.model;

public class Json_Sort {
    private long id;
    private long parentid;
    private String name;
    private String parentnames;
    private int childnum;
    private int haschild;
    private int depth;
    private long count;
    //ico-图片
    private String ico;

    public String getIco() {
        return ico;
    }


    public void setIco(String ico) {
        this.ico = ico;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getHaschild() {
        return haschild;
    }

    public void setHaschild(int haschild) {
        this.haschild = haschild;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int although id is a long, so a value beyond the int range cannot be set through
     * this method.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentnames() {
        return parentnames;
    }

    public void setParentnames(String parentnames) {
        this.parentnames = parentnames;
    }

    public long getParentId() {
        return parentid;
    }

    public void setParentId(long parentId) {
        this.parentid = parentId;
    }

    public int getChildNums() {
        return childnum;
    }

    public void setChildNums(int childNums) {
        this.childnum = childNums;
    }

    /**
     * depth has no setter in this class, so it stays 0 unless it is filled by means other than
     * this class's methods.
     */
    public int getDepth() {
        return depth;
    }
}
