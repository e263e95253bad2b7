package com.torvaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: under Robolectric it does what a device does at start-up and no more, creating
 * the manifest's Picasso provider and opening the manifest's launcher activity.
 * {@code mvn -B test -Dtest=Launcher} starts the app and prints the screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static Activity start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.torvaza.com.squareup.picasso");
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    @Test
    public void run() throws ClassNotFoundException {
        Activity activity = start();
        Intent next = shadowOf(activity).peekNextStartedActivity();
        System.out.println("Started " + activity.getClass().getSimpleName()
                + (next == null ? "" : ", which opened " + next.getComponent().getShortClassName()));
    }
}
