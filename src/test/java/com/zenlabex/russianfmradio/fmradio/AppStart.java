package com.zenlabex.russianfmradio.fmradio;

import android.app.Activity;
import android.content.Intent;

import com.zenlabex.russianfmradio.fmradio.screens.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host's part of launching the app under Robolectric. It creates SplashScreen as
 * the launcher does, lets its delay pass, starts each activity that the app asks for in turn and
 * prints what each screen shows. README: run it with the stand-in server up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName());
            for (String text : Host.shownTexts(screen.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            Intent next = Host.nextStartedActivity(5);
            screen = next == null ? null : Host.start(next);
        }
    }
}
