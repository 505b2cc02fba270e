/*
 * Holds three int constants, usable as switch labels, that name which image stream a control
 * shows.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

/**
 * The image streams a control can show: STATUS is the CDU, FLAGS the left MFCD and PANEL the right
 * MFCD.
 */
public final class ViewMode {
    public static final int STATUS = 0;
    public static final int FLAGS = 1;
    public static final int PANEL = 2;
}
