/*
 * Keeps the app-wide list of view layouts, loading it from shared preferences as a JSON array on
 * first access and writing the whole list back after each change. The lazily created singleton's
 * constructor restores saved layouts, builds a demo layout sized to the display when none were
 * restored, and scans the app's dex file for control classes annotated with ControlName to fill
 * availableControls. Lookup, replacement and deletion go by exact name, and each change then
 * persists. getSortedLayouts returns a name-sorted copy while the stored list keeps insertion
 * order.
 */
package com.prirevio.dcsvirtualcockpit.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.a10.CDUControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LasteControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LeftMFCDControl;
import com.google.gson.Gson;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

public final class ViewLayoutRepository {
    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static ViewLayoutRepository instance = null;

    private final String prefsName = "ViewLayouts";

    private final String prefsKey = "ViewLayouts";

    /**
     * Filled once in the constructor from the dex scan; it is an empty array, not null, when no
     * annotated control is found.
     */
    public final AvailableControl[] availableControls;

    /**
     * Holds layouts in load or insertion order; a saved layout is always appended at the end.
     */
    private final ArrayList<ViewLayout> layouts;

    /**
     * Retrieves an instance of this singleton.
     *
     * @return  Instance ViewLayoutRepository
     */
    public static ViewLayoutRepository getInstance() {
        if (instance == null) {
            instance = new ViewLayoutRepository();
        }
        return instance;
    }

    private ViewLayoutRepository() {
        this.layouts = new ArrayList<>();
        Log.d("DynamicViewRepository", "Initializing.");

        Context appContext = DCSVirtualCockpitApplication.getAppContext();
        if (appContext != null) {
            SharedPreferences prefs = appContext
                    .getSharedPreferences(this.prefsName, 0);

            // An empty default means nothing was saved yet; mode 0 is private mode.
            String json = prefs.getString(this.prefsKey, "");

            if (!json.isEmpty()) {
                ViewLayout[] array = new Gson().fromJson(json,
                        new ViewLayoutArrayToken(this).getType());
                Collections.addAll(this.layouts, array);
            }
        }

        // Also reached when the saved JSON parsed to an empty array or no context was available.
        if (this.layouts.size() == 0) {
            Log.v("DynamicViewRepository", "Generating default view layouts.");

            this.layouts.clear();

            Context context = DCSVirtualCockpitApplication.getAppContext();

            if (context != null) {

                WindowManager wm = (WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();

                // API 17 and later report the full display size including system bars; older
                // releases fall back to the app-usable size.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build
                        .VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(size);
                } else {
                    display.getSize(size);
                }

                // Normalize to landscape dimensions
                if (size.y > size.x) {
                    // A 1080x1920 portrait reading becomes x 1920 and y 1080, so below x is the
                    // longer side.
                    final int x = size.x;
                    size.x = size.y;
                    size.y = x;
                }

                // Landscape set at 1920x1080: Laste 0,0-1920,360; LeftMFCD 0,360-960,1080; CDU
                // 960,360-1920,1080. Portrait set swaps the sides and cuts sevenths with integer
                // division: 1920/7 is 274, giving Laste 0,0-1080,274, LeftMFCD 0,274-1080,1096 and
                // CDU 0,1096-1080,1920, so the last band takes any remainder.
                ViewLayout demoLayout = new ViewLayout("Demo View",

                        new ControlPlacement[] {
                                new ControlPlacement(1,
                                        LasteControl.class.getName(),
                                        new Rect(0, 0, size.x,
                                                size.y / 3)),
                                new ControlPlacement(2,
                                        LeftMFCDControl.class.getName(),
                                        new Rect(0, size.y / 3,
                                                size.x / 2, size.y)),
                                new ControlPlacement(3,
                                        CDUControl.class.getName(),
                                        new Rect(size.x / 2, size.y / 3,
                                                size.x, size.y)),
                        },

                        new ControlPlacement[] {
                                new ControlPlacement(1,
                                        LasteControl.class.getName(),
                                        new Rect(0, 0, size.y,
                                                size.x / 7)),
                                new ControlPlacement(2,
                                        LeftMFCDControl.class.getName(),
                                        new Rect(0, size.x / 7,
                                                size.y, (size.x / 7) * 4)),
                                new ControlPlacement(3,
                                        CDUControl.class.getName(),
                                        new Rect(0, (size.x / 7) * 4,
                                                size.y, size.x)),
                        }
                );

                this.layouts.add(demoLayout);
            }
            // Stores the generated demo layout so later launches load it from preferences; with no
            // context persist writes nothing.
            persist();
        }

        // Find available controls
        ArrayList<AvailableControl> availControls = new ArrayList<>();
        Log.v("DynamicViewRepository",
                "Finding available controls in package.");
        DexFile df = null;
        try {
            // Opens the installed package's code so every class name in it can be enumerated.
            df = new DexFile(DCSVirtualCockpitApplication
                    .getAppContext().getPackageCodePath());
            for (Enumeration<String> iter = df.entries(); iter.hasMoreElements(); ) {
                String className = iter.nextElement();
                // Only classes under the a10 controls package are loaded; other classes are not
                // touched by this scan.
                if (className.startsWith(
                        "com.prirevio.dcsvirtualcockpit.controls.a10")) {
                    // Class.forName also initializes the class, running its static initializers; a
                    // ClassNotFoundException ends the whole scan but keeps controls found so far.
                    Class cls = Class.forName(className);
                    // getAnnotations sees only annotations retained at runtime; classes lacking
                    // ControlName add nothing.
                    for (Annotation annotation : cls.getAnnotations()) {
                        if (annotation instanceof ControlName) {
                            Log.v("DynamicViewRepository",
                                    "Adding " + className +
                                    " to available controls");
                            // The annotation's value becomes the display label and the full class
                            // name is kept as className.
                            availControls.add(
                                    new AvailableControl(
                                            ((ControlName) annotation).value(),
                                            className
                                    )
                            );
                        }
                    }
                }
            }
        }
        catch (IOException e) {
            // The repository is still built after a failure, with whatever controls were found
            // before the error.
            Log.e("DynamicViewRepository", "IO Exception", e);
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            Log.e("DynamicViewRepository", "CNFE", e);
            e.printStackTrace();
        }
        finally {
            // The dex file is closed whether the scan ends normally or not.
            if (df != null) {
                try {
                    df.close();
                } catch (IOException e) {
                    Log.e("DynamicViewRepository", "IO Exception", e);
                }
            }
        }

        // Copies the list into an array sized to the found count, so zero controls yields an empty
        // array.
        this.availableControls = new AvailableControl[availControls.size()];
        availControls.toArray(this.availableControls);
        Log.d("DynamicViewRepository",
                "Number of availableControls " + availControls.size());
    }

    /**
     * Returns a new array each call, so callers can reorder it without changing the stored list.
     */
    private ViewLayout[] getLayoutArray() {
        ViewLayout[] result = new ViewLayout[this.layouts.size()];
        this.layouts.toArray(result);
        return result;
    }

    public final ViewLayout[] getSortedLayouts() {
        ViewLayout[] array = this.getLayoutArray();

        // Sorts only the copy; Arrays.sort on objects is stable, so equal names keep insertion
        // order.
        Arrays.sort(array, new ViewLayoutNameComparator(this));

        return array;
    }

    /**
     * Linear scan by exact, case-sensitive name; returns the first match, or null for a null or
     * unmatched name.
     */
    public final ViewLayout findLayout(String name) {
        if (name != null) {
            for (final ViewLayout layout : this.layouts) {
                if (layout.name.equals(name)) {
                    return layout;
                }
            }
        }
        return null;
    }

    public final void saveLayout(ViewLayout layout) {
        // A layout with the same name is replaced rather than duplicated, and the new layout goes
        // to the end of the list.
        final ViewLayout existingLayout = findLayout(layout.name);
        if (existingLayout != null) {
            // ViewLayout does not override equals, so this removes that exact instance.
            this.layouts.remove(existingLayout);
        }
        this.layouts.add(layout);

        persist();
    }

    public final void deleteLayout(String name) {
        // A null or unknown name changes nothing and skips persisting.
        final ViewLayout layoutToRemove = findLayout(name);
        if (layoutToRemove != null) {
            removeLayout(layoutToRemove);
        }
    }

    private void removeLayout(ViewLayout view) {
        // The contains check keeps an absent instance from triggering a rewrite of preferences.
        if (this.layouts.contains(view)) {
            this.layouts.remove(view);
            persist();
        }
    }

    /**
     * Rewrites the whole current list as one JSON string under a single key, replacing any earlier
     * value.
     */
    private synchronized void persist() {
        Context context = DCSVirtualCockpitApplication.getAppContext();
        // Without a context the change stays only in memory.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor =
                context.getSharedPreferences(this.prefsName, 0).edit();

        final Gson gson = new Gson();
        final ViewLayout[] array = this.getLayoutArray();

        // Passing the runtime array class writes a plain JSON array, which the constructor's token
        // reads back.
        final String json = gson.toJson(array, array.getClass());

        editor.putString(this.prefsKey, json);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }
}
