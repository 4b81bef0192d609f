/*
 * Negative-button handler for the notifications dialog: it stores notifications as enabled and
 * closes the dialog if it is still showing.
 */
package com.norviza.frasesestatus.fragmentos;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ConfigsNegativeCallback implements MaterialDialog.SingleButtonCallback{

    final FragmentoConfigs fragmento;

    ConfigsNegativeCallback(FragmentoConfigs fragmento) {
        this.fragmento = fragmento;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Storing before dismissing matters, because the dismissal fires the fragment's onDismiss,
        // which reads this value back into the switch.
        fragmento.preferencias.setNotificationsEnabled(true);
        if (dialog.isShowing())
            dialog.dismiss();
    }

}
