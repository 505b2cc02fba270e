/*
 * Orders layouts by name with String.compareTo, so ordering is case-sensitive by UTF-16 code unit,
 * and a null name throws NullPointerException.
 */
package com.prirevio.dcsvirtualcockpit.data;

import java.util.Comparator;

final class ViewLayoutNameComparator implements Comparator<ViewLayout> {
    final ViewLayoutRepository repository;

    ViewLayoutNameComparator(ViewLayoutRepository viewLayoutRepository) {
        this.repository = viewLayoutRepository;
    }

    @Override
    public final int compare(ViewLayout view1, ViewLayout view2) {
        return view1.name.compareTo(view2.name);
    }
}
