/*
 * Declares a class with no members and no superclass.
 */
package com.seltavan.classifiedads;

public class ViewPagerAdapter {
}
