/*
 * Checks what happens when the app starts. The splash screen moves to DashboardScreen after a
 * delay. Stations are imported once into AccessDataBase, guarded by the dataAdded preference. TV
 * channels are merged into stored Television records. Each test starts from Host.newApp(), and
 * most then start the app with Host.launch(9) and read the results through AccessDataBase or
 * Television's query methods. The server test restarts the server in a finally block, so a failing
 * assertion cannot leave it stopped for later tests.
 */
package com.zenlabex.russianfmradio.fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.zenlabex.russianfmradio.fmradio.database.AccessDataBase;
import com.zenlabex.russianfmradio.fmradio.models.RadioObject;
import com.zenlabex.russianfmradio.fmradio.models.Television;
import com.zenlabex.russianfmradio.fmradio.screens.DashboardScreen;
import com.zenlabex.russianfmradio.fmradio.screens.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The start, the one-time radio import and the TV channel merge. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        Host.newApp();
    }

    @Test
    public void splashOpensTheDashboardAfterThreeSecondsAndFinishes() {
        // Wall-clock time is taken before setup, so the check below measures a real delay of at
        // least 3000 ms before the dashboard starts.
        long started = System.currentTimeMillis();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // Right after setup nothing has been started; the next activity comes only after the
        // delay.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Intent next = Host.nextStartedActivity(10);

        assertTrue(System.currentTimeMillis() - started >= 3000);
        assertEquals(DashboardScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(Host.runUntil(() -> splash.get().isFinishing(), 5));
    }

    @Test
    public void firstStartImportsEveryStationAndASecondStartNone() throws IOException {
        Host.launch(9);

        // Categories 1 and 2 together must hold exactly as many stations as the JSON file read
        // below has entries.
        List<RadioObject> stored = new ArrayList<>(AccessDataBase.getDataBaseAccess().getRadiosDataByCatId(1));
        stored.addAll(AccessDataBase.getDataBaseAccess().getRadiosDataByCatId(2));
        RadioObject[] stations = new Gson().fromJson(new FileReader("stubs/stations.json"), RadioObject[].class);
        assertEquals(stations.length, stored.size());
        // The flag lives in the preferences named after the package and marks that the import has
        // run.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE).getBoolean("dataAdded", false));

        // Another import would write the station back with isFavorite 0.
        stored.get(0).setIsFavorite(1);
        AccessDataBase.getDataBaseAccess().updateRadio(stored.get(0));
        Host.launch(9);
        // The wait's condition never holds, so it runs to its limit and gives the second launch's
        // background work time to finish.
        Host.runUntil(() -> false, 1);

        assertEquals(1, AccessDataBase.getDataBaseAccess().getFavoritesRadios().size());
    }

    @Test
    public void mergeStoresEveryChannelWithTheCategoryOverrides() {
        Host.launch(9);

        // Three channels stay in category 0 while ids 577 and 481 are placed in categories 1 and
        // 2. The four rows with a negative TV_ID are sorted ascending, so the lowest id comes
        // first and must end in /tv/14.m3u8.
        assertEquals(3, Television.count(Television.class, "CATEGORY_ID = 0", null));
        assertEquals(1, Television.find(Television.class, "TV_ID = 577 AND CATEGORY_ID = 1").size());
        assertEquals(1, Television.find(Television.class, "TV_ID = 481 AND CATEGORY_ID = 2").size());
        List<Television> builtIns = Television.find(Television.class, "TV_ID < 0 AND CATEGORY_ID = 2", null, null, "TV_ID", null);
        assertEquals(4, builtIns.size());
        assertTrue(builtIns.get(0).getStream().endsWith("/tv/14.m3u8"));
    }

    @Test
    public void nextStartRefreshesAStoredStreamAndKeepsTheFavoriteFlag() {
        Host.launch(9);
        // A stale stream and a favorite flag are saved first. The next launch must replace the
        // stream and keep the flag without adding rows, so the total stays 9.
        Television news = Television.find(Television.class, "TV_ID = 101").get(0);
        String stream = news.getStream();
        news.setStream("http://localhost/old.m3u8");
        news.setIsFavorite(1);
        news.save();

        Host.launch(9);
        // Polls until the stream equals the value saved by the first launch; the asserts below
        // recheck it.
        Host.runUntil(() -> stream.equals(Television.find(Television.class, "TV_ID = 101").get(0).getStream()), 10);

        Television refreshed = Television.find(Television.class, "TV_ID = 101").get(0);
        assertEquals(stream, refreshed.getStream());
        assertEquals(1, refreshed.getIsFavorite());
        assertEquals(9, Television.count(Television.class));
    }

    @Test
    public void startWithTheServerStoppedStillReachesTheDashboard() throws Exception {
        Host.serverDown();
        try {
            // Only the splash is built here, with no earlier launch, so no channels are stored
            // beforehand.
            Robolectric.buildActivity(SplashScreen.class).setup();

            Intent next = Host.nextStartedActivity(10);

            assertEquals(DashboardScreen.class.getName(), next.getComponent().getClassName());
            // Nothing could be fetched, yet the dashboard still starts.
            assertEquals(0, Television.count(Television.class));
        } finally {
            Host.serverUp();
        }
    }
}
