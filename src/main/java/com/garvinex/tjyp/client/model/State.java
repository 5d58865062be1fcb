/*
 * Wraps one int state value, set by the constructor.
 */
package com.garvinex.tjyp.client.model;

/**
 * 状态
 */
public class State {

    /**
     * Package-private, so only code in this package can read it.
     */
    int state;

    public State(int state) {
        this.state = state;
    }
}
