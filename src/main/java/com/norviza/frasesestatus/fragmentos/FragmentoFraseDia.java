/*
 * Shows the stored phrase of the day, with buttons to open, copy, share and favorite it.
 * onActivityCreated starts a FirstPhraseTask with the text view, progress bar, store and favorite
 * button, and sets the icon from the phrase the store already holds. onClick first reads the
 * phrase from the text view, so every action, the favorite toggle included, acts on the text on
 * screen rather than on the stored value. Favorites are loaded once in onCreateView, then edited
 * and saved as one list.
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
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.ajuda.AppHelper;
import com.norviza.frasesestatus.ajuda.prefs.FavoritesStore;
import com.norviza.frasesestatus.atividades.FraseActivity;
import com.norviza.frasesestatus.tasks.FirstPhraseTask;

import java.util.ArrayList;

public class FragmentoFraseDia extends Fragment implements View.OnClickListener {

    /**
     * Holds the last phrase read: the stored one after onActivityCreated, then the on-screen text
     * after any tap.
     */
    private String fraseDia;
    private AppCompatTextView txtFrase;
    private ImageView botaoFavorito;
    private FavoritesStore repositorio;
    private ProgressBar progresso;
    private Activity activity;
    /**
     * The same list object that toggleFavorito edits; it matches the store only as of onCreateView
     * plus this fragment's own changes.
     */
    private ArrayList favoritos;

    private void toggleFavorito() {
        // Removes the first equal entry when present, or else appends; the whole list is saved
        // after either change, and the icon switches to match.
        if (favoritos.contains(fraseDia)) {
            favoritos.remove(fraseDia);
            repositorio.saveFavorites(favoritos);
            botaoFavorito.setImageResource(R.drawable.ic_favoritar);
        } else {
            botaoFavorito.setImageResource(R.drawable.ic_favorito_vermelho);
            favoritos.add(fraseDia);
            repositorio.saveFavorites(favoritos);
        }
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        FirstPhraseTask f
                = new FirstPhraseTask(activity, txtFrase, progresso, repositorio, botaoFavorito);
        if (f.getStatus() != AsyncTask.Status.RUNNING)
            f.execute();
        // execute() returns before the task runs, so the icon starts from the stored phrase and
        // the task sets it again for the phrase it shows; onClick reads the phrase that shows.
        fraseDia = repositorio.getFraseDoDia();
        if (favoritos.contains(fraseDia))
            botaoFavorito.setImageResource(R.drawable.ic_favorito_vermelho);
        else
            botaoFavorito.setImageResource(R.drawable.ic_favoritar);
    }

    @Override
    public void onClick(View v) {
        // Taken from the view on every tap, so a phrase the task has just shown is used, even
        // though fraseDia was set from the store earlier.
        fraseDia = txtFrase.getText().toString();
        switch (v.getId()) {
            case R.id.txtEscolha:
            // A tap on the card or on its text opens the phrase in FraseActivity under the extra
            // key frase.
            case R.id.cardView:
                Intent abrirFrase = new Intent(activity, FraseActivity.class);
                Bundle extras = new Bundle();
                extras.putString("frase", fraseDia);
                abrirFrase.putExtras(extras);
                // resolveActivity returns null when no activity matches; skipping the start then
                // avoids an ActivityNotFoundException.
                if (abrirFrase.resolveActivity(activity.getPackageManager()) != null)
                    startActivity(abrirFrase);
                break;
            case R.id.imgCopiarEsc:
                ClipboardManager clipboard = (ClipboardManager)
                        activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("fraseCopiada", fraseDia);
                // getSystemService may return null, and in that case nothing is copied and no
                // toast shows.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    AppHelper.showToast(activity, R.string.copiado);
                }
                break;
            case R.id.imgRemoverEsc:
                toggleFavorito();
                break;
            case R.id.imgCompartilharEsc:
                Intent compartilhar = new Intent(Intent.ACTION_SEND);
                compartilhar.setType("text/plain");
                compartilhar.putExtra(Intent.EXTRA_TEXT, fraseDia);
                if (compartilhar.resolveActivity(activity.getPackageManager()) != null)
                    startActivity(Intent.createChooser(compartilhar,
                            activity.getResources().getString(R.string.compartilhar_frase)));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle s) {
        super.onCreate(s);
        // Cached here, before onCreateView, since the store and every click handler use it.
        activity = this.getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle b) {
        View view = i.inflate(R.layout.fragmento_frasedia, c, false);
        progresso = view.findViewById(R.id.progressoDia);
        txtFrase = view.findViewById(R.id.txtEscolha);
        ImageView imgCompartilhar = view.findViewById(R.id.imgCompartilharEsc);
        ImageView imgCopiar = view.findViewById(R.id.imgCopiarEsc);
        botaoFavorito = view.findViewById(R.id.imgRemoverEsc);
        CardView cardView = view.findViewById(R.id.cardView);
        imgCompartilhar.setOnClickListener(this);
        imgCopiar.setOnClickListener(this);
        botaoFavorito.setOnClickListener(this);
        cardView.setOnClickListener(this);
        txtFrase.setOnClickListener(this);
        // Built after the views so that onActivityCreated can hand both the store and the button
        // to the task.
        repositorio = new FavoritesStore(activity);
        favoritos = repositorio.getFavorites();
        return view;
    }

}
