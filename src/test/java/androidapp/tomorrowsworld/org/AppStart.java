package androidapp.tomorrowsworld.org;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start (README): runs the app as a person would on its first start, against the publisher
 * stand-in on port 80, whose host names this JVM maps to this machine (mvn -B test -Pstart).
 * Prints the texts on each screen and saves screenshots as target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final String[] TABS = {"main", "telecasts", "commentaries", "news", "booklets", "magazine"};

    private static void show(Device d, String name) throws Exception {
        d.screenshot("start-" + name);
        System.out.println("== " + name + " (target/start-" + name + ".png)");
        for (String text : d.texts())
            System.out.println("   " + text.replace("\r\n", " / "));
    }

    @Test
    public void start() throws Exception {
        // Runs Publisher.java as a single-file program on the JVM running the test, listening on
        // port 80.
        Process publisher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/publisher/Publisher.java", "80")
                .redirectErrorStream(true).start();
        try {
            // Blocks until the server prints its first line, so it is up before the app makes its
            // first request.
            System.out.println(new BufferedReader(new InputStreamReader(publisher.getInputStream())).readLine());
            Device d = new Device();
            d.wifi(true);
            d.start(main.class);
            show(d, "1-agreement");
            // Posted before the click that shows the dialog, as answer requires.
            d.answer(DialogInterface.BUTTON_POSITIVE);
            d.view("cmdAcceptEULA").performClick();
            d.settle();
            System.out.println("data-use warning answered: Hide");
            show(d, "2-main");

            System.out.println("waiting for the scheduled sync ...");
            // Answers the next dialog, the upgrade offer, with its neutral button, printed as
            // Cancel.
            d.answer(DialogInterface.BUTTON_NEUTRAL);
            d.fireAlarm();
            // Waits up to 120 s of real time until the sync has stopped and the main list holds
            // more than three rows.
            d.until(() -> !syncdataserv._downloading && ((ListView) d.view("lvMain")).getCount() > 3, 120000);
            System.out.println("upgrade offered and answered: Cancel");
            // TABS follows the order of the tab host's tabs, so index i is TABS[i].
            for (int i = 0; i < TABS.length; i++) {
                d.tab(i);
                show(d, "3-" + TABS[i]);
            }
        } finally {
            // The server is stopped even when the test fails, freeing port 80 for the next run.
            publisher.destroy();
        }
    }
}
