/*
 * Feeds every SearchView query change and submit into the categories fragment's adapter filter, so
 * the list narrows as the user types.
 */
package com.norviza.frasesestatus.fragmentos;

import android.support.v7.widget.SearchView;

final class CategoriasQueryListener implements SearchView.OnQueryTextListener {

    final FragmentoCategorias fragmento;

    CategoriasQueryListener(FragmentoCategorias fragmento) {
        this.fragmento = fragmento;
    }

    @Override
    public final boolean onQueryTextSubmit(String text) {
        fragmento.adapter.getFilter().filter(text);
        // Returning false leaves SearchView's own default handling in place after the filter has
        // run; the change handler does the same.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String text) {
        fragmento.adapter.getFilter().filter(text);
        return false;
    }

}
