/*
 * Fills a ListView with layout names followed by three fixed actions, and dispatches each tap by
 * position: a layout name goes to the listener, and the fixed entries start the editor or help.
 * layoutCount, set together with the adapter, marks where the fixed entries begin.
 */
package com.prirevio.dcsvirtualcockpit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prirevio.dcsvirtualcockpit.data.ViewLayout;
import com.prirevio.dcsvirtualcockpit.data.ViewLayoutRepository;

import java.util.ArrayList;

/**
 * The side menu: the saved layouts by name, then edit layout, new layout and help. Any choice
 * hides the menu again.
 */
public final class NavigationMenu extends ListView implements AdapterView.OnItemClickListener {
    private OnViewSelectedListener listener;
    /**
     * Number of layout entries in the current adapter; positions from here on are the fixed
     * actions.
     */
    private int layoutCount;

    public NavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    /**
     * Lists the layouts as they are stored now, so it is called again whenever they may have
     * changed.
     */
    public void setupMenu(OnViewSelectedListener listener) {
        // Must be called before any tap, since onItemClick calls this listener.
        this.listener = listener;
        ArrayList<String> entries = new ArrayList<>();
        for (ViewLayout layout : ViewLayoutRepository.getInstance().getSortedLayouts()) {
            entries.add(layout.name);
        }
        layoutCount = entries.size();
        entries.add(getContext().getString(R.string.edit_layout));
        entries.add(getContext().getString(R.string.new_layout));
        entries.add(getContext().getString(R.string.help));
        setAdapter(new ArrayAdapter<>(getContext(), R.layout.edit_view_list_items, R.id.editViewListLabel, entries));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setVisibility(View.GONE);
        Context context = getContext();
        // With two layouts, positions 0 and 1 are layouts, 2 is edit, 3 is new layout and 4 is
        // help.
        if (position < layoutCount) {
            listener.onViewSelected((String) parent.getItemAtPosition(position));
        } else if (position == layoutCount + 2) {
            context.startActivity(new Intent(context, HelpActivity.class));
        } else {
            // Reached only for position layoutCount (edit) and layoutCount + 1 (new layout).
            boolean newLayout = position == layoutCount + 1;
            DCSVirtualCockpitApplication.getAnalytics().logEvent(newLayout ? "new_layout" : "edit_layout", new Bundle());
            context.startActivity(new Intent(context, EditLayoutActivity.class)
                    .putExtra(EditLayoutActivity.EXTRA_NEW_LAYOUT, newLayout));
        }
    }
}
