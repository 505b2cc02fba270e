/*
 * Chooses the MFCD side, which sets the device number, view mode and dial scale.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

public enum MFCDSide
{
    LEFT,
    RIGHT
}
