/*
 * Shows the Valor phrases of one category, displaying each item's valor field, and opens a tapped
 * phrase in FraseActivity under the "frase" extra.
 */
package com.norviza.frasesestatus.adaptadores;

import android.app.Activity;

import com.norviza.frasesestatus.atividades.FraseActivity;
import com.norviza.frasesestatus.models.Valor;

import java.util.List;

/**
 * The phrases of one category; a tap opens the phrase in FraseActivity.
 */
public class FrasesAdapter2 extends TextoAdapter {

    public FrasesAdapter2(Activity activity, List<Valor> frases) {
        super(activity, frases, FraseActivity.class, "frase");
    }

    @Override
    String texto(Object item) {
        return ((Valor) item).valor;
    }

}
