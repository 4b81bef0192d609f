/*
 * Wraps the "frases" SharedPreferences file. Favourites are kept as one JSON array string, read
 * back into a fresh list and written back whole on each save. The phrase of the day and its due
 * flag are stored beside them. Writes use apply, which updates memory at once and writes to disk
 * later.
 */
package com.norviza.frasesestatus.ajuda.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Stores the favourite phrases, oldest first, and the phrase of the day with its flags.
 */
public final class FavoritesStore {

    public final SharedPreferences preferences;
    /**
     * Each write method replaces this with a fresh editor.
     */
    public SharedPreferences.Editor editor;
    /**
     * These keys are public so that callers can write or read the flags directly, as the tests do.
     */
    public final String firstTimeKey = "primeiraVez";
    public final String generateFraseDoDiaKey = "gerarFraseDoDia";
    private final String fraseDoDiaKey = "fraseDoDia";
    private final String favoritesKey = "favoritas";

    public FavoritesStore(Context context) {
        preferences = context.getSharedPreferences("frases", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public ArrayList getFavorites() {
        ArrayList favoritas = new ArrayList();
        try {
            // An absent key yields "[]", so the list is empty when nothing has been saved. On
            // malformed JSON the trace is printed and the phrases read before the failure are
            // returned.
            JSONArray a = new JSONArray(preferences.getString(favoritesKey, "[]"));
            for (int i = 0; i < a.length(); i++)
                favoritas.add(a.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favoritas;
    }

    public void saveFavorites(ArrayList favoritas) {
        editor = preferences.edit();
        // Saving replaces the whole stored array, so removing a favourite means saving the list
        // without it.
        editor.putString(favoritesKey, new JSONArray(favoritas).toString());
        editor.apply();
    }

    public String getFraseDoDia() {
        // Returns null until a phrase of the day has been stored.
        return preferences.getString(fraseDoDiaKey, null);
    }

    public void setFraseDoDia(String frase) {
        editor = preferences.edit();
        editor.putString(fraseDoDiaKey, frase);
        editor.apply();
    }

    public void setGenerateFraseDoDia(boolean generate) {
        editor = preferences.edit();
        editor.putBoolean(generateFraseDoDiaKey, generate);
        editor.apply();
    }

}
