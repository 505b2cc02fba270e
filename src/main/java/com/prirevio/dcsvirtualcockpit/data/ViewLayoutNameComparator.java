package com.prirevio.dcsvirtualcockpit.data;

import java.util.Comparator;

final class ViewLayoutNameComparator implements Comparator {
    final ViewLayoutRepository repository;

    ViewLayoutNameComparator(ViewLayoutRepository viewLayoutRepository) {
        this.repository = viewLayoutRepository;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final ViewLayout view1 = (ViewLayout)o1;
        final ViewLayout view2 = (ViewLayout)o2;
        // Case-sensitive, so "Zulu" sorts before "alpha"; a null name throws.
        return view1.name.compareTo(view2.name);
    }
}
