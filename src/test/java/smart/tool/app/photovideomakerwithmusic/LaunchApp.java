package smart.tool.app.photovideomakerwithmusic;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import promo.PromoServer;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.SplashActivity;

/**
 * Starts the app as its launcher does (mvn -B test -Dtest=LaunchApp), with the promo server
 * stand-in behind it: writes target/launcher.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        PromoServer.startAsProxy();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final GridView grid = (GridView) splash.findViewById(R.id.gvApps);
            TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
            // Lets the icons arrive, then fade in: a fade starts at the first draw that shows it.
            View screen = splash.getWindow().getDecorView();
            for (int i = 0; i < 2; i++) {
                long end = System.currentTimeMillis() + 1500;
                TestSupport.waitFor(() -> System.currentTimeMillis() > end);
                TestSupport.draw(screen);
            }
            Bitmap shot = TestSupport.draw(screen);
            File png = new File("target/launcher.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Launcher screen (" + png.getAbsolutePath() + ") shows: " + TestSupport.shownTexts(screen));
            assertTrue(png.length() > 0);
        } finally {
            PromoServer.stop();
        }
    }
}
