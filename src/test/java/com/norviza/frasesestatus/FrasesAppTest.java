/*
 * Robolectric tests that start the real activities, click their views, and check both what is
 * shown and what is stored. AsyncTask work is held in a paused executor so each test decides when
 * background loading runs; terminarTarefas runs it and idles the main looper so the results reach
 * the views. The store and prefs fields use the same preferences as the app, so tests can seed
 * state before starting an activity and check it afterwards. Expected phrases are read from the
 * same JSON assets the app loads.
 */
package com.norviza.frasesestatus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.SwitchCompat;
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
import java.util.concurrent.TimeUnit;

/**
 * Each job of the app, started from its launcher activity and driven through its real views.
 */
@RunWith(RobolectricTestRunner.class)
public class FrasesAppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final FavoritesStore store = new FavoritesStore(app);
    private final NotificationPrefs prefs = new NotificationPrefs(app);
    /**
     * This is replaced before every test, so tasks queued in one test never run in another.
     */
    private PausedExecutorService tarefas;

    @Before
    public void antes() {
        tarefas = new PausedExecutorService();
        // Sends every AsyncTask to the paused executor instead of running it at once.
        ShadowPausedAsyncTask.overrideExecutor(tarefas);
    }

    private void terminarTarefas() {
        tarefas.runAll();
        // Running the tasks posts their results to the main looper, and idling it delivers them,
        // since onPostExecute runs there.
        shadowOf(getMainLooper()).idle();
    }

    private MainActivity iniciar() {
        // setup drives create, start, resume and visible; the first screen's loading tasks only
        // run in the following terminarTarefas.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        terminarTarefas();
        return a;
    }

    private MainActivity abrirTela(int posicao) {
        MainActivity a = iniciar();
        // Selects the drawer row as a user tap would. Idling the main looper commits the fragment
        // transaction before the new fragment's tasks are run.
        shadowOf((ListView) a.findViewById(R.id.lista_telas)).performItemClick(posicao);
        shadowOf(getMainLooper()).idle();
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
        // Reads which drawable resource the favourite icon was built from, which tells the filled
        // icon from the outline one.
        return shadowOf(((ImageView) a.findViewById(R.id.imgRemoverEsc)).getDrawable()).getCreatedFromResId();
    }

    private JSONObject asset(String nome) throws Exception {
        try (Scanner s = new Scanner(app.getAssets().open(nome + ".json"), "UTF-8")) {
            // The "\\A" delimiter returns the whole asset as one token, the same way the app's own
            // loading reads it.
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

    /**
     * Returns every phrase of every category, in categorias.json order, so a phrase the app picks
     * at random can be checked against it.
     */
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
        // Registers an activity for the intent so that resolveActivity returns non-null; without
        // it, the app's share and link code start nothing.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(i, r);
    }

    private static String compartilhado(Activity a) {
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        // Sharing goes through a chooser, so the sent text sits inside the wrapped EXTRA_INTENT.
        return ((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String fraseAberta(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FraseActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("frase");
    }

    private static String copiado(Activity a) {
        ClipboardManager c = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the clipboard's primary clip, which the copy button sets.
        return c.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Fires the daily alarm that the launcher activity set; returns the notifications posted. */
    private int dispararAlarme() throws Exception {
        AlarmManager alarmes = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sending the alarm's PendingIntent broadcasts to FraseDoDiaReceiver, and idling runs
        // onReceive. The returned count includes every notification posted so far.
        shadowOf(alarmes).getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void iniciaNaFraseDoDiaEODrawerTrocaDeTela() {
        MainActivity a = iniciar();
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        // With no saved state, position 0 is shown and the drawer stays closed by default.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.conteudo) instanceof FragmentoFraseDia);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        drawer.openDrawer(GravityCompat.START);
        // Idling for one second lets the drawer's animations finish before its state is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf((ListView) a.findViewById(R.id.lista_telas)).performItemClick(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment tela = a.getSupportFragmentManager().findFragmentById(R.id.conteudo);
        assertTrue(tela instanceof FragmentoEscolha);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The random-phrase screen adds a refresh item to the options menu.
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.atualizar));
    }

    @Test
    public void fraseDoDiaPrimeiraVezAgeNaFraseQueMostra() throws Exception {
        MainActivity a = iniciar();
        String frase = texto(a, R.id.txtEscolha);
        assertTrue(todasAsFrases().contains(frase));
        // On the first run, the phrase shown is stored as the phrase of the day.
        assertEquals(frase, store.getFraseDoDia());
        a.findViewById(R.id.imgCopiarEsc).performClick();
        assertEquals(frase, copiado(a));
        assertEquals(app.getString(R.string.copiado), ShadowToast.getTextOfLatestToast());
        // The same button first adds the phrase to favourites and then removes it, switching the
        // icon between filled and outline.
        a.findViewById(R.id.imgRemoverEsc).performClick();
        assertEquals(Arrays.asList(frase), store.getFavorites());
        assertEquals(R.drawable.ic_favorito_vermelho, icone(a));
        a.findViewById(R.id.imgRemoverEsc).performClick();
        assertTrue(store.getFavorites().isEmpty());
        assertEquals(R.drawable.ic_favoritar, icone(a));
        // Tapping the card opens the phrase in the editor.
        a.findViewById(R.id.cardView).performClick();
        assertEquals(frase, fraseAberta(a));
        aceitar(a, new Intent(Intent.ACTION_SEND).setType("text/plain"));
        a.findViewById(R.id.imgCompartilharEsc).performClick();
        assertEquals(frase, compartilhado(a));
    }

    @Test
    public void fraseAleatoriaMarcaFavoritaCopiaEditaEAtualiza() throws Exception {
        // Every phrase is made a favourite, so the randomly chosen one is certainly marked,
        // whichever it is.
        store.saveFavorites(new ArrayList<>(todasAsFrases()));
        MainActivity a = abrirTela(1);
        String frase = texto(a, R.id.txtEscolha);
        assertTrue(todasAsFrases().contains(frase));
        assertEquals(R.drawable.ic_favorito_vermelho, icone(a));
        a.findViewById(R.id.imgRemoverEsc).performClick();
        assertFalse(store.getFavorites().contains(frase));
        assertEquals(R.drawable.ic_favoritar, icone(a));
        a.findViewById(R.id.imgCopiarEsc).performClick();
        assertEquals(frase, copiado(a));
        assertEquals(app.getString(R.string.copiado), ShadowToast.getTextOfLatestToast());
        // By this point an interstitial ad has been requested, which shows here only as log
        // entries under that tag.
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        a.findViewById(R.id.imgEditarEsc).performClick();
        assertEquals(frase, fraseAberta(a));
        aceitar(a, new Intent(Intent.ACTION_SEND).setType("text/plain"));
        a.findViewById(R.id.imgCompartilharEsc).performClick();
        assertEquals(frase, compartilhado(a));
        // Refreshing hides the text while the new phrase loads; the text reappears only once the
        // paused tasks run.
        shadowOf(a).clickMenuItem(R.id.atualizar);
        assertEquals(View.GONE, a.findViewById(R.id.txtEscolha).getVisibility());
        terminarTarefas();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtEscolha).getVisibility());
        assertTrue(todasAsFrases().contains(texto(a, R.id.txtEscolha)));
    }

    @Test
    public void categoriasFiltramEORoladorDesceALista() throws Exception {
        MainActivity a = abrirTela(2);
        RecyclerView r = a.findViewById(R.id.rvFrase);
        assertTrue(r.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(asset("categorias").getJSONArray("categorias").length(), r.getAdapter().getItemCount());
        RoladorRapido rolador = a.findViewById(R.id.scroll);
        // A touch at the view's full height clamps posicao to 1, so the scroller jumps to the last
        // category.
        rolador.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, rolador.getHeight(), 0));
        shadowOf(getMainLooper()).idle();
        LinearLayoutManager lm = (LinearLayoutManager) r.getLayoutManager();
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        assertEquals(r.getAdapter().getItemCount() - 1, lm.findLastVisibleItemPosition());
        SearchView pesquisa = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.pesquisar).getActionView();
        // Submits the query. Filtering runs on a background looper, so all loopers are idled
        // before the main one publishes the result.
        pesquisa.setQuery("MO", true);
        for (Looper l : ShadowLooper.getAllLoopers())
            shadowOf(l).idle();
        shadowOf(getMainLooper()).idle();
        // The case-insensitive match keeps only the names containing "mo", in their original
        // order.
        assertEquals(Arrays.asList("Amor", "Motivação"), textos(r));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void categoriasEmDuasColunasNoTablet() {
        RecyclerView r = abrirTela(2).findViewById(R.id.rvFrase);
        assertEquals(2, ((StaggeredGridLayoutManager) r.getLayoutManager()).getSpanCount());
    }

    @Test
    public void categoriaTocadaListaSuasFrases() throws Exception {
        MainActivity a = abrirTela(2);
        RecyclerView r = a.findViewById(R.id.rvFrase);
        // Position 1 is the "Amor" category, so the started intent carries that name to
        // CategoriaActivity.
        r.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        CategoriaActivity c = Robolectric.buildActivity(CategoriaActivity.class, i).setup().get();
        terminarTarefas();
        // After the task runs, the progress bar is hidden and the list holds that category's
        // phrases from the asset, in order.
        assertEquals(View.GONE, c.findViewById(R.id.progresso).getVisibility());
        RecyclerView lista = c.findViewById(R.id.rvFrases);
        assertEquals(frases("Amor"), textos(lista));
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(frases("Amor").get(0), fraseAberta(c));
    }

    @Test
    public void favoritasMaisNovasPrimeiroOuOPainelQuandoNaoHa() {
        MainActivity a = abrirTela(3);
        // With no favourites, the empty panel shows instead of a list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nenhumaFav).getVisibility());
        // The favourites are saved oldest first and the screen lists them newest first; the screen
        // is opened again so it loads them.
        store.saveFavorites(new ArrayList<>(Arrays.asList("Primeira", "Segunda")));
        a = abrirTela(3);
        assertEquals(View.GONE, a.findViewById(R.id.nenhumaFav).getVisibility());
        RecyclerView r = a.findViewById(R.id.rvFav);
        assertEquals(Arrays.asList("Segunda", "Primeira"), textos(r));
        r.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Segunda", fraseAberta(a));
    }

    @Test
    public void configuracoesMostramEGuardamOsValores() {
        // This is written straight to the preferences before the screen opens, so the switch must
        // reflect the stored value.
        prefs.sharedPreferences.edit().putBoolean(prefs.preventCloseKey, true).apply();
        MainActivity a = abrirTela(4);
        assertTrue(((SwitchCompat) a.findViewById(R.id.switch_notificacoes)).isChecked());
        assertTrue(((SwitchCompat) a.findViewById(R.id.switch_previnir)).isChecked());
        assertFalse(((SwitchCompat) a.findViewById(R.id.switch_drawer)).isChecked());
        // Each click flips a switch and saves its new value at once.
        a.findViewById(R.id.switch_previnir).performClick();
        a.findViewById(R.id.switch_drawer).performClick();
        assertFalse(prefs.getPreventClose());
        assertTrue(prefs.getOpenDrawer());
        Intent termos = new Intent(Intent.ACTION_VIEW, Uri.parse("https://termos.example/pt"));
        aceitar(a, termos);
        a.findViewById(R.id.card_termos).performClick();
        assertEquals(termos.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void dialogoDasNotificacoesGuardaEReinicia() {
        MainActivity a = abrirTela(4);
        SwitchCompat notificacoes = a.findViewById(R.id.switch_notificacoes);
        // Turning notifications off asks first; the negative button leaves both the switch and the
        // stored value on.
        notificacoes.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(prefs.getNotificationsEnabled());
        assertTrue(notificacoes.isChecked());
        assertFalse(a.isFinishing());
        notificacoes.performClick();
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cancelling the dialog also leaves the setting on, and no second dialog appears.
        dialogo.cancel();
        shadowOf(getMainLooper()).idle();
        assertTrue(notificacoes.isChecked());
        assertTrue(prefs.getNotificationsEnabled());
        assertEquals(dialogo, ShadowDialog.getLatestDialog());
        // Confirming stores the change and restarts the app: the activity finishes and a new
        // MainActivity is started.
        notificacoes.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(prefs.getNotificationsEnabled());
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorMostraECompartilhaOTextoEditado() {
        Intent i = new Intent(app, FraseActivity.class).putExtra("frase", "Uma frase");
        FraseActivity a = Robolectric.buildActivity(FraseActivity.class, i).setup().get();
        TextView campo = a.findViewById(R.id.edtFrase);
        assertEquals("Uma frase", campo.getText().toString());
        // Editing the field changes what the share sends.
        campo.setText("Uma frase editada");
        aceitar(a, new Intent(Intent.ACTION_SEND).setType("text/plain"));
        a.findViewById(R.id.btnCompartilhar).performClick();
        assertEquals("Uma frase editada", compartilhado(a));
    }

    @Test
    public void drawerAbertoAoIniciarQuandoConfigurado() {
        prefs.sharedPreferences.edit().putBoolean(prefs.openDrawerKey, true).apply();
        DrawerLayout drawer = iniciar().findViewById(R.id.drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void voltarPerguntaAntesDeFecharQuandoConfigurado() {
        MainActivity a = iniciar();
        // By default, back finishes at once. With prevent-close set, a fresh start asks first, and
        // only the positive button finishes.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        prefs.sharedPreferences.edit().putBoolean(prefs.preventCloseKey, true).apply();
        a = iniciar();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void alarmeDiarioTrazNovaFraseENotifica() throws Exception {
        // Clearing the first-time flag makes start-up show the stored phrase instead of choosing
        // one.
        store.preferences.edit().putBoolean(store.firstTimeKey, false).apply();
        store.setFraseDoDia("Frase guardada");
        store.saveFavorites(new ArrayList<>(Arrays.asList("Frase guardada")));
        MainActivity a = iniciar();
        assertEquals("Frase guardada", texto(a, R.id.txtEscolha));
        assertEquals(R.drawable.ic_favorito_vermelho, icone(a));
        // The alarm posts one notification and marks a new phrase as due.
        assertEquals(1, dispararAlarme());
        a = iniciar();
        String nova = texto(a, R.id.txtEscolha);
        assertTrue(todasAsFrases().contains(nova));
        // The newly chosen phrase is not a favourite, so the outline icon shows. The new phrase is
        // also stored, and the next start keeps it rather than choosing again.
        assertEquals(R.drawable.ic_favoritar, icone(a));
        assertEquals(nova, store.getFraseDoDia());
        assertEquals(nova, texto(iniciar(), R.id.txtEscolha));
    }

    @Test
    public void alarmeSemNotificacaoQuandoDesligadas() throws Exception {
        prefs.setNotificationsEnabled(false);
        iniciar();
        assertEquals(0, dispararAlarme());
        // Even with notifications off, the receiver still marks a new phrase as due.
        assertTrue(store.preferences.getBoolean(store.generateFraseDoDiaKey, false));
    }
}
