/*
 * Resolves the app's launch intent through the package manager instead of naming an activity,
 * builds that activity to its resumed state, and draws its decor view into a bitmap.
 */
package com.alvavan.voltechecker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app's launcher activity, as the manifest names it, and writes what it shows to target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and
        // start.getComponent() would then throw.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alvavan.voltechecker");
        Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(launcher, start).setup().get().getWindow().getDecorView();
        // The size comes from the laid-out decor view, and a zero width or height makes
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, so a missing target folder gives a
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so Android ignores the quality argument of 100 for this format.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
