/*
 * Checks MainActivity's first run from cleared singletons. The cockpit view holds LASTE, Left MFCD
 * and CDU in that order, the label reads Disconnected, and the layout is written to the
 * ViewLayouts preferences file under the key ViewLayouts. A second reset then checks that the
 * repository can still find the demo layout once its in-memory instance is gone.
 */
package com.prirevio.dcsvirtualcockpit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.prirevio.dcsvirtualcockpit.controls.a10.CDUControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LasteControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LeftMFCDControl;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.data.ViewLayoutRepository;
import com.prirevio.dcsvirtualcockpit.display.LayoutCockpitView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start makes, saves and shows the demo layout, disconnected. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsAndSavesDemoLayout() throws Exception {
        AppState.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        LayoutCockpitView view = AppState.cockpitView(activity);
        DrawableControl[] controls = view.getDrawableControls();
        assertEquals(3, controls.length);
        assertEquals(LasteControl.class, controls[0].getClass());
        assertEquals(LeftMFCDControl.class, controls[1].getClass());
        assertEquals(CDUControl.class, controls[2].getClass());
        assertEquals("Disconnected", ((TextView) activity.findViewById(R.id.connectionLabel)).getText().toString());

        // Mode 0 is Context.MODE_PRIVATE. The empty default makes the contains check fail when
        // nothing was saved.
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("ViewLayouts", 0).getString("ViewLayouts", "");
        assertEquals(true, saved.contains("\"name\":\"Demo View\""));
        // Drops the in-memory repository, so findLayout must rely on what was saved.
        AppState.reset();
        assertNotNull(ViewLayoutRepository.getInstance().findLayout("Demo View"));
        // The activity is never destroyed here, so the session is stopped by hand.
        activity.sessionManager.stop();
    }
}
