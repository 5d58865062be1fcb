/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.brasazo.slidelistview;

public class AutoRefreshSlideListView {
}
