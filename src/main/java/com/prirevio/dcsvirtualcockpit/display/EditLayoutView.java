/*
 * Full-screen editor for one ViewLayout, built on CockpitSurfaceView. The constructor works on a
 * copy of the layout and lays out toolbar rectangles along the top edge: add, delete, front and
 * back from the left, edit, save and close from the right. getDrawableControls builds the controls
 * from the placements for the current orientation. onTouchEvent treats a touch as a button press
 * only when its down and up points both fall in the same rectangle; any other touch goes to the
 * superclass gestures, after which editing records whether a control is selected, which shows the
 * delete and z-order tools. Save, rename, exit and add then run through dialogs, the layout store
 * and billing callbacks.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.data.ControlPlacement;
import com.prirevio.dcsvirtualcockpit.data.ViewLayout;
import com.prirevio.dcsvirtualcockpit.data.ViewLayoutRepository;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.utilities.ConfirmationDialog;
import com.prirevio.dcsvirtualcockpit.utilities.DisplayUtils;
import com.prirevio.dcsvirtualcockpit.utilities.TextEllipsizer;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingCallback;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingManager;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BusyResponseRunnable;
import com.prirevio.dcsvirtualcockpit.utilities.billing.IabHelper;
import com.prirevio.dcsvirtualcockpit.utilities.billing.SetupFinishedListener;
import com.google.gson.Gson;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public final class EditLayoutView extends CockpitSurfaceView {
    private final String tag = "EditDynamicView";
    /**
     * Set when the stored name is exactly "Demo View"; saving then shows an alert instead of
     * writing to the store.
     */
    private final boolean isDemo;
    /**
     * Read once from preferences, defaulting to true; it also decides whether
     * ControlItemClickListener confirms before opening the unlock screen.
     */
    final boolean promptOnExit;
    private String viewName;
    final ViewLayout layout;
    /**
     * Point of the last ACTION_DOWN. Both are reset to -1 after each ACTION_UP, and -1 lies
     * outside every toolbar rectangle because they all start at 0, so later events can't match a
     * button without a fresh down.
     */
    private int downX, downY;
    /**
     * True while some drawn control is selected; it is recomputed after each touch passed to the
     * superclass and cleared after a delete.
     */
    private boolean editing = false;
    /**
     * Shared with ControlsPurchaseListener, which clears it when a result arrives.
     */
    boolean controlsRequested = false;
    /**
     * Six density units in pixels: at density 2 this is 12, so a 48 pixel icon gets a 72 pixel
     * wide rectangle.
     */
    private final int padding;
    private final Bitmap saveIcon,
            closeIcon,
            editIcon,
            addIcon,
            deleteIcon,
            frontIcon,
            backIcon;
    /**
     * Also read by ControlsPurchaseListener, whose popup anchor runs from addRect.left to
     * editRect.left.
     */
    final Rect editRect;
    final Rect addRect;
    private final Rect closeRect,
            saveRect,
            deleteRect,
            frontRect,
            backRect;
    private final Paint textPaint;
    private final int textBaseline;
    final Activity activity;
    /**
     * One listener is reused for every request, so each result reaches the same popup logic.
     */
    final BillingCallback purchaseCallback = new ControlsPurchaseListener(this);

    public EditLayoutView(Activity activity, ViewLayout layout) {
        super(activity, null, new CockpitState(activity));
        promptOnExit = PreferenceManager
                .getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.pref_prompt_on_edit_exit_key), true);
        // Keeps the name the layout is stored under: its name on entry, then the name of the last
        // save. saveLayout deletes by this name, so a rename replaces the stored entry.
        viewName = layout.name;
        isDemo = viewName.equals("Demo View");
        // copy the layout through JSON
        String viewJson = new Gson().toJson(layout, ViewLayout.class);
        // Gson builds new objects, so renames and control edits stay in this copy and the caller's
        // ViewLayout keeps its values until saveLayout stores a new one.
        this.layout = new Gson().fromJson(viewJson, ViewLayout.class);
        this.activity = activity;

        // get the screen size from the default display
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // size.x is the screen width in pixels, the right edge the close rectangle is pinned to.
        padding = (int) (6 * DisplayUtils.getDensity(activity));

        // load icons and work out the positions for the touch rectangles
        saveIcon = DCSVirtualCockpitApplication.loadBitmap(android.R.drawable.ic_menu_save);
        closeIcon = DCSVirtualCockpitApplication.loadBitmap(android.R.drawable.ic_menu_close_clear_cancel);
        editIcon = DCSVirtualCockpitApplication.loadBitmap(android.R.drawable.ic_menu_edit);
        addIcon = DCSVirtualCockpitApplication.loadBitmap(android.R.drawable.ic_menu_add);
        deleteIcon = DCSVirtualCockpitApplication.loadBitmap(android.R.drawable.ic_menu_delete);
        frontIcon = DCSVirtualCockpitApplication.loadBitmap(R.drawable.ic_flip_to_front_white_24dp);
        backIcon = DCSVirtualCockpitApplication.loadBitmap(R.drawable.ic_flip_to_back_white_24dp);

        // Right-aligned toolbar: with width 1920, 48 pixel icons and padding 12, close spans 1848
        // to 1920, save 1728 to 1800, leaving a gap of four paddings, and edit 1656 to 1728.
        closeRect = new Rect(
                size.x - closeIcon.getWidth() - (padding * 2),
                0,
                size.x,
                closeIcon.getHeight() + (padding * 2));
        saveRect = new Rect(
                closeRect.left - saveIcon.getWidth() - (padding * 6),
                0,
                closeRect.left - (padding * 4),
                saveIcon.getHeight() + (padding * 2));
        editRect = new Rect(
                saveRect.left - editIcon.getWidth() - (padding * 2),
                0,
                saveRect.left,
                editIcon.getHeight() + (padding * 2));
        // The left group starts at x 0; delete, front and back are each chained to the right edge
        // of the one before.
        addRect = new Rect(
                0,
                0,
                addIcon.getWidth() + (padding * 2),
                addIcon.getHeight() + (padding * 2));
        deleteRect = new Rect(
                addRect.right,
                0,
                addRect.right + deleteIcon.getWidth() + (padding * 2),
                deleteIcon.getHeight() + (padding * 2));
        frontRect = new Rect(
                deleteRect.right,
                0,
                deleteRect.right + frontIcon.getWidth() + (padding * 2),
                frontIcon.getHeight() + (padding * 2));
        backRect = new Rect(
                frontRect.right,
                0,
                frontRect.right + backIcon.getWidth() + (padding * 2),
                backIcon.getHeight() + (padding * 2));

        // work out the appropriate position for the text
        textPaint = new Paint();
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextSize(48.0f);
        textPaint.setAntiAlias(true);
        textPaint.setHinting(Paint.HINTING_ON);

        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Full text height from the top metric, which is negative, down to the bottom metric.
        int textHeight = metrics.bottom + Math.abs(metrics.top);
        // Distance from the text's vertical middle down to its baseline: with top -51 and bottom
        // 13 the height is 64 and the offset 51 minus 32, which is 19.
        int textOffset = Math.abs(metrics.top) - (textHeight / 2);
        // Half the delete rectangle's height is taken as the toolbar's middle line: a 72 pixel row
        // gives 36, so the baseline above is 55 and the text spans 4 to 68.
        int lineOffset = deleteRect.height() / 2;

        // center the text vertically in the toolbar row
        textBaseline = (lineOffset + textOffset);
    }

    @Override
    public final DrawableControl[] getDrawableControls() {
        ArrayList<DrawableControl> controls = new ArrayList<>();

        // Only the placements for the orientation the view is in now are loaded; the other
        // orientation is left in the layout for saveLayout.
        ControlPlacement[] placements = layout.getPlacements(getResources().getConfiguration().orientation);

        // A layout with no placements for this orientation yields an empty array.
        if (null != placements) {
            for (ControlPlacement placement : placements) {
                try {
                    // Each placement needs a DrawableControl class with a public (Rect,
                    // CockpitState, boolean) constructor; it gets the stored bounds and its own
                    // CockpitState.
                    DrawableControl obj = (DrawableControl) Class.forName(placement.controlClass).getConstructor(
                            Rect.class, CockpitState.class, boolean.class).newInstance(placement.bounds,
                                    new CockpitState(this.getContext()), true);
                    controls.add(obj);
                } catch (Exception e) {
                    // A placement that fails to build is logged and skipped, so the remaining
                    // controls still load and a later save drops it.
                    Log.e(tag, "Exception", e);
                    e.printStackTrace();
                }
            }
        }

        DrawableControl[] results = new DrawableControl[controls.size()];

        controls.toArray(results);

        return results;
    }

    @Override
    public final void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);

        // draw the icons onto the canvas
        canvas.drawBitmap(editIcon, editRect.left + padding, editRect.top + padding, null);
        canvas.drawBitmap(saveIcon, saveRect.left + padding, saveRect.top + padding, null);
        canvas.drawBitmap(closeIcon, closeRect.left + padding, closeRect.top + padding, null);
        canvas.drawBitmap(addIcon, addRect.left + padding, addRect.top + padding, null);

        // selected control tools
        if (editing) {
            canvas.drawBitmap(deleteIcon, deleteRect.left + padding, deleteRect.top + padding, null);
            canvas.drawBitmap(frontIcon, frontRect.left + padding, frontRect.top + padding, null);
            canvas.drawBitmap(backIcon, backRect.left + padding, backRect.top + padding, null);
        }

        // The name label starts after the last visible left button, which moves right when the
        // selection tools are shown.
        int leftPosition = editing ? backRect.right : addRect.right;

        // draw the view name between the left tool buttons and the edit button
        int textIndent = leftPosition + padding;
        // layout.name is the working copy, so a rename shows here at once, before any save.
        String viewLabel = "Editing - " + layout.name;
        // Width left before the edit button: with addRect.right 72, padding 12 and editRect.left
        // 1656 the indent is 84 and the width 1656 minus 12 minus 84, which is 1560.
        String ellipsizedText = TextEllipsizer.ellipsize(viewLabel, textPaint, editRect.left - padding - textIndent);

        canvas.drawText(ellipsizedText, textIndent, textBaseline, textPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent me) {
        int action = me.getAction();
        int x = (int) me.getX();
        int y = (int) me.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            // for touches the down point needs to be in the rect for up
            downX = x;
            downY = y;
        }

        boolean handled = false;

        // Every event inside a button, down and move included, is marked handled so the superclass
        // never sees it; the action itself runs only on ACTION_UP.
        if (saveRect.contains(x, y) && saveRect.contains(downX, downY)) {
            if (action == MotionEvent.ACTION_UP) {
                // The demo view is only ever shown an alert here; the check below keeps it out of
                // the store.
                if (isDemo) {
                    new AlertDialog.Builder(this.getContext())
                            .setMessage(R.string.cant_edit_demo_view)
                            .setPositiveButton(android.R.string.ok, new DismissClickListener(this))
                            .show();
                }

                if (!isDemo) {
                    saveLayout();
                    Toast.makeText(activity, R.string.save_successful, Toast.LENGTH_SHORT).show();
                }
            }

            handled = true;
        } else if (closeRect.contains(x, y) && closeRect.contains(downX, downY)) {
            if (action == MotionEvent.ACTION_UP) {
                // ask if they are sure they want to exit when the preference is set
                if (!promptOnExit) {
                    activity.finish();
                } else {
                    ConfirmationDialog.showConfirmation(new ExitClickListener(this), activity);
                }
            }

            handled = true;
        } else if (editRect.contains(x, y) && editRect.contains(downX, downY)) {
            if (action == MotionEvent.ACTION_UP) {
                // The OK button copies the typed name into layout.name through
                // RenameClickListener; the store changes only on the next save.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
                builder.setTitle("View name");

                final EditText nameInput = new EditText(this.getContext());
                nameInput.setText(layout.name);
                builder.setView(nameInput);

                builder.setPositiveButton("Ok", new RenameClickListener(this, nameInput));
                builder.setNegativeButton("Cancel", new CancelClickListener(this));

                builder.show();
            }

            handled = true;
        } else if (addRect.contains(x, y) && addRect.contains(downX, downY)) {
            if (action == MotionEvent.ACTION_UP) {
                // Runs only while no earlier request is pending; the result opens the controls
                // popup.
                requestPurchasedControls();
            }

            handled = true;
        } else if (editing) {
            if (deleteRect.contains(x, y) && deleteRect.contains(downX, downY)) {
                if (action == MotionEvent.ACTION_UP) {
                    DrawableControl selected = getSelectedControl();

                    if (selected != null) {
                        Bundle params = new Bundle();
                        params.putString("control_class", selected.getClass().getSimpleName());
                        DCSVirtualCockpitApplication.getAnalytics().logEvent("delete_control", params);
                        removeControl(selected);
                        // Cleared at once so the tools vanish on the next draw, since the removed
                        // control can no longer be selected.
                        editing = false;
                    }
                }

                handled = true;
            } else if (frontRect.contains(x, y) && frontRect.contains(downX, downY)) {
                if (action == MotionEvent.ACTION_UP) {
                    changeZOrder(true);
                }

                handled = true;
            } else if (backRect.contains(x, y) && backRect.contains(downX, downY)) {
                if (action == MotionEvent.ACTION_UP) {
                    changeZOrder(false);
                }

                handled = true;
            }
        }

        // we check for motion events which were touches
        if (action == MotionEvent.ACTION_UP) {
            downX = -1;
            downY = -1;
        }

        // The superclass handles drags and selection; scanning the drawn controls afterwards keeps
        // editing in step with what it left selected.
        if (!handled) {
            // process gestures for drawables
            handled = super.onTouchEvent(me);
            editing = false;

            for (DrawableControl control : getDrawnControls()) {
                if (control.selected) {
                    editing = true;

                    break;
                }
            }
        }

        return handled;
    }

    /**
     * The index follows drawn order, so the z order is saved too. The store entry under the name
     * last saved is deleted and the layout is saved under its current, possibly renamed, name.
     */
    private void saveLayout() {
        ArrayList<ControlPlacement> placements = new ArrayList<>();
        int index = 0;
        ControlPlacement[] portraitConfig;
        ControlPlacement[] landscapeConfig;

        for (DrawableControl obj : getDrawnControls()) {
            // The index follows drawn order, so a control moved with the front or back button
            // keeps its new place after saving.
            placements.add(new ControlPlacement(index, obj.getClass().getName(), obj.getBounds()));
            index++;
        }

        // Any orientation other than landscape is stored as portrait.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (landscape) {
                //make sure that we don't override the other orientation
                landscapeConfig = new ControlPlacement[placements.size()];
                placements.toArray(landscapeConfig);
                // The other orientation comes from the working copy, that is the placements loaded
                // when the editor opened; saving does not update this copy's placements.
                portraitConfig = layout.getPlacements(Configuration.ORIENTATION_PORTRAIT);
        } else {
                portraitConfig = new ControlPlacement[placements.size()];
                placements.toArray(portraitConfig);
                //same thing as above
                landscapeConfig = layout.getPlacements(Configuration.ORIENTATION_LANDSCAPE);
        }
        // Deletes the entry under the name last saved before storing under layout.name, so a
        // rename replaces the entry rather than adding a second one.
        ViewLayoutRepository.getInstance().deleteLayout(viewName);
        ViewLayoutRepository.getInstance().saveLayout(new ViewLayout(layout.name, landscapeConfig, portraitConfig));
        // Later saves then delete the entry just written, whatever the name becomes next.
        viewName = layout.name;
    }

    /**
     * controlsRequested blocks a second request while one is pending. ControlsPurchaseListener
     * clears it when a result arrives, whether it succeeded or failed.
     */
    private synchronized void requestPurchasedControls() {
        if (controlsRequested) {
            return;
        }
        controlsRequested = true;

        BillingManager manager = BillingManager.getInstance();
        BillingCallback callback  = purchaseCallback;
        // new Handler() binds to the calling thread's looper, the UI thread when called from
        // onTouchEvent, and is handed to the billing calls along with the callback.
        Handler handler = new Handler();
        // Once billing setup is done the controls are queried directly; otherwise setup starts
        // first and SetupFinishedListener receives the handler and callback.
        if (manager.helper != null && manager.helper.setupDone) {
            try {
                manager.getPurchasedControls(handler, callback);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // another request is already running
                handler.post(new BusyResponseRunnable(manager, callback));
            }
        } else {
            manager.startSetup(new SetupFinishedListener(manager, handler, callback));
        }
    }

    private void changeZOrder(boolean forward) {
        DrawableControl selected = getSelectedControl();

        // Without a selected control the button does nothing and no analytics event is logged.
        if (selected != null) {
            Bundle params = new Bundle();
            params.putString("direction", forward ? "forward" : "backward");
            DCSVirtualCockpitApplication.getAnalytics().logEvent("change_z_order", params);
            // moveControl in the superclass changes the drawn order, which saveLayout then stores
            // as placement indexes.
            moveControl(selected, forward);
        }
    }

    // get the currently selected control, or null if none is selected
    private DrawableControl getSelectedControl() {
        // Controls are scanned in drawn order and the first selected one wins.
        DrawableControl selected = null;

        for (DrawableControl control : getDrawnControls()) {
            if (control.selected) {
                selected = control;

                break;
            }
        }

        return selected;
    }

    @Override
    protected final void finalize() throws Throwable {
        // Calls the superclass stop() when the garbage collector finalizes this view, which
        // happens at no fixed time.
        super.finalize();
        stop();
    }
}
