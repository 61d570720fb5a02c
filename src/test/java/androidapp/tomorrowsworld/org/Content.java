package androidapp.tomorrowsworld.org;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.io.ByteArrayOutputStream;

/** Rows the tests write into the app's own database, and an app that has been set up before. */
public class Content {
    /**
     * Times are in whole seconds since the epoch, the unit the rows' date columns hold.
     */
    static final long NOW = System.currentTimeMillis() / 1000;
    static final long DAY = 86400;

    /** A device whose app was installed, accepted and warned before, with its database created. */
    static Device installed() throws Exception {
        Device d = new Device();
        // These two files mark the agreement and the data-use warning as already answered, so
        // start goes straight to the main screen.
        File.WriteString(File.getDirInternal(), "eula.txt", "EULA Accepted");
        File.WriteString(File.getDirInternal(), "datacheck.txt", "Data Check Accepted");
        d.start(main.class);
        return d;
    }

    static void sql(String statement, Object... values) {
        // Values bind to the ? marks in order. The number of values must match the number of
        // marks.
        main._osql.ExecNonQuery2(statement, Common.ArrayToList(values));
    }

    /** A telecast aired the given number of days ago (negative: still to come). */
    static void telecast(int vid, String title, long daysAgo) {
        // The date is NOW - daysAgo * DAY. For 2 days ago that is NOW - 172800; for -1 it is NOW +
        // 86400, a telecast still to come.
        sql("INSERT INTO TBL_TELECAST VALUES(?,?,?,?,?,?,?,?,?,?)", vid, vid, "/tv/" + vid + ".mp4", "TW" + vid,
                "http://img.example/" + vid + "/0.jpg", title, "<p>About " + title + "</p>", NOW - daysAgo * DAY, 100 + vid,
                "http://tv1.publisher.example/audio/" + vid + ".mp3");
    }

    static void commentary(int vid, String title, long daysAgo, int type) {
        sql("INSERT INTO TBL_COMMENTARY VALUES(?,?,?,?,?,?,?,?,?)", vid, vid, title, "An Author", "<p>Body of " + title + "</p>",
                "Teaser of " + title, NOW - daysAgo * DAY, type, 100 + vid);
    }

    static void news(int vid, String title, long daysAgo) {
        sql("INSERT INTO TBL_NEWS_AND_PROPHECY VALUES(?,?,?,?,?,?,?,?)", vid, vid, title, "A Writer", "<p>Body of " + title + "</p>",
                "Teaser of " + title, NOW - daysAgo * DAY, 100 + vid);
    }

    static void booklet(int vid, String title) {
        sql("INSERT INTO TBL_BOOKLETS VALUES(?,?,?,?,?,?,?,?,?)", vid, vid, title, "http://img.example/booklet/" + vid + ".jpg",
                "BK" + vid, "A Writer", "<p>Body of " + title + "</p>", "Teaser of " + title, 100 + vid);
    }

    static void magazine(int vid, String title, String year, String month) {
        sql("INSERT INTO TBL_MAGAZINE VALUES(?,?,?,?,?,?,?,?,?,?)", vid, vid, title, year, month,
                "http://img.example/magazine/" + vid + ".jpg", "A Writer", "<p>Body of " + title + "</p>", "Teaser of " + title, 100 + vid);
    }

    /** Caches a thumbnail of the given size for the address, as the sync does. */
    static void image(String location, int size) {
        // The thumbnail is a square of one colour, stored as JPEG bytes under its address like a
        // cached image.
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 160, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        sql("INSERT INTO TBL_IMAGES VALUES(?,?)", location, out.toByteArray());
    }

    /** Lets the main looper run for the time given, as the app's timers need. */
    static void idle(Device d, long ms) {
        // idleFor moves the looper's clock forward by ms and runs the timers that fall due. settle
        // then carries out what they started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        d.settle();
    }
}
