/*
 * Captures the ViewLayout[] type so Gson can parse a JSON array of layouts through getType.
 */
package com.prirevio.dcsvirtualcockpit.data;

final class ViewLayoutArrayToken extends com.google.gson.reflect.TypeToken<ViewLayout[]> {
    final ViewLayoutRepository repository;

    ViewLayoutArrayToken(ViewLayoutRepository viewLayoutRepository) {
        this.repository = viewLayoutRepository;
    }
}
