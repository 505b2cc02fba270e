/*
 * Builds the fixed table from purchasable SKU keys to arrays of fully qualified control class
 * names. InventoryQueryListener2 walks this table after a successful inventory query. Each key the
 * inventory owns unlocks every AvailableControl whose className equals one of that key's names.
 * The names come from Class.getName, so renaming or moving a control class updates the string
 * automatically. It must still equal the className held by the repository's available controls, or
 * the control is silently not granted. Entries overlap freely, and the listener drops repeated
 * classes, so a control listed under several owned keys appears once.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import com.prirevio.dcsvirtualcockpit.controls.a10.ArmControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.CDUControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.CDUExportOnlyControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.CautionWarningControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.CoolieHat;
import com.prirevio.dcsvirtualcockpit.controls.a10.IlsControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LasteControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LeftMFCDControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LeftMFCDExportOnlyControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.RightMFCDControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.RightMFCDExportOnlyControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.SlewControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.SteerPanelControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.TacanControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.UFCControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.UHFControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.VhfAmControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.VhfFmControl;

import java.util.HashMap;

/**
 * Map responsible for linking the SKUs listed in Google Play to the controls used by the application.
 *
 * The keys are the SKUs checked against the billing inventory.
 *
 * The strings contained in the controls array *must* match the class name of each control.
 */
final class ControlSkuMap extends HashMap<String, String[]> {
    /**
     * Fills the map once, at construction. ProductMap keeps the single instance, so entries added
     * here apply to every later inventory query in the process. Keys must exactly equal the
     * product ids the inventory knows, because lookups go through hasPurchase with the key string
     * as is.
     */
    ControlSkuMap() {

        // This entry will provide all controls to the user.
        put("a10.all", new String [] {
                LeftMFCDControl.class.getName(),
                RightMFCDControl.class.getName(),
                LeftMFCDExportOnlyControl.class.getName(),
                RightMFCDExportOnlyControl.class.getName(),
                UFCControl.class.getName(),
                CoolieHat.class.getName(),
                SlewControl.class.getName(),
                LasteControl.class.getName(),
                CDUControl.class.getName(),
                CDUExportOnlyControl.class.getName(),
                CautionWarningControl.class.getName(),
                SteerPanelControl.class.getName(),
                ArmControl.class.getName(),
                IlsControl.class.getName(),
                UHFControl.class.getName(),
                TacanControl.class.getName(),
                VhfAmControl.class.getName(),
                VhfFmControl.class.getName()
        });

        // Groups four classes. Every one of them also appears in a10.all and under single-class
        // keys, so owning several of these keys still yields each control once.
        put("a10.cdu", new String [] {
                CDUControl.class.getName(),
                CDUExportOnlyControl.class.getName(),
                SteerPanelControl.class.getName(),
                LasteControl.class.getName()
        });

        // Holds the same seven classes as a10.package.mfcd_ufc plus LasteControl. Owning one key
        // rather than the other changes only whether LasteControl is granted.
        put("a10.mfcdufc", new String [] {
                LeftMFCDControl.class.getName(),
                RightMFCDControl.class.getName(),
                LeftMFCDExportOnlyControl.class.getName(),
                RightMFCDExportOnlyControl.class.getName(),
                UFCControl.class.getName(),
                CoolieHat.class.getName(),
                SlewControl.class.getName(),
                LasteControl.class.getName()
        });

        // Grants the interactive and export-only variants of both MFCDs together, just as the
        // bundle keys list them.
        put("a10.control.mfcd", new String [] {
                LeftMFCDControl.class.getName(),
                RightMFCDControl.class.getName(),
                LeftMFCDExportOnlyControl.class.getName(),
                RightMFCDExportOnlyControl.class.getName()
        });

        // A single-class key maps to a one-element array, and the listener handles it exactly like
        // a bundle.
        put("a10.control.coolie", new String [] {
                CoolieHat.class.getName()
        });

        put("a10.control.slew", new String [] {
                SlewControl.class.getName()
        });

        // Pairs the interactive and export-only CDU classes, the same two that lead the a10.cdu
        // entry.
        put("a10.control.cdu", new String[] {
                CDUControl.class.getName(),
                CDUExportOnlyControl.class.getName()
        });

        put("a10.control.ufc", new String[] {
                UFCControl.class.getName()
        });

        put("a10.control.laste", new String[] {
                LasteControl.class.getName()
        });

        put("a10.control.warn", new String[] {
                CautionWarningControl.class.getName()
        });

        put("a10.control.arm", new String[] {
                ArmControl.class.getName()
        });

        put("a10.control.steer", new String[] {
                SteerPanelControl.class.getName()
        });

        put("a10.control.ils", new String [] {
                IlsControl.class.getName()
        });

        put("a10.control.tacan", new String [] {
                TacanControl.class.getName()
        });

        put("a10.control.uhf", new String [] {
                UHFControl.class.getName()
        });

        // One key unlocks two classes, VhfAmControl and VhfFmControl.
        put("a10.control.vhf", new String [] {
                VhfAmControl.class.getName(),
                VhfFmControl.class.getName()
        });

        // Differs from a10.mfcdufc only by leaving out LasteControl.
        put("a10.package.mfcd_ufc", new String [] {
                LeftMFCDControl.class.getName(),
                RightMFCDControl.class.getName(),
                LeftMFCDExportOnlyControl.class.getName(),
                RightMFCDExportOnlyControl.class.getName(),
                UFCControl.class.getName(),
                CoolieHat.class.getName(),
                SlewControl.class.getName()
        });

        // Each of these five classes also has its own a10.control key, so buying the package or
        // all matching single keys grants the same set.
        put("a10.package.radio", new String [] {
                UHFControl.class.getName(),
                IlsControl.class.getName(),
                TacanControl.class.getName(),
                VhfAmControl.class.getName(),
                VhfFmControl.class.getName()
        });
    }
}
