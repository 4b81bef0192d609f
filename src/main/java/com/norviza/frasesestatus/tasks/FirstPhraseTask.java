/*
 * Picks a random phrase off the UI thread and then decides on the UI thread whether to show it or
 * the stored daily phrase. onPreExecute shows the progress bar and hides the text. doInBackground
 * lists category names from categorias.json, picks one at random, reads that category's array from
 * frases.json and returns a random entry. onPostExecute swaps visibility back, uses the
 * FavoritesStore flags to choose between the new phrase and the stored one, and sets the favourite
 * icon for whatever text ends up shown. All views and the store are held weakly, so the task does
 * not keep a closed screen alive.
 */
package com.norviza.frasesestatus.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.ajuda.prefs.FavoritesStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task that shows the 'frase do dia', generating a new one on the first run of the app
 * or when a new one is due, and otherwise showing the stored one.
 */
public final class FirstPhraseTask extends AsyncTask {
    /**
     * Source of the asset manager; read through get() on each use, so it turns null once the
     * activity is collected.
     */
    private final WeakReference activityRef;
    private final WeakReference textViewRef;
    private final WeakReference progressBarRef;
    private final WeakReference imageViewRef;
    private final WeakReference helperRef;

    /**
     * Only weak references are kept, so the caller's own references decide whether the views and
     * store are still alive when the task ends.
     */
    public FirstPhraseTask(Activity activity, AppCompatTextView textView, ProgressBar progressBar, FavoritesStore helper, ImageView imageView) {
        super();
        this.activityRef = new WeakReference(activity);
        this.textViewRef = new WeakReference(textView);
        this.progressBarRef = new WeakReference(progressBar);
        this.helperRef = new WeakReference(helper);
        this.imageViewRef = new WeakReference(imageView);
    }

    /**
     * Reads assets/<fileName>.json line by line and joins the lines with no separator, which valid
     * JSON tolerates because line breaks sit only between tokens. On an IOException the trace is
     * printed and whatever was read so far is returned, which the callers' JSON parsing then
     * rejects.
     */
    private String readAsset(String fileName) {
        StringBuilder sb = new StringBuilder();

        BufferedReader reader = null;
        try {
            // Dereferences the activity without a check; doInBackground has already returned early
            // when it was null.
            reader = new BufferedReader(new InputStreamReader(((Activity)this.activityRef.get()).getAssets().open(fileName + ".json")));
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

        }

        return sb.toString();
    }

    /**
     * Collects the "nome" field of each object in the "categorias" array, then shuffles the names.
     * If a JSONException occurs, the names added before it are kept.
     */
    @SuppressWarnings("unchecked")
    private List loadCategories() {
        ArrayList categories = new ArrayList();

        try {
            String json = this.readAsset("categorias");
            JSONObject jsonObject = new JSONObject(json);
            JSONArray categoriesArray = jsonObject.getJSONArray("categorias");

            for(int i = 0; i < categoriesArray.length(); ++i) {
                JSONObject category = categoriesArray.getJSONObject(i);
                categories.add(category.getString("nome"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Collections.shuffle(categories);
        return categories;
    }

    /**
     * frases.json is read as one object keyed by category name, each key holding an array of
     * strings. For example, with 4 categories nextInt(4) gives an index from 0 to 3, and that
     * category's strings are copied and shuffled. With no categories, nextInt(0) throws
     * IllegalArgumentException, which is not caught here.
     */
    @SuppressWarnings("unchecked")
    private List loadPhrases() {
        ArrayList phrases = new ArrayList();

        try {
            String json = this.readAsset("frases");
            JSONObject jsonObject = new JSONObject(json);
            List categories = this.loadCategories();
            //choose randomly category to get phrases
            JSONArray categoriesArray = jsonObject.getJSONArray((String) categories.get((new Random()).nextInt(categories.size())));

            for(int i = 0; i < categoriesArray.length(); ++i) {
                String element = categoriesArray.getString(i);
                phrases.add(element);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Collections.shuffle(phrases);
        return phrases;
    }

    /**
     * For 20 phrases, nextInt(20) gives an index from 0 to 19. An empty list makes nextInt(0)
     * throw.
     */
    @Override
    protected final Object doInBackground(Object[] objects) {
        // The activity may be closed and collected before the work starts; there is nothing to
        // read or show then.
        if (this.activityRef.get() == null)
            return null;
        List phrases = this.loadPhrases();
        return phrases.get(new Random().nextInt(phrases.size()));
    }

    @Override
    protected final void onPostExecute(Object o) {
        String result = (String)o;
        super.onPostExecute(result);

        // Undoes onPreExecute; the visibility checks skip calls that would change nothing.
        if(this.progressBarRef.get() != null && ((ProgressBar)this.progressBarRef.get()).getVisibility() != View.GONE) {
            ((ProgressBar)this.progressBarRef.get()).setVisibility(View.GONE);
        }

        if(this.textViewRef.get() != null && ((AppCompatTextView)this.textViewRef.get()).getVisibility() != View.VISIBLE) {
            ((AppCompatTextView)this.textViewRef.get()).setVisibility(View.VISIBLE);
        }

        FavoritesStore helper = (FavoritesStore)this.helperRef.get();
        // The screen may be gone, and its views and store collected, by the time the task ends.
        if (helper == null || this.textViewRef.get() == null)
            return;
        // The first-time key defaults to true when absent, so a fresh install takes this branch.
        // The generate key defaults to false, so unless it has been set the stored phrase is shown
        // and the phrase from doInBackground is discarded.
        if (helper.preferences.getBoolean(helper.firstTimeKey, true)) {
            //First run: clear the first-run flag
            helper.editor = helper.preferences.edit();
            helper.editor.putBoolean(helper.firstTimeKey, false);
            helper.editor.apply();
            ((AppCompatTextView)this.textViewRef.get()).setText(result);
            //store the phrase as the current frase do dia
            helper.setFraseDoDia(result);
            //no new phrase needs to be generated until requested again
            helper.setGenerateFraseDoDia(false);
        } else if (helper.preferences.getBoolean(helper.generateFraseDoDiaKey, false)) {
            ((AppCompatTextView)this.textViewRef.get()).setText(result);
            //store the phrase as the current frase do dia
            helper.setFraseDoDia(result);
            //no new phrase needs to be generated until requested again
            helper.setGenerateFraseDoDia(false);
        } else {
            ((AppCompatTextView)this.textViewRef.get()).setText(helper.getFraseDoDia());
        }

        // The favourite icon follows the phrase that now shows.
        if (this.imageViewRef.get() != null) {
            // Checks the displayed text rather than result, so the icon matches whichever of the
            // three branches ran.
            if (helper.getFavorites().contains(((AppCompatTextView)this.textViewRef.get()).getText().toString())) {
                ((ImageView)this.imageViewRef.get()).setImageResource(R.drawable.ic_favorito_vermelho);
            } else {
                ((ImageView)this.imageViewRef.get()).setImageResource(R.drawable.ic_favoritar);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        if (this.progressBarRef.get() != null && ((ProgressBar)this.progressBarRef.get()).getVisibility() != View.VISIBLE) {
            ((ProgressBar)this.progressBarRef.get()).setVisibility(View.VISIBLE);
        }

        if (this.textViewRef.get() != null && ((AppCompatTextView)this.textViewRef.get()).getVisibility() != View.GONE) {
            ((AppCompatTextView)this.textViewRef.get()).setVisibility(View.GONE);
        }

    }
}
