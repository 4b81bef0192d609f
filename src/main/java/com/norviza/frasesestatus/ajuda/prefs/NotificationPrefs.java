/*
 * Reads the "configs" SharedPreferences file. Only the notifications flag has a setter; the two
 * public keys let other code write the remaining flags straight to sharedPreferences. When a key
 * was never written, notifications default to on and the other two to off.
 */
package com.norviza.frasesestatus.ajuda.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings screen's three values: notifications, asking before closing and opening the drawer
 * at start.
 */
public final class NotificationPrefs {

    public final SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    public final String preventCloseKey = "previnirFechar";
    public final String openDrawerKey = "abrirDrawer";
    private final String notificationsKey = "notificacoes";

    public NotificationPrefs(Context context) {
        sharedPreferences = context.getSharedPreferences("configs", Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory value at once, so a following getNotificationsEnabled already
     * sees it.
     */
    public void setNotificationsEnabled(boolean enabled) {
        editor = sharedPreferences.edit();
        editor.putBoolean(notificationsKey, enabled);
        editor.apply();
    }

    public boolean getNotificationsEnabled() {
        return sharedPreferences.getBoolean(notificationsKey, true);
    }

    public boolean getPreventClose() {
        return sharedPreferences.getBoolean(preventCloseKey, false);
    }

    public boolean getOpenDrawer() {
        return sharedPreferences.getBoolean(openDrawerKey, false);
    }

}
