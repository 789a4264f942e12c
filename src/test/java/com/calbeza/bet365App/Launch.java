package com.calbeza.bet365App;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host: `mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the stand-in server, gives the device its settings and location, launches the launcher activity,
 * prints the home screen's texts and saves it as target/home-screen.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1500dp")
public class Launch
{
    @Test
    public void start() throws Exception
    {
        AppStart.prepare("GB");
        MainPanelActivity activity = AppStart.launchHome().get();
        // the images: Picasso downloads them on its threads and hands them to the screen in batches on the looper's clock
        for (int i = 0; i < 40; i++)
        {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }

        View screen = activity.getWindow().getDecorView();
        for (String text : AppStart.texts(screen))
            System.out.println("SCREEN: " + text);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot.dir", "target"), "home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN saved: " + png);
    }
}
