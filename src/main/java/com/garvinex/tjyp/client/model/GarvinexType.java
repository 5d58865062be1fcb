/*
 * Declares an empty interface that adds no methods or constants.
 */
package com.garvinex.tjyp.client.model;

public interface GarvinexType {
}
