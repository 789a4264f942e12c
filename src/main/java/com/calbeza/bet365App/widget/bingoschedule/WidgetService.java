/*
 * Lays out the widgets and supplies their list factories. When WidgetProvider starts it, onStart
 * builds a RemoteViews for each widget id: the list is bound back to this service through the
 * received intent, an empty view is set, and a PLAY_ACTION broadcast template aimed at
 * WidgetProvider is attached. Each view is pushed with updateAppWidget, then the service stops
 * itself. The host later binds with that intent, and onGetViewFactory returns a new
 * BingoWidgetViewsFactory.
 */
package com.calbeza.bet365App.widget.bingoschedule;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.calbeza.bet365BingoApp.R;

public class WidgetService extends RemoteViewsService {

    private static final String PLAY_ACTION = "com.calbeza.bingo.PLAY_ACTION";

    public WidgetService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
        int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        for(int widgetIndex = 0; widgetIndex < allWidgetIds.length; widgetIndex++) {
            RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_bingo_schedule);
            // The received intent, with its unique data URI, is the one that later reaches
            // onGetViewFactory.
            views.setRemoteAdapter(R.id.widgetBingoListView, intent);
            views.setEmptyView(R.id.widgetBingoListView, R.id.widgetEmptyView);

            // This Intent is targeted at the AppWidgetProvider
            Intent activityIntent = new Intent(PLAY_ACTION, null, getApplicationContext(), WidgetProvider.class);
            activityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, allWidgetIds[widgetIndex]);
            // With request code 0 and the same action and component, every iteration gets the same
            // PendingIntent. FLAG_UPDATE_CURRENT overwrites its extras, so the widget id extra
            // ends up as the last id in the array.
            PendingIntent fillInPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Row fill-in intents from the factory add their game or lobby id extras to this
            // template when tapped.
            views.setPendingIntentTemplate(R.id.widgetBingoListView, fillInPendingIntent);

            manager.updateAppWidget(allWidgetIds[widgetIndex], views);
        }

        // Kill this service now that all the widgets are inflated
        stopSelf();

        super.onStart(intent, startId);
    }

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Every call creates a new factory, and each factory starts its own manager and tick loop.
        return (new BingoWidgetViewsFactory(getApplicationContext(), intent));
    }
}
