/*
 * Shows one randomly chosen phrase, with buttons to open it in FraseActivity, share, copy and
 * favorite it, and a menu item that asks for another. Each refresh starts a new RandomPhraseTask
 * and hands it the text view, progress bar, favorite button and this fragment; the current phrase
 * lives in the public frase field. The favorites list is loaded once in onCreateView and is the
 * same list that toggleFavorito edits and saves, so icon checks and toggles agree with what was
 * last written.
 */
package com.norviza.frasesestatus.fragmentos;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.ajuda.AppHelper;
import com.norviza.frasesestatus.ajuda.prefs.FavoritesStore;
import com.norviza.frasesestatus.atividades.FraseActivity;
import com.norviza.frasesestatus.tasks.RandomPhraseTask;

import java.util.ArrayList;

public class FragmentoEscolha extends Fragment implements View.OnClickListener {

    /**
     * Public, and read by every action in onClick; each action uses whatever this holds at the
     * moment of the tap.
     */
    public String frase;
    private FavoritesStore repositorio;
    private AppCompatTextView txtEscolha;
    private ProgressBar progresso;
    private Activity activity;
    /**
     * Loaded once per view creation; additions and removals go through this list, and the whole
     * list is saved after each one.
     */
    private ArrayList favoritos;
    private ImageView botaoFavorito;

    private void atualizarFrase() {
        RandomPhraseTask r =
                new RandomPhraseTask(activity, txtEscolha, progresso, this, botaoFavorito);
        if (r.getStatus() != AsyncTask.Status.RUNNING)
            r.execute();
        // This runs right after execute() returns, while the task works in the background, so it
        // tests the phrase that frase holds at that moment.
        if (favoritos.contains(frase))
            botaoFavorito.setImageResource(R.drawable.ic_favorito_vermelho);
        else
            botaoFavorito.setImageResource(R.drawable.ic_favoritar);
    }

    private void toggleFavorito() {
        // contains and remove use String equality, so a tap on a saved phrase removes the first
        // equal entry; otherwise the phrase is appended at the end. Either way the whole list is
        // saved and the icon flips.
        if (favoritos.contains(frase)) {
            favoritos.remove(frase);
            repositorio.saveFavorites(favoritos);
            botaoFavorito.setImageResource(R.drawable.ic_favoritar);
        } else {
            botaoFavorito.setImageResource(R.drawable.ic_favorito_vermelho);
            favoritos.add(frase);
            repositorio.saveFavorites(favoritos);
        }
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        atualizarFrase();
        if(favoritos.contains(frase))
            botaoFavorito.setImageResource(R.drawable.ic_favorito_vermelho);
        else
            botaoFavorito.setImageResource(R.drawable.ic_favoritar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtEscolha:
            case R.id.imgEditarEsc:
                Intent abrirFrase = new Intent(activity, FraseActivity.class);
                Bundle extras = new Bundle();
                extras.putString("frase", frase);
                abrirFrase.putExtras(extras);
                // resolveActivity returns null when nothing can handle the intent, and starting it
                // then would throw, so in that case the tap does nothing.
                if (abrirFrase.resolveActivity(activity.getPackageManager()) != null)
                    startActivity(abrirFrase);
                break;
            case R.id.imgCompartilharEsc:
                Intent compartilhar = new Intent(Intent.ACTION_SEND);
                compartilhar.setType("text/plain");
                compartilhar.putExtra(Intent.EXTRA_TEXT, frase);
                if (compartilhar.resolveActivity(activity.getPackageManager()) != null)
                    startActivity(Intent.createChooser(compartilhar, activity.getResources().getString(R.string.compartilhar_frase)));
                break;
            case R.id.imgCopiarEsc:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("fraseCopiada", frase);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    AppHelper.showToast(activity, R.string.copiado);
                }
                // The interstitial ad is requested after every copy tap, even when no clipboard
                // was available.
                AppHelper.loadInterstitialAd(activity);
                break;
            case R.id.imgRemoverEsc:
                toggleFavorito();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle s) {
        super.onCreate(s);
        // Required for onCreateOptionsMenu to be called and for the refresh item to appear.
        this.setHasOptionsMenu(true);
        activity = this.getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater i) {
        i.inflate(R.menu.menu_escolha, menu);
        super.onCreateOptionsMenu(menu, i);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle s) {
        View view = i.inflate(R.layout.fragmento_escolha, c, false);
        progresso = view.findViewById(R.id.progresso);
        txtEscolha = view.findViewById(R.id.txtEscolha);
        ImageView imgCompartilhar = view.findViewById(R.id.imgCompartilharEsc);
        ImageView imgEditar = view.findViewById(R.id.imgEditarEsc);
        ImageView imgCopiar = view.findViewById(R.id.imgCopiarEsc);
        botaoFavorito = view.findViewById(R.id.imgRemoverEsc);
        imgCompartilhar.setOnClickListener(this);
        imgCopiar.setOnClickListener(this);
        botaoFavorito.setOnClickListener(this);
        imgEditar.setOnClickListener(this);
        txtEscolha.setOnClickListener(this);
        // The store is built with the activity captured in onCreate, which runs before this
        // method.
        repositorio = new FavoritesStore(activity);
        favoritos = repositorio.getFavorites();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        // Only the refresh item is handled here; super still runs for every item, and its result
        // is returned.
        if (i.getItemId() == R.id.atualizar)
            atualizarFrase();
        return super.onOptionsItemSelected(i);
    }

}
