/*
 * Lists the saved favorites in reverse of their stored order in a RecyclerView. Phones get one
 * column and tablets get a two-column staggered grid, and an empty-state layout shows when there
 * are none. The list is read from FavoritesStore each time the view is created, so changes made
 * elsewhere show once the view is rebuilt.
 */
package com.norviza.frasesestatus.fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.adaptadores.FavoritasAdapter;
import com.norviza.frasesestatus.ajuda.prefs.FavoritesStore;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentoFavoritas extends Fragment {

    private Context context;

    @Override
    public void onCreate(@Nullable Bundle s) {
        super.onCreate(s);
        context = this.getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle s) {
        View view = i.inflate(R.layout.fragmento_favoritas, c, false);
        FavoritesStore f = new FavoritesStore(context);
        ArrayList favoritos = f.getFavorites();
        // Reversed in place before the adapter is built, so the adapter sees the reversed order;
        // entries appended last, as the other fragments do when favoriting, come first.
        Collections.reverse(favoritos);
        LinearLayout l = view.findViewById(R.id.nenhumaFav);
        FavoritasAdapter adapter = new FavoritasAdapter(this.getActivity(), favoritos);
        RecyclerView recycler = view.findViewById(R.id.rvFav);
        recycler.setLayoutManager(!getResources().getBoolean(R.bool.isTablet) ?
                new LinearLayoutManager(context) : new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);
        // Nothing here hides it again, so with zero favorites it stays shown for the life of this
        // view.
        if (favoritos.size() == 0)
            l.setVisibility(View.VISIBLE);
        return view;
    }

}
