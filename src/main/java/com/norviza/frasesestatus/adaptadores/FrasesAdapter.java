/*
 * Lists category names for a RecyclerView and narrows them with a case-insensitive substring
 * filter. The constructor's list is kept whole in itens, while each filter result replaces the
 * inherited mostrados. Every query therefore searches the full list, and widening a query brings
 * hidden names back. A tap starts CategoriaActivity with the name as the "categoria" extra.
 */
package com.norviza.frasesestatus.adaptadores;

import android.app.Activity;
import android.widget.Filter;
import android.widget.Filterable;

import com.norviza.frasesestatus.atividades.CategoriaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The category names; the filter keeps those that contain the typed text, and a tap opens the
 * category's phrases.
 */
public class FrasesAdapter extends TextoAdapter implements Filterable {

    /**
     * The full list, shared with the caller, so names added to it later are searched too.
     */
    private final List itens;

    /**
     * itens may still be filled after this; until a filter runs, the adapter shows it as it is.
     */
    public FrasesAdapter(Activity activity, List itens) {
        super(activity, itens, CategoriaActivity.class, "categoria");
        this.itens = itens;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            @SuppressWarnings("unchecked")
            protected FilterResults performFiltering(CharSequence texto) {
                // Both sides are lowercased, so the match ignores case: "MO" becomes "mo", which
                // "amor" contains. An empty query is contained in every name and keeps them all.
                String busca = texto.toString().toLowerCase();
                List encontrados = new ArrayList();
                for (Object item : itens)
                    if (((String) item).toLowerCase().contains(busca))
                        encontrados.add(item);
                FilterResults resultados = new FilterResults();
                resultados.values = encontrados;
                resultados.count = encontrados.size();
                return resultados;
            }

            @Override
            protected void publishResults(CharSequence texto, FilterResults resultados) {
                // This runs on the UI thread after performFiltering has finished, so the shown
                // list is swapped there before the rows are redrawn.
                mostrados = (List) resultados.values;
                notifyDataSetChanged();
            }
        };
    }

}
