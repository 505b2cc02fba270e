/*
 * Builds a cockpit view from a saved layout. It reads the placements for the current screen
 * orientation and creates each named control class by reflection, logging and skipping any that
 * fail. While running, it listens to the exporter; for every CDU, left MFCD or right MFCD control
 * present, it requests status, flags or panel data on start and again on each reconnect. Stop
 * clears the matching requested flags and unregisters the listener, once only. Incoming messages
 * are ignored.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.prirevio.dcsvirtualcockpit.controls.a10.CDUControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.CDUExportOnlyControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LeftMFCDControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LeftMFCDExportOnlyControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.RightMFCDControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.RightMFCDExportOnlyControl;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.data.ControlPlacement;
import com.prirevio.dcsvirtualcockpit.data.ViewLayout;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public final class LayoutCockpitView extends CockpitSurfaceView implements NetworkListener {
    /**
     * Makes the cleanup in stop run once, even though stop can be reached both directly and from
     * finalize.
     */
    private boolean disposed = false;

    /**
     * Fixed after construction; handed to the base class as its first control array.
     */
    private final DrawableControl[] layoutControls;

    /**
     * Nothing is handled here; the listener is registered for its connection-state callback.
     */
    @Override
    public final void onMessage(MessageFrame message) {
    }

    public LayoutCockpitView(Context context, MenuHost menu, ViewLayout layout, CockpitState exporter) {
        super(context, menu, exporter);

        ArrayList<DrawableControl> controls = new ArrayList<>();

        // A null result leaves the layout with an empty control array.
        ControlPlacement[] placements = layout.getPlacements(getResources().getConfiguration().orientation);

        if (placements != null) {
            for (ControlPlacement placement : placements) {
                try {
                    // Each named class needs a public constructor taking (Rect, CockpitState,
                    // boolean), and its instance must be a DrawableControl.
                    DrawableControl newControl = (DrawableControl)
                            (Class.forName(placement.controlClass))
                            .getConstructor(Rect.class, CockpitState.class, boolean.class).newInstance((placement.bounds), exporter, false);
                    controls.add(newControl);
                } catch (Exception e) {
                    Log.e("DynamicView", "Exception", e);
                    e.printStackTrace();
                }
            }
        }

        layoutControls = new DrawableControl[controls.size()];

        controls.toArray(layoutControls);
    }

    @Override
    public final void start() {
        // Registered before the requests so connection-state changes reach onStateChanged from
        // here on.
        exporter.addListener(this);

        for (DrawableControl control: layoutControls) {
            // One request per matching control, so a layout with two CDU controls calls
            // requestStatus twice.
            if (control instanceof CDUControl || control instanceof CDUExportOnlyControl)
                exporter.requestStatus();
            else if (control instanceof LeftMFCDControl || control instanceof LeftMFCDExportOnlyControl)
                exporter.requestFlags();
            else if (control instanceof RightMFCDControl || control instanceof RightMFCDExportOnlyControl)
                exporter.requestPanel();
        }

        // Runs last, so the requests are issued before the render thread begins drawing.
        super.start();
    }

    @Override
    public final DrawableControl[] getDrawableControls() {
        return layoutControls;
    }

    @Override
    public final void stop() {
        // Halts the render thread first; the exporter cleanup follows only on the first call.
        super.stop();

        if (!disposed) {
            disposed = true;

            running = false;

            if (layoutControls != null) {
                for (DrawableControl control: layoutControls) {
                    // Clears the exporter's requested flag for each kind of control this layout
                    // holds.
                    if (control instanceof CDUControl || control instanceof CDUExportOnlyControl)
                        exporter.statusRequested = false;
                    else if (control instanceof LeftMFCDControl || control instanceof LeftMFCDExportOnlyControl)
                        exporter.flagsRequested = false;
                    else if (control instanceof RightMFCDControl || control instanceof RightMFCDExportOnlyControl)
                        exporter.panelRequested = false;
                }
            }

            exporter.removeListener(this);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        // On a view already stopped, only the base stop runs again here; the disposed guard skips
        // the cleanup.
        stop();
        super.finalize();
    }

    @Override
    public final void onStateChanged(boolean connected) {
        // Repeats the start requests after a reconnect, only while this view is neither disposed
        // nor stopped.
        if (connected && !disposed && running) {
            for (DrawableControl control: layoutControls) {
                if (control instanceof CDUControl || control instanceof CDUExportOnlyControl)
                    exporter.requestStatus();
                else if (control instanceof LeftMFCDControl || control instanceof LeftMFCDExportOnlyControl)
                    exporter.requestFlags();
                else if (control instanceof RightMFCDControl || control instanceof RightMFCDExportOnlyControl)
                    exporter.requestPanel();
            }
        }
    }
}
