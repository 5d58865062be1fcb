package com.garvinex.tjyp.client.model;

/**
 * Item of JsonConfiguredModule: the same module item as Json_ConfiguredModuleItem.
 */
public class JsonConfiguredModuleItem extends Json_ConfiguredModuleItem {
}
