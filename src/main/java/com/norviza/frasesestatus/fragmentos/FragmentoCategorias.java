/*
 * Shows the category list in a RecyclerView with a search box in the options menu. onCreateView
 * builds an empty list and the adapter over it, and onActivityCreated then has
 * AppHelper.loadCategories fill them. The menu's SearchView hands each query to
 * CategoriasQueryListener, which filters that same adapter.
 */
package com.norviza.frasesestatus.fragmentos;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.adaptadores.FrasesAdapter;
import com.norviza.frasesestatus.ajuda.AppHelper;
import com.norviza.frasesestatus.views.rolador.RoladorRapido;

import java.util.ArrayList;
import java.util.List;

public class FragmentoCategorias extends Fragment {

    /**
     * Package-visible so CategoriasQueryListener can reach its filter; it is null until
     * onCreateView runs.
     */
    FrasesAdapter adapter;
    private Activity activity;
    private List itens;

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        // Runs after onCreateView, so itens and adapter already exist; the loader receives both
        // the backing list and the adapter over it.
        AppHelper.loadCategories(activity, itens, adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle s) {
        super.onCreate(s);
        // Without this, onCreateOptionsMenu is never called, and the search box never appears.
        this.setHasOptionsMenu(true);
        activity = this.getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater i) {
        i.inflate(R.menu.menu_frases, menu);
        SearchManager manager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        assert manager != null;
        SearchView pesquisa = (SearchView) menu.findItem(R.id.pesquisar).getActionView();
        pesquisa.setSearchableInfo(manager.getSearchableInfo(activity.getComponentName()));
        // Removes SearchView's default width cap so the expanded field can span the toolbar.
        pesquisa.setMaxWidth(Integer.MAX_VALUE);
        pesquisa.setOnQueryTextListener(new CategoriasQueryListener(this));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle s) {
        View v = i.inflate(R.layout.fragmento_categoria, c, false);
        RecyclerView r = v.findViewById(R.id.rvFrase);
        itens = new ArrayList<>();
        adapter = new FrasesAdapter(this.getActivity(), itens);
        r.setAdapter(adapter);
        // Phones get a single column. Tablets get a two-column vertical staggered grid.
        r.setLayoutManager(!getResources().getBoolean(R.bool.isTablet) ?
                new LinearLayoutManager(activity) : new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes skip re-measuring the view.
        r.setHasFixedSize(true);
        RoladorRapido roladorRapido = v.findViewById(R.id.scroll);
        roladorRapido.setRecyclerView(r);
        return v;
    }

}
