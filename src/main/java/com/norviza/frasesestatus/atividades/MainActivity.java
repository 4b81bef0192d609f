/*
 * Hosts the app's screens in one content area behind a navigation drawer. A drawer tap goes
 * through mostrarTela, which swaps the fragment, sets the title from R.array.telas and closes the
 * drawer; the drawer labels come from that same array. At creation the activity reads
 * NotificationPrefs to decide whether to open the drawer, and schedules the daily
 * FraseDoDiaReceiver alarm if none is pending. It consults the same prefs again when back is
 * pressed. The ActionBarDrawerToggle is kept in sync through onPostCreate, configuration changes
 * and the home button.
 */
package com.norviza.frasesestatus.atividades;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.ajuda.FraseDoDiaReceiver;
import com.norviza.frasesestatus.ajuda.prefs.NotificationPrefs;
import com.norviza.frasesestatus.fragmentos.FragmentoCategorias;
import com.norviza.frasesestatus.fragmentos.FragmentoConfigs;
import com.norviza.frasesestatus.fragmentos.FragmentoEscolha;
import com.norviza.frasesestatus.fragmentos.FragmentoFavoritas;
import com.norviza.frasesestatus.fragmentos.FragmentoFraseDia;

/**
 * Start screen: a drawer with the five screens, opening on the phrase of the day. It also
 * schedules the daily alarm that makes a new phrase of the day due.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private NotificationPrefs preferencias;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer);
        // The toggle turns the action bar's home button into the drawer button; it only reacts
        // once it has been added as a drawer listener and synced.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.abrir_menu, R.string.fechar_menu);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView telas = findViewById(R.id.lista_telas);
        telas.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.telas)));
        telas.setOnItemClickListener(this);
        // After a recreation the fragment manager restores the shown fragment itself, so the first
        // screen is set only on a fresh start.
        if (b == null)
            mostrarTela(0);
        preferencias = new NotificationPrefs(this);
        // This is read after mostrarTela, because mostrarTela's closeDrawer would otherwise close
        // a drawer opened earlier.
        if (preferencias.getOpenDrawer())
            drawer.openDrawer(GravityCompat.START);
        agendarFraseDoDia();
    }

    @Override
    protected void onPostCreate(Bundle b) {
        super.onPostCreate(b);
        // Syncing after onCreate's state restore makes the icon match whether the drawer is open.
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration c) {
        super.onConfigurationChanged(c);
        toggle.onConfigurationChanged(c);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        // The toggle consumes the home button tap to open or close the drawer; other items fall
        // through to the default handling.
        return toggle.onOptionsItemSelected(i) || super.onOptionsItemSelected(i);
    }

    @Override
    public void onItemClick(AdapterView<?> lista, View v, int posicao, long id) {
        mostrarTela(posicao);
    }

    /**
     * posicao must index R.array.telas, since the title is read from that array. Position 0, and
     * any position without its own case, shows FragmentoFraseDia.
     */
    private void mostrarTela(int posicao) {
        Fragment tela;
        switch (posicao) {
            case 1:
                tela = new FragmentoEscolha();
                break;
            case 2:
                tela = new FragmentoCategorias();
                break;
            case 3:
                tela = new FragmentoFavoritas();
                break;
            case 4:
                tela = new FragmentoConfigs();
                break;
            default:
                tela = new FragmentoFraseDia();
        }
        // replace drops the previous screen's fragment, so only one screen lives in R.id.conteudo
        // at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, tela).commit();
        setTitle(getResources().getStringArray(R.array.telas)[posicao]);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Sets the daily alarm once; it stays set until the device restarts.
     */
    private void agendarFraseDoDia() {
        Intent i = new Intent(this, FraseDoDiaReceiver.class);
        // With FLAG_NO_CREATE, null comes back only when no matching broadcast PendingIntent
        // exists. Later starts therefore leave an existing alarm and its timing untouched.
        if (PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_NO_CREATE) != null)
            return;
        AlarmManager alarme = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC does not wake the device. The first firing comes about a day after scheduling and
        // then roughly daily, and the system may shift it.
        alarme.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(this, 0, i, 0));
    }

    /**
     * With prevent-close on, the back key asks before it closes the app.
     */
    @Override
    public void onBackPressed() {
        if (!preferencias.getPreventClose()) {
            super.onBackPressed();
            return;
        }
        // Only the positive button finishes the activity; the negative one just dismisses the
        // dialog and the app stays open.
        new MaterialDialog.Builder(this)
                .content(R.string.sair_msg)
                .positiveText(R.string.sair)
                .negativeText(R.string.cancelar)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction a) {
                        finish();
                    }
                })
                .show();
    }

}
