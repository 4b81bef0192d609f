/*
 * Loads every phrase of one named category from frases.json in the background and shows them
 * through a new FrasesAdapter2 on the RecyclerView. onPreExecute creates the phrases list and
 * shows the progress bar, doInBackground fills the list with Valor objects, and onPostExecute
 * hides the progress bar and attaches the adapter. The list is shared between the UI and
 * background threads, and AsyncTask's fixed order of onPreExecute, doInBackground and
 * onPostExecute is what makes it non-null while it is filled and complete when read.
 */
package com.norviza.frasesestatus.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.norviza.frasesestatus.adaptadores.FrasesAdapter2;
import com.norviza.frasesestatus.models.Valor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhraseListLoadTask extends AsyncTask {
    private String category;
    private final WeakReference activityRef;
    private final WeakReference recyclerViewRef;
    private final WeakReference progressBarRef;
    /**
     * The adapter passed to the constructor is replaced in onPostExecute and is never attached.
     */
    private FrasesAdapter2 adapter;
    /**
     * Created in onPreExecute and filled in doInBackground; it holds Valor objects, not strings.
     */
    private List phrases;

    public PhraseListLoadTask(@NonNull Activity activity, @NonNull String category, @NonNull RecyclerView recyclerView, @NonNull ProgressBar progressBar, @NonNull FrasesAdapter2 adapter) {
        super();
        this.activityRef = new WeakReference(activity);
        this.category = category;
        this.recyclerViewRef = new WeakReference(recyclerView);
        this.progressBarRef = new WeakReference(progressBar);
        this.adapter = adapter;
    }

    /**
     * Returns Void only so doInBackground has something to return; the real output is the filled
     * phrases field.
     */
    @SuppressWarnings("unchecked")
    private Void loadCategoryPhrases() {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        // The activity may be closed and collected before the load starts; phrases stays empty.
        Activity activity = (Activity)this.activityRef.get();
        if (activity == null)
            return null;

        try {
            // Unlike the other tasks, this reads frases.json directly, without categorias.json.
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("frases.json")));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                stringBuilder.append(mLine);
            }
        } catch (IOException readException) {
            readException.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

        }

        String asset = stringBuilder.toString();

        try {
            JSONObject jsonObject = new JSONObject(asset);
            // The category must be a key in frases.json. If it is missing, the JSONException is
            // caught and the list stays empty. A failure partway through keeps the phrases already
            // added.
            JSONArray jsonArray = jsonObject.getJSONArray(this.category);

            for(int counter = 0; counter < jsonArray.length(); ++counter) {
                String phrase = jsonArray.getString(counter);
                Valor valor = new Valor();
                valor.valor = phrase;
                this.phrases.add(valor);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return this.loadCategoryPhrases();
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (this.progressBarRef.get() != null && ((ProgressBar)this.progressBarRef.get()).getVisibility() == View.VISIBLE) {
            ((ProgressBar)this.progressBarRef.get()).setVisibility(View.GONE);
        }

        // A new adapter is built over the filled list, using whatever the activity reference holds
        // at this moment.
        this.adapter = new FrasesAdapter2((Activity)this.activityRef.get(), this.phrases);
        if (this.recyclerViewRef.get() != null) {
            ((RecyclerView)this.recyclerViewRef.get()).setAdapter(this.adapter);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Allocated on the UI thread before doInBackground adds to it.
        this.phrases = new ArrayList();
        if (this.progressBarRef.get() != null) {
            ((ProgressBar)this.progressBarRef.get()).setVisibility(View.VISIBLE);
        }

    }
}
