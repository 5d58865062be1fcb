/*
 * Holds the result of an update check as public fields. r is expected to hold one of the four
 * status constants, from FAILURED (0) to MUST_UPDATE (3). The class is Serializable, so it can
 * travel as a whole object.
 */
package com.garvinex.tjyp.client.model;

import java.io.Serializable;

public class UpdateItem implements Serializable {

    // 必须更新
    public static final int MUST_UPDATE = 3;
    // 有更新
    public static final int HAS_UPDATE = 2;
    // 没有更新
    public static final int NO_UPDATE = 1;
    // 请求失败
    public static final int FAILURED = 0;

    /**
     * r更新返回状态 eg,0 1 2 3
     */
    public int r;

    /**
     * u下载更新地址
     */
    public String u;
    /**
     * v更新版本
     */
    public String v;

    /**
     * c更新不大不用管
     */
    public String c;

    /**
     * p更新不大不用管
     */
    public String p;

    /**
     * 更新内容
     */
    public String m;

    /**
     * Prints r, u, v, c and p but leaves out m.
     */
    @Override
    public String toString() {

        return "r " + r + " u = " + u + " v = " + v + " c = " + c + " p = " + p;
    }
}
