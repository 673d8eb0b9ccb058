/*
 * Plain data for one adapter row: type, position, highlight, text.
 */
package com.welrebex.virtualhmi.Widgets.adapters;

public class ListItem {
    public int viewType;
    public int position;
    public boolean highlighted = false;
    public String text;
}
