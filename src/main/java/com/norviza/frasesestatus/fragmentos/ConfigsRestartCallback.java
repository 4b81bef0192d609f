package com.norviza.frasesestatus.fragmentos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ConfigsRestartCallback implements MaterialDialog.SingleButtonCallback{

    final FragmentoConfigs fragmento;

    ConfigsRestartCallback(FragmentoConfigs i) {
        fragmento = i;
    }

    /**
     * The positive button stores notifications as disabled and then restarts the app.
     */
    @Override
    public final void onClick(@NonNull MaterialDialog i, @NonNull DialogAction d) {
        fragmento.preferencias.setNotificationsEnabled(false);
        // Relaunch the app from its launch intent
        PackageManager p = fragmento.activity.getBaseContext().getPackageManager();
        Intent j = p.getLaunchIntentForPackage(fragmento.activity.getBaseContext().getPackageName());
        if (j != null)
            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragmento.activity.finish();
        // finish() only schedules the close, so the fragment can still start the intent
        // afterwards.
        fragmento.startActivity(j);
    }

}
