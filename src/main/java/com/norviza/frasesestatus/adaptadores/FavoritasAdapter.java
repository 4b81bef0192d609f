/*
 * Shows favourite phrases as plain text rows, using TextoAdapter's String cast, and opens a tapped
 * phrase in FraseActivity under the "frase" extra.
 */
package com.norviza.frasesestatus.adaptadores;

import android.app.Activity;

import com.norviza.frasesestatus.atividades.FraseActivity;

import java.util.ArrayList;

/**
 * The favourite phrases in the order given; a tap opens the phrase in FraseActivity.
 */
public class FavoritasAdapter extends TextoAdapter {

    public FavoritasAdapter(Activity activity, ArrayList favoritas) {
        super(activity, favoritas, FraseActivity.class, "frase");
    }

}
