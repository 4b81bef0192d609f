package com.norviza.frasesestatus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norviza.frasesestatus.ajuda.prefs.FavoritesStore;
import com.norviza.frasesestatus.ajuda.prefs.NotificationPrefs;
import com.norviza.frasesestatus.atividades.CategoriaActivity;
import com.norviza.frasesestatus.atividades.FraseActivity;
import com.norviza.frasesestatus.atividades.MainActivity;
import com.norviza.frasesestatus.fragmentos.FragmentoEscolha;
import com.norviza.frasesestatus.fragmentos.FragmentoFraseDia;
import com.norviza.frasesestatus.views.rolador.RoladorRapido;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Each job of the app, started from its launcher activity and driven through its real views.
 */
@RunWith(RobolectricTestRunner.class)
public class FrasesAppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final FavoritesStore store = new FavoritesStore(app);
    private final NotificationPrefs prefs = new NotificationPrefs(app);
    private PausedExecutorService tarefas;

    @Before
    public void antes() {
        tarefas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tarefas);
    }

    private void terminarTarefas() {
        tarefas.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private MainActivity iniciar() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        terminarTarefas();
        return a;
    }

    private MainActivity abrirTela(int posicao) {
        MainActivity a = iniciar();
        shadowOf((ListView) a.findViewById(R.id.lista_telas)).performItemClick(posicao);
        terminarTarefas();
        return a;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> textos(RecyclerView r) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < r.getAdapter().getItemCount(); i++)
            t.add(((TextView) r.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        return t;
    }

    private static int icone(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.imgRemoverEsc)).getDrawable()).getCreatedFromResId();
    }

    private JSONObject asset(String nome) throws Exception {
        try (Scanner s = new Scanner(app.getAssets().open(nome + ".json"), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    private List<String> frases(String categoria) throws Exception {
        List<String> f = new ArrayList<>();
        JSONArray a = asset("frases").getJSONArray(categoria);
        for (int i = 0; i < a.length(); i++)
            f.add(a.getString(i));
        return f;
    }

    private List<String> todasAsFrases() throws Exception {
        List<String> f = new ArrayList<>();
        JSONArray c = asset("categorias").getJSONArray("categorias");
        for (int i = 0; i < c.length(); i++)
            f.addAll(frases(c.getJSONObject(i).getString("nome")));
        return f;
    }

    private static void aceitar(Activity a, Intent i) {
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = "outro.app";
        r.activityInfo.name = "outro.app.Tela";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(i, r);
    }

    private static String compartilhado(Activity a) {
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        return ((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String fraseAberta(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FraseActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("frase");
    }

    private static String copiado(Activity a) {
        ClipboardManager c = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        return c.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void iniciaNaFraseDoDiaEODrawerTrocaDeTela() {
        MainActivity a = iniciar();
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.conteudo) instanceof FragmentoFraseDia);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        drawer.openDrawer(GravityCompat.START);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf((ListView) a.findViewById(R.id.lista_telas)).performItemClick(1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Fragment tela = a.getSupportFragmentManager().findFragmentById(R.id.conteudo);
        assertTrue(tela instanceof FragmentoEscolha);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.atualizar));
    }
}
