/*
 * Runs the home screen under Robolectric and prints what happens instead of asserting anything. It
 * builds a launcher intent from the system properties type, value and loginSuccess, and prints the
 * tab drawn as selected, each shown fragment's last loaded URL and every started activity. It then
 * renders the decor view into a PNG file, reusing MainFragmentActivityTest's helpers along the
 * way.
 */
package com.dalvario.dgq.main.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the home screen as the launcher would, with the launch extras given as system
 * properties, prints what it shows and starts, and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("type", Integer.getInteger("type", 0)).putExtra("value", Integer.getInteger("value", 0));
        // loginSuccess is added only when the property is set, so leaving the property out differs
        // from an explicit false.
        if (System.getProperty("loginSuccess") != null) {
            intent.putExtra("loginSuccess", Boolean.getBoolean("loginSuccess"));
        }
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().visible().get();
        System.out.println("selected tab: " + ((TextView) a.findViewById(MainFragmentActivityTest.selectedTab(a))).getText());
        for (Fragment f : MainFragmentActivityTest.shown(a)) {
            System.out.println("shown: " + f.getClass().getSimpleName() + " " + shadowOf((android.webkit.WebView) f.getView()).getLastLoadedUrl());
        }
        // Drains the shadow's queue of started activities one by one until it returns null.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + i.getComponent().getClassName() + " " + i.getExtras());
        }
        View root = a.getWindow().getDecorView();
        // The width and height come from the laid-out decor view, fixed by the 360 by 640 dp
        // qualifier; NATIVE graphics mode makes the draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
