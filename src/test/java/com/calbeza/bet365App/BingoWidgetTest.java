package com.calbeza.bet365App;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.calbeza.bet365App.webview.GTGamePlayWebViewActivity;
import com.calbeza.bet365App.widget.bingoschedule.WidgetProvider;
import com.calbeza.bet365App.widget.bingoschedule.WidgetService;
import com.calbeza.bet365BingoApp.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static com.calbeza.bet365App.AppStart.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bingo schedule widget on the device's home screen, which Robolectric's app-widget shadows play: the widget is
 * added and updated (the provider starts the widget service, which the host runs), its list is bound to the service's
 * factory, and a row's fill-in intent is fired as a tap does.
 */
@RunWith(RobolectricTestRunner.class)
public class BingoWidgetTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<MainPanelActivity> c;

    /** The user has opened the app once (its start applies the settings that point it at the stand-in server). */
    @Before
    public void start()
    {
        server = AppStart.prepare("GB");
        c = AppStart.launchHome();
    }

    @Test
    public void theWidgetListsTheServersComingRoomsWithTheirCountdownPriceAndPrize() throws Exception
    {
        ListView list = addWidget();
        JSONArray schedule = new JSONObject(fetch(server.url() + "/Bingo/BingoSchedule/Poll")).getJSONArray("Schedule");

        assertEquals(schedule.length(), list.getChildCount());
        for (int i = 0; i < schedule.length(); i++)
        {
            JSONObject room = schedule.getJSONObject(i);
            View row = list.getChildAt(i);
            assertEquals(room.getString("Rnm"), text(row, R.id.nameLabel));
            assertEquals(room.getString("FPri"), text(row, R.id.priceLabel));
            assertEquals(room.getString("Prz"), text(row, R.id.prizeLabel));
            String[] countdown = text(row, R.id.timeLabel).split(":");
            long seconds = Long.parseLong(countdown[0]) * 60 + Long.parseLong(countdown[1]);
            assertTrue(seconds + " s for " + room, seconds >= room.getLong("Strt") && seconds <= room.getLong("Strt") + 3);
        }
    }

    @Test
    public void tappingARoomOpensTheAppOnThatRoom()
    {
        SignIn.logIn(c, "player1", "secret1");
        ListView list = addWidget();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if ("Lucky Seven".equals(text(list.getChildAt(i), R.id.nameLabel)))
                row = list.getChildAt(i);

        SignIn.tap(row.findViewById(R.id.play_button));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPanelActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("bet365bingoapp://home/game?gameid=2&scheduled=true", open.getDataString());
        shadowOf(app).clearNextStartedActivities();

        // the app, already running (singleTask), gets the link and launches the room
        c.newIntent(open);
        ShadowActivity.IntentForResult game = AppStart.startedForResult(c.get());
        assertEquals(GTGamePlayWebViewActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(server.url() + "/LaunchGame/Real/2?pid=26&apksource=web", game.intent.getStringExtra("URL"));
    }

    /**
     * The home screen's part: adds the widget, whose update starts the widget service; runs the service, which sets
     * the widget's views; binds the widget's list to the service's factory, whose rows are collection items, once it
     * has the schedule; lays the widget out.
     */
    private ListView addWidget()
    {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_bingo_schedule);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), update.getComponent().getClassName());
        WidgetService service = Robolectric.buildService(WidgetService.class, update).create().startCommand(0, 1).get();

        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(update);
        rows.onCreate();
        AppStart.runUntil(() -> rows.getCount() > 0);
        View widget = widgets.getViewFor(id);
        ListView list = widget.findViewById(R.id.widgetBingoListView);
        list.setAdapter(new BaseAdapter()
        {
            public int getCount() { return rows.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return rows.getItemId(position); }
            public View getView(int position, View convertView, ViewGroup parent)
            {
                RemoteViews row = rows.getViewAt(position);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        widget.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String fetch(String url) throws Exception
    {
        try (InputStream in = new URL(url).openStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
