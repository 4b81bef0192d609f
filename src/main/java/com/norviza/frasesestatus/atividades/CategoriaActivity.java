/*
 * Screen for one category. The "categoria" extra becomes the title and is handed to
 * PhraseListLoadTask together with the list, the progress bar and an empty FrasesAdapter2; the
 * task does the loading. Tapping a listed phrase opens it in FraseActivity through the adapter.
 */
package com.norviza.frasesestatus.atividades;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.adaptadores.FrasesAdapter2;
import com.norviza.frasesestatus.models.Valor;
import com.norviza.frasesestatus.tasks.PhraseListLoadTask;

import java.util.ArrayList;

/**
 * Lists the phrases of the "categoria" extra, loaded by PhraseListLoadTask.
 */
public class CategoriaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_categoria);
        String categoria = getIntent().getStringExtra("categoria");
        setTitle(categoria);
        RecyclerView r = findViewById(R.id.rvFrases);
        r.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progresso = findViewById(R.id.progresso);
        // The adapter starts with an empty list, so no rows appear until the task has run.
        new PhraseListLoadTask(this, categoria, r, progresso,
                new FrasesAdapter2(this, new ArrayList<Valor>())).execute();
    }

}
