/*
 * Runs the sync service against a local PublisherServer, created before each test and closed after
 * it, which records every request so tests can count them with served(text). app() calls Content's
 * installed(), applies a SET clause to TBL_SETTINGS and starts main with Wi-Fi on. sync() answers
 * the data Warning, fires the alarm and waits for main's list to show synced data. Results are
 * checked through the database, files in the default external directory, the notification manager
 * and static fields of syncdataserv, downloadservice and main.
 */
package androidapp.tomorrowsworld.org;

import static androidapp.tomorrowsworld.org.Content.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The sync service against the publisher stand-in, and its media downloads. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * A new server per test, so each test's request counts start from zero.
     */
    private PublisherServer publisher;

    @Before
    public void setUp() throws Exception {
        publisher = new PublisherServer();
    }

    @After
    public void tearDown() {
        publisher.close();
    }

    /**
     * First value of the query's result, read through main._osql, the connection main opened.
     */
    private static String one(String query) {
        return main._osql.ExecQuerySingleResult(query);
    }

    /** An installed app on Wi-Fi with the settings given, started anew so that main reads them. */
    private static Device app(String settings) throws Exception {
        installed();
        // settings is the body of a SET clause: "notifications_on = 1" runs UPDATE TBL_SETTINGS
        // SET notifications_on = 1. null leaves the row as installed.
        if (settings != null)
            main._osql.ExecNonQuery("UPDATE TBL_SETTINGS SET " + settings);
        Device d = new Device();
        d.wifi(true);
        d.start(main.class);
        return d;
    }

    /** Fires the sync alarm and waits until the chain has refreshed main's list. */
    private static void sync(Device d) throws Exception {
        // Cancel on the Warning box, set ahead because Msgbox.show would otherwise wait for a
        // button.
        d.answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(d.fireAlarm());
        // Before any sync the first row is "Order Literature" (see StartTest), so a first row
        // beginning "Current Telecast" marks a list rebuilt from synced data;
        // syncdataserv._downloading must also be false.
        d.until(() -> !syncdataserv._downloading && !d.rows("lvMain").isEmpty()
                && d.rows("lvMain").get(0).startsWith("Current Telecast"), 60000);
    }

    @Test
    public void syncStoresEveryKindWithTermsAndThumbnailsAndFetchesNothingTwice() throws Exception {
        Device d = app("notifications_on = 1");
        sync(d);
        assertEquals("Current Telecast: Prophecy Today", d.rows("lvMain").get(0).split(" \\| ")[0]);
        assertEquals("3", one("SELECT count(*) FROM TBL_TELECAST"));
        assertEquals("Staff Writer", one("SELECT author FROM TBL_BOOKLETS WHERE nid = 101"));
        assertEquals("Guest Author", one("SELECT author FROM TBL_BOOKLETS WHERE nid = 102"));
        assertEquals("2", one("SELECT count(*) FROM TBL_COMMENTARY WHERE commentary_type = 1"));
        assertEquals("Strength at Home", one("SELECT title FROM TBL_COMMENTARY WHERE commentary_type = 2"));
        assertEquals("Staff Writer", one("SELECT author FROM TBL_NEWS_AND_PROPHECY WHERE nid = 322"));
        // SQLite's || joins the three columns, so one query checks year 2014, month Nov and the
        // author together.
        assertEquals("2014|Nov|Guest Author", one("SELECT field_article_year_value || '|' || field_article_month_value || '|' || author FROM TBL_MAGAZINE WHERE nid = 403"));
        assertEquals("Sep", one("SELECT field_article_month_value FROM TBL_MAGAZINE WHERE nid = 401"));
        assertEquals("5", one("SELECT count(*) FROM TBL_TAXONOMY"));
        // Five requests for five TBL_TAXONOMY rows means no term was requested twice.
        assertEquals("each term is fetched once, the magazine's year and issue before it is stored",
                5, publisher.served("/taxonomy_term/").size());
        assertEquals("8", one("SELECT count(*) FROM TBL_IMAGES WHERE img_data IS NOT NULL"));
        assertTrue(one("SELECT oi_about FROM TBL_SETTINGS").contains("proclaims the good news"));
        NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification, with notifications_on set to 1 in app().
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(13, publisher.served("/node/").size());

        // The next run asks for changes since the newest stored ones and fetches no stored node again.
        publisher.requests.clear();
        sync(d);
        // Exactly one booklets request, carrying changed_after=20140711.
        assertEquals(Arrays.asList("GET http://www.publisher.example/api/mobile-services/get-booklets.json?changed_after=20140711"),
                publisher.served("get-booklets"));
        // Six list requests again, but no node is fetched and no mob_version request is made on
        // this run.
        assertEquals(6, publisher.served("get-").size());
        assertEquals(0, publisher.served("/node/").size());
        assertEquals(0, publisher.served("mob_version").size());
    }

    @Test
    public void newestTelecastIsDownloadedThroughTheDownloadService() throws Exception {
        // delete_old_tw = 1 makes the sync remove the previous telecast's row and both of its
        // files; wifi_only = 1 is met because app() turned Wi-Fi on.
        Device d = app("download_latest_tw = 1, wifi_only = 1, delete_old_tw = 1");
        // A download row for the previous telecast 1201: status 1, its URL and the file name
        // 1201v.mp4.
        sql("INSERT INTO TBL_DOWNLOADS VALUES(?,?,?,?)", 1201, 1, "http://tv1.site.example/media/tw201.mp4", "1201v.mp4");
        File.WriteString(File.getDirDefaultExternal(), "1201v.mp4", "old video");
        File.WriteString(File.getDirDefaultExternal(), "1201a.mp3", "old audio");
        sync(d);
        assertEquals("the previous telecast's download is gone", "0", one("SELECT count(*) FROM TBL_DOWNLOADS WHERE vid = 1201"));
        assertFalse(File.Exists(File.getDirDefaultExternal(), "1201v.mp4"));
        assertFalse(File.Exists(File.getDirDefaultExternal(), "1201a.mp3"));
        // The new telecast 1202 gets dn_status 1, the value given to the already-downloaded 1201
        // row; the skipped and failed downloads in the tests below keep 0.
        assertEquals("1", one("SELECT dn_status FROM TBL_DOWNLOADS WHERE vid = 1202"));
        assertEquals("http://tv1.site.example/media/tw202.mp4", one("SELECT dn_url FROM TBL_DOWNLOADS WHERE vid = 1202"));
        // The downloaded file must match, byte for byte, the file the publisher serves from
        // stubs/publisher/data.
        byte[] expected = Files.readAllBytes(Paths.get("stubs/publisher/data/files/media/tw202.mp4"));
        assertArrayEquals(expected, Files.readAllBytes(Paths.get(File.getDirDefaultExternal(), "1202v.mp4")));
        assertEquals(expected.length, downloadservice._contentlength);
        assertTrue(downloadservice._donesuccessfully);
        // The job status has left the working state once the download finished.
        assertNotEquals(downloadservice._status_working, downloadservice._jobstatus);
        // LastDownloadedTelecast records the vid just downloaded.
        assertEquals("1202", one("SELECT LastDownloadedTelecast FROM TBL_SETTINGS"));
    }

    @Test
    public void onMobileDataTheSyncEndsKeepsFilesQueuedAndOffersTheUpgrade() throws Exception {
        Device d = app(null);
        // Wi-Fi is switched off after main has started, so only the sync sees mobile data.
        d.wifi(false);
        sql("INSERT INTO TBL_DOWNLOADS VALUES(?,?,?,?)", 1201, 0, "http://tv1.site.example/media/tw201.mp4", "1201v.mp4");
        sync(d);
        // The queued download stays at status 0, and no request for its file reached the
        // publisher.
        assertEquals("0", one("SELECT dn_status FROM TBL_DOWNLOADS WHERE vid = 1201"));
        assertEquals(0, publisher.served("tw201.mp4").size());
        assertFalse("the prompt showed once and cleared the flag", main._blnupgradeavailable);
        // Raising the flag again and calling _addmainlist directly shows the upgrade prompt a
        // second time. The positive answer is set first, and settle runs before reading the
        // intent.
        main._blnupgradeavailable = true;
        d.answer(DialogInterface.BUTTON_POSITIVE);
        main._addmainlist();
        d.settle();
        // The positive answer opens the APK's address through an outside intent, the first one
        // recorded on the device.
        android.content.Intent browse = d.outside.get(0);
        assertEquals("https://media.site.example/downloads/android/App.apk", browse.getDataString());
    }

    @Test
    public void failedListStopsTheChain() throws Exception {
        Device d = app(null);
        // A base address the publisher does not serve, so the first list request fails.
        syncdataserv._stwsite = "http://www.publisher.example/missing";
        assertTrue(d.fireAlarm());
        // Only the end of downloading is awaited, since the list is never refreshed after a failed
        // chain; the limit is 30000.
        d.until(() -> !syncdataserv._downloading, 30000);
        // Just one list request was made: the chain stopped after the first failure and stored no
        // booklets.
        assertEquals(1, publisher.served("get-").size());
        assertEquals("0", one("SELECT count(*) FROM TBL_BOOKLETS"));
    }

    @Test
    public void failedDownloadDeletesThePartialFile() throws Exception {
        // wifi_only = 0 so the queued download is attempted.
        Device d = app("wifi_only = 0");
        sql("INSERT INTO TBL_DOWNLOADS VALUES(?,?,?,?)", 999, 0, "http://tv1.site.example/media/missing.mp4", "999v.mp4");
        d.answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(d.fireAlarm());
        // Waits until the missing file was requested exactly once and syncdataserv._downloading is
        // false; then no partial 999v.mp4 remains and the row keeps status 0.
        d.until(() -> publisher.served("missing.mp4").size() == 1 && !syncdataserv._downloading, 60000);
        assertFalse(File.Exists(File.getDirDefaultExternal(), "999v.mp4"));
        assertEquals("0", one("SELECT dn_status FROM TBL_DOWNLOADS WHERE vid = 999"));
    }
}
