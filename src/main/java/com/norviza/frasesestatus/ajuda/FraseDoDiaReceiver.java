/*
 * Handles the daily alarm broadcast. It first marks in FavoritesStore that a new phrase of the day
 * is due, so the next app start picks one. Only then does it check NotificationPrefs: with
 * notifications off the flag is still set, but nothing is posted. Otherwise it posts a
 * notification on its own channel that opens MainActivity.
 */
package com.norviza.frasesestatus.ajuda;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norviza.frasesestatus.R;
import com.norviza.frasesestatus.ajuda.prefs.FavoritesStore;
import com.norviza.frasesestatus.ajuda.prefs.NotificationPrefs;
import com.norviza.frasesestatus.atividades.MainActivity;

/**
 * Runs on the daily alarm: makes a new phrase of the day due and, when notifications are on, tells
 * the user with a notification that opens the app.
 */
public class FraseDoDiaReceiver extends BroadcastReceiver {

    private static final String CANAL = "frase_do_dia";

    @Override
    public void onReceive(Context context, Intent intent) {
        new FavoritesStore(context).setGenerateFraseDoDia(true);
        if (!new NotificationPrefs(context).getNotificationsEnabled())
            return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on, and there a notification without a created channel is not
        // shown. Creating an existing channel again does not make a second one.
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel(CANAL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent abrir = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        // The fixed id 1 makes each day's notification replace the previous one instead of
        // stacking; auto-cancel removes it when tapped.
        manager.notify(1, new NotificationCompat.Builder(context, CANAL)
                .setSmallIcon(R.drawable.ic_acao)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notificacao_texto))
                .setContentIntent(abrir)
                .setAutoCancel(true)
                .build());
    }

}
