/*
 * Single-method contract taking an untyped insets object and a status-bar-background flag.
 */
package com.galbeto.party.widget;

interface DrawerLayoutImpl {
    public void setChildInsets(Object insets, boolean drawStatusBarBackground);
}
