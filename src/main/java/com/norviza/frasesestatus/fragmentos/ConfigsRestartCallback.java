/*
 * Positive-button handler for the notifications dialog: it stores notifications as disabled, then
 * finishes the hosting activity and starts the app's launch intent so the app comes back up under
 * the new setting.
 */
package com.norviza.frasesestatus.fragmentos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ConfigsRestartCallback implements MaterialDialog.SingleButtonCallback{

    final FragmentoConfigs fragmento;

    ConfigsRestartCallback(FragmentoConfigs fragmento) {
        this.fragmento = fragmento;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        fragmento.preferencias.setNotificationsEnabled(false);
        // Relaunch the app from its launch intent
        PackageManager packageManager = fragmento.activity.getBaseContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(fragmento.activity.getBaseContext().getPackageName());
        // getLaunchIntentForPackage can return null, so the flag is added only when an intent
        // exists; CLEAR_TOP clears any activities above an existing instance of the target.
        if (intent != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragmento.activity.finish();
        fragmento.startActivity(intent);
    }

}
