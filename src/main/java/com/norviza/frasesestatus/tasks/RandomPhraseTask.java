/*
 * Picks a random phrase from a random category, shows it, sets the favourite icon, and stores the
 * phrase in the fragment's frase field. onPreExecute runs on the UI thread: it builds a
 * FavoritesStore from the activity, takes its favourites list, shows the progress bar and hides
 * the text. doInBackground reads categorias.json and frases.json and returns one phrase.
 * onPostExecute restores visibility, sets the icon from the favourites it took earlier, then
 * updates the text and the fragment. Unlike the daily-phrase task, it keeps no stored phrase, and
 * each run that yields a result shows a new pick.
 */
package com.norviza.frasesestatus.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.ajuda.prefs.FavoritesStore;
import com.norviza.frasesestatus.fragmentos.FragmentoEscolha;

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

public final class RandomPhraseTask extends AsyncTask {
    /**
     * Taken in onPreExecute, so favourites changed while the task runs do not affect the icon.
     */
    private ArrayList favorites;
    private final WeakReference activityRef;
    private final WeakReference textViewRef;
    private final WeakReference progressBarRef;
    private final WeakReference fragmentRef;
    private final WeakReference imageViewRef;
    /**
     * Held strongly and created in onPreExecute rather than passed in.
     */
    private FavoritesStore helper;

    /**
     * No store is passed in; it is built from the activity when the task starts.
     */
    public RandomPhraseTask(@NonNull Activity activity, @NonNull AppCompatTextView textView, @NonNull ProgressBar progressBar, @NonNull FragmentoEscolha fragment, @NonNull ImageView imageView) {
        super();
        this.activityRef = new WeakReference(activity);
        this.textViewRef = new WeakReference(textView);
        this.progressBarRef = new WeakReference(progressBar);
        this.fragmentRef = new WeakReference(fragment);
        this.imageViewRef = new WeakReference(imageView);
    }

    /**
     * Joins the lines of assets/<fileName>.json with no separator. On an IOException, the text
     * read so far is returned for the caller's parser to reject.
     */
    private String readAsset(String fileName) {
        StringBuilder sb = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(((Activity) activityRef.get()).getAssets().open(fileName + ".json")));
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
     * Category names from the "nome" field of each "categorias" entry, shuffled. Names added
     * before a JSONException are kept.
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
     * With 5 categories, nextInt(5) gives an index from 0 to 4, and that category's array in
     * frases.json is copied and shuffled. No categories makes nextInt(0) throw.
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

    @Override
    protected final Object doInBackground(Object[] objects) {
        // The activity may be closed and collected before the work starts; onPostExecute shows
        // nothing for a null result.
        if (this.activityRef.get() == null)
            return null;
        List phrases = this.loadPhrases();

        // For 12 phrases, nextInt(12) picks an index from 0 to 11.
        return phrases.get(new Random().nextInt(phrases.size()));
    }

    @Override
    protected final void onPostExecute(Object o) {
        String result = (String) o;
        super.onPostExecute(result);
        if (this.progressBarRef.get() != null && ((ProgressBar)this.progressBarRef.get()).getVisibility() != View.GONE) {
            ((ProgressBar)this.progressBarRef.get()).setVisibility(View.GONE);
        }

        if (this.textViewRef.get() != null && ((AppCompatTextView)this.textViewRef.get()).getVisibility() != View.VISIBLE) {
            ((AppCompatTextView)this.textViewRef.get()).setVisibility(View.VISIBLE);
        }

        // Uses the favourites taken before the background work, not a fresh read from the store.
        if(this.helper != null && this.imageViewRef.get() != null) {
            if(this.favorites.contains(result)) {
                ((ImageView)this.imageViewRef.get()).setImageResource(R.drawable.ic_favorito_vermelho);
            } else {
                ((ImageView)this.imageViewRef.get()).setImageResource(R.drawable.ic_favoritar);
            }
        }

        // A null result leaves the previous text, although the text view has just been made
        // visible.
        if(result != null && this.textViewRef.get() != null) {
            ((AppCompatTextView)this.textViewRef.get()).setText(result);
        }

        // Runs even for a null result, which sets the fragment's field to null.
        if(this.fragmentRef.get() != null) {
            ((FragmentoEscolha)this.fragmentRef.get()).frase = result;
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so favorites is set by the time
        // onPostExecute reads it.
        this.helper = new FavoritesStore((Context) this.activityRef.get());
        this.favorites = this.helper.getFavorites();
        if (this.progressBarRef.get() != null && ((ProgressBar)this.progressBarRef.get()).getVisibility() != View.VISIBLE) {
            ((ProgressBar)this.progressBarRef.get()).setVisibility(View.VISIBLE);
        }

        if (this.textViewRef.get() != null && ((AppCompatTextView)this.textViewRef.get()).getVisibility() != View.GONE) {
            ((AppCompatTextView)this.textViewRef.get()).setVisibility(View.GONE);
        }

    }
}
