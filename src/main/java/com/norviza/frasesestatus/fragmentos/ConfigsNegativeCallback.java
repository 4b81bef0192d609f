package com.norviza.frasesestatus.fragmentos;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ConfigsNegativeCallback implements MaterialDialog.SingleButtonCallback{

    final FragmentoConfigs fragmento;

    ConfigsNegativeCallback(FragmentoConfigs i) {
        fragmento = i;
    }

    /**
     * The negative button keeps notifications enabled and closes the dialog only if it is still
     * showing.
     */
    @Override
    public final void onClick(@NonNull MaterialDialog i, @NonNull DialogAction d) {
        fragmento.preferencias.setNotificationsEnabled(true);
        if (i.isShowing())
            i.dismiss();
    }

}
