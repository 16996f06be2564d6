/*
 * A runnable preview rather than an assertion test. It uses native graphics mode so drawing into a
 * bitmap yields real pixels, and a landscape 800x480dp screen so the image has a fixed size. The
 * default apps give one package for each tile word the stub service matches.
 */
package com.lannoro.launchergallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: opens the launcher with Robolectric as its host. Installs the launcher apps named in
 * -Dapps (package:label, comma separated), hands the application-service stand-in's binder to
 * MainFragment's bind, builds MainActivity, prints what the screen shows and saves
 * target/launcher.png. Run it with: mvn test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LauncherStart {

    @Test
    public void start() throws IOException {
        String apps = System.getProperty("apps",
                "com.example.music:Music,com.example.navigation:Navigation,com.example.phone:Phone,com.example.fmradio:Radio");
        for (String app : apps.split(",")) {
            // Splits at the first colon only, so a label may contain colons. An entry without a
            // colon leaves one element, and index 1 throws ArrayIndexOutOfBoundsException.
            String[] packageAndLabel = app.split(":", 2);
            Host.install(packageAndLabel[0], packageAndLabel[1]);
        }
        // Must come before start, so that MainFragment's bind at start-up finds the binder.
        Host.handServiceBinder();
        MainActivity activity = Host.start().get();

        System.out.println("Installed: " + apps);
        System.out.println("Status bar: " + Host.text(activity, R.id.text_view_date) + " " + Host.text(activity, R.id.text_view_time));
        System.out.println("Music: " + Host.text(activity, R.id.tv_default_music));
        System.out.println("Navigation: " + Host.text(activity, R.id.tv_default_nav));
        System.out.println("Phone: " + Host.text(activity, R.id.tv_default_phone));
        System.out.println("Radio: " + Host.text(activity, R.id.tv_default_radio));

        View screen = activity.getWindow().getDecorView();
        // The decor view was laid out by setup at the configured size; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/launcher.png");
    }
}
