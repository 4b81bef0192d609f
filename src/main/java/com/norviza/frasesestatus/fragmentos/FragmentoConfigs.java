/*
 * Settings screen with three switches and a terms link, all read and written through a
 * NotificationPrefs created in onCreateView. onActivityCreated loads each switch from the stored
 * value before attaching the listener, so loading does not fire a change. Two switches write their
 * key straight away. The notifications switch instead opens a dialog whose ConfigsRestartCallback
 * and ConfigsNegativeCallback store the choice through the package-visible activity and
 * preferencias fields. onDismiss then syncs the switch to what was stored.
 */
package com.norviza.frasesestatus.fragmentos;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.ajuda.AppHelper;
import com.norviza.frasesestatus.ajuda.prefs.NotificationPrefs;

public class FragmentoConfigs extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DialogInterface.OnDismissListener {

    /**
     * Package-visible so both dialog callbacks can finish the host or write preferences; it is set
     * in onCreateView.
     */
    Activity activity;
    NotificationPrefs preferencias;
    private View view;

    @Override
    public void onActivityCreated(@Nullable Bundle savedState) {
        super.onActivityCreated(savedState);
        // view and preferencias come from onCreateView, which runs before this method.
        SwitchCompat s = view.findViewById(R.id.switch_notificacoes);
        s.setChecked(preferencias.getNotificationsEnabled());
        s.setOnCheckedChangeListener(this);
        s = view.findViewById(R.id.switch_previnir);
        s.setChecked(preferencias.getPreventClose());
        s.setOnCheckedChangeListener(this);
        s = view.findViewById(R.id.switch_drawer);
        s.setChecked(preferencias.getOpenDrawer());
        s.setOnCheckedChangeListener(this);
        CardView c = view.findViewById(R.id.card_termos);
        c.setOnClickListener(this);
        LinearLayout l = view.findViewById(R.id.ll_termos);
        l.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean b) {
        switch (v.getId()) {
            // Turning this switch either way opens the dialog and ignores b. The setting is
            // written only by the dialog's button callbacks; onDismiss puts the switch back to it.
            case R.id.switch_notificacoes:
                new MaterialDialog.Builder(activity)
                        .title(R.string.dialog_notificacoes_titulo)
                        .content(R.string.dialog_notificacoes_msg)
                        .onPositive(new ConfigsRestartCallback(this))
                        .onNegative(new ConfigsNegativeCallback(this))
                        .stackingBehavior(StackingBehavior.ALWAYS)
                        .positiveText(R.string.dialog_notificacoes_pos)
                        .negativeText(R.string.config_notificacoes)
                        .dismissListener(this)
                        .show();
                break;
            case R.id.switch_previnir:
                // A fresh editor is taken for each write; apply() updates the in-memory values at
                // once and writes to disk in the background.
                preferencias.editor = preferencias.sharedPreferences.edit();
                preferencias.editor.putBoolean(preferencias.preventCloseKey, b);
                preferencias.editor.apply();
                break;
            case R.id.switch_drawer:
                preferencias.editor = preferencias.sharedPreferences.edit();
                preferencias.editor.putBoolean(preferencias.openDrawerKey, b);
                preferencias.editor.apply();
        }
    }

    /**
     * After either button or a cancel, the switch shows the stored setting again, without its
     * listener so that this does not open the dialog once more.
     */
    @Override
    public void onDismiss(DialogInterface d) {
        SwitchCompat s = view.findViewById(R.id.switch_notificacoes);
        s.setOnCheckedChangeListener(null);
        s.setChecked(preferencias.getNotificationsEnabled());
        s.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The card and the layout inside it lead to the same terms page, so a tap on either
            // opens it.
            case R.id.card_termos:
            case R.id.ll_termos:
                AppHelper.openUrl(activity, "https://termos.example/pt");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        this.setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle s) {
        view = i.inflate(R.layout.fragmento_configs, c, false);
        activity = getActivity();
        assert activity != null;
        // Built here rather than in onCreate so that it exists before onActivityCreated and any
        // switch or dialog callback reads it.
        preferencias = new NotificationPrefs(activity);
        return view;
    }

}
