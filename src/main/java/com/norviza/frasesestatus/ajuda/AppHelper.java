/*
 * Static helpers the screens call: fill the category list from a bundled JSON asset, open a link,
 * show a short toast, and show a full-screen ad once it arrives. Nothing is kept between calls;
 * each method works only through the Activity it is given.
 */
package com.norviza.frasesestatus.ajuda;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.adaptadores.FrasesAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Scanner;

/**
 * Small actions shared by the screens.
 */
public final class AppHelper {

    private AppHelper() {
    }

    /**
     * Adds the category names of assets/categorias.json to itens and refreshes the adapter.
     */
    @SuppressWarnings("unchecked")
    public static void loadCategories(Activity activity, List itens, FrasesAdapter adapter) {
        // The "\\A" delimiter makes next() return the whole stream as one token, so the full file
        // is parsed at once.
        try (Scanner s = new Scanner(activity.getAssets().open("categorias.json"), "UTF-8")) {
            JSONArray categorias = new JSONObject(s.useDelimiter("\\A").next()).getJSONArray("categorias");
            // Names are appended rather than replacing the list, so a second call repeats them.
            for (int i = 0; i < categorias.length(); i++)
                itens.add(categorias.getJSONObject(i).getString("nome"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // This also runs after an error, so any names added before the failure are still shown.
        adapter.notifyDataSetChanged();
    }

    public static void openUrl(Activity activity, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no app handles the link, nothing is started and nothing is shown.
        if (i.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(i);
    }

    public static void showToast(Activity activity, int texto) {
        Toast.makeText(activity, texto, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests an interstitial ad and shows it as soon as it has loaded.
     */
    public static void loadInterstitialAd(Activity activity) {
        final InterstitialAd anuncio = new InterstitialAd(activity);
        anuncio.setAdUnitId(activity.getString(R.string.id_intersticial));
        // The listener shows the ad as soon as loadAd succeeds; a load that fails shows nothing.
        anuncio.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                anuncio.show();
            }
        });
        anuncio.loadAd(new AdRequest.Builder().build());
    }

}
