/*
 * Receives the name of a layout chosen from the navigation menu.
 */
package com.prirevio.dcsvirtualcockpit;

/**
 * Told which layout the user picked from the menu.
 */
public interface OnViewSelectedListener {
    void onViewSelected(String layoutName);
}
