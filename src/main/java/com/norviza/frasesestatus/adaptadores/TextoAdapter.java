/*
 * Base adapter for the text lists: each item becomes one inflated row showing texto(item), and a
 * tap starts destino carrying that text. Subclasses choose the destination and the extra key. They
 * override texto when items are not strings, and may replace mostrados to change what is shown.
 */
package com.norviza.frasesestatus.adaptadores;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norviza.frasesestatus.R;

import java.util.List;

/**
 * One row of text an item; a tap on a row starts destino with the row's text under extra.
 */
abstract class TextoAdapter extends RecyclerView.Adapter<TextoAdapter.Linha> {

    final Activity activity;
    /**
     * The list currently shown; it is package-visible so a subclass's filter can replace it before
     * calling notifyDataSetChanged.
     */
    List mostrados;
    private final Class destino;
    private final String extra;

    TextoAdapter(Activity activity, List mostrados, Class destino, String extra) {
        this.activity = activity;
        this.mostrados = mostrados;
        this.destino = destino;
        this.extra = extra;
    }

    /**
     * Default for lists of String; any other item type throws ClassCastException here.
     */
    String texto(Object item) {
        return (String) item;
    }

    @NonNull
    @Override
    public Linha onCreateViewHolder(@NonNull ViewGroup parent, int tipo) {
        // attachToRoot is false so that RecyclerView adds the row itself. The layout's root must
        // be a TextView, because binding casts itemView to one.
        return new Linha(LayoutInflater.from(activity).inflate(R.layout.item_texto, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Linha linha, int posicao) {
        // The text is read at bind time and captured by the listener, so a tap sends exactly what
        // the row shows.
        final String valor = texto(mostrados.get(posicao));
        ((TextView) linha.itemView).setText(valor);
        linha.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, destino);
                i.putExtra(extra, valor);
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mostrados.size();
    }

    static final class Linha extends RecyclerView.ViewHolder {

        Linha(View itemView) {
            super(itemView);
        }

    }

}
