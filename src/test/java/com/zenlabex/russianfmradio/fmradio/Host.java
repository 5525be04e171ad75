package com.zenlabex.russianfmradio.fmradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.zenlabex.russianfmradio.fmradio.database.AccessDataBase;
import com.zenlabex.russianfmradio.fmradio.models.Television;
import com.zenlabex.russianfmradio.fmradio.radioplayer.RadioPlayer;
import com.zenlabex.russianfmradio.fmradio.screens.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: lets time pass on the main looper while the app's threads
 * work, starts the activities that the app asks for and reads what a screen shows.
 */
public final class Host {

    private static Process server;

    private Host() {
    }

    /**
     * Each test gets a new app: the content providers of its manifest are installed, as the system
     * does at the app's start, and the app's own singletons from an earlier test are dropped. No
     * ad loads unless the test asks for one.
     */
    public static void newApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        RadioPlayer radioPlayer = ReflectionHelpers.getStaticField(RadioPlayer.class, "radioPlayer");
        if (radioPlayer != null) {
            radioPlayer.stopRadio();
        }
        ReflectionHelpers.setStaticField(RadioPlayer.class, "radioPlayer", null);
        ReflectionHelpers.setStaticField(AccessDataBase.class, "accessDataBase", null);
        AdRequest.fill = false;
        serverUp();
    }

    /**
     * Starts the app from SplashScreen and waits until it has imported the stations and merged
     * the channels (nine with the server up) in the background; the splash is then closed.
     */
    public static void launch(int channels) {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        runUntil(() -> app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("dataAdded", false)
                && Television.count(Television.class) == channels, 15);
        splash.pause().stop().destroy();
    }

    /** Starts the stand-in server (stubs/serve.sh) on the build's port, unless it already runs. */
    public static void serverUp() throws IOException {
        if (server == null || !server.isAlive()) {
            server = new ProcessBuilder("bash", "stubs/serve.sh", port()).redirectError(new File("target/stand-in-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        }
        runUntil(() -> {
            try (Socket socket = new Socket("localhost", Integer.parseInt(port()))) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 10);
    }

    /** Stops the stand-in server that serverUp started. */
    public static void serverDown() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    private static String port() {
        return System.getProperty("standin.port", "8765");
    }

    /** Runs the main looper, in steps of 50 ms of its clock, until done holds or seconds pass. */
    public static boolean runUntil(BooleanSupplier done, int seconds) {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Clicks a view, such as a dialog's button, and runs what the click posts. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app asks to start within the given seconds, or null. */
    public static Intent nextStartedActivity(int seconds) {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, seconds);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row of a list at an adapter position, scrolled into view as a user would. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).getAdapterPosition() == position, 5);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text that each row of a list shows in its view with the given id. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The texts of the visible text views of a view tree, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
