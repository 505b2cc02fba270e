/*
 * Test helper. It sets the static instance fields of ViewLayoutRepository and BillingManager to
 * null by reflection, and it finds the cockpit view inside MainActivity's content tree.
 */
package com.prirevio.dcsvirtualcockpit;

import android.view.ViewGroup;

import com.prirevio.dcsvirtualcockpit.data.ViewLayoutRepository;
import com.prirevio.dcsvirtualcockpit.display.LayoutCockpitView;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingManager;

import java.lang.reflect.Field;

/** Test helper: the app's singletons outlive a Robolectric test, so each test starts them anew. */
public final class AppState {

    public static void reset() throws Exception {
        clear(ViewLayoutRepository.class, "instance");
        clear(BillingManager.class, "instance");
    }

    /**
     * Works only on static fields, since set(null, ...) passes no receiver; a renamed field fails
     * the test with NoSuchFieldException.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The cockpit view MainActivity shows under its overlay. */
    public static LayoutCockpitView cockpitView(MainActivity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Expects the content frame's first child to be a ViewGroup whose own first child is the
        // cockpit view; if the view tree changes, these casts throw.
        return (LayoutCockpitView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }
}
