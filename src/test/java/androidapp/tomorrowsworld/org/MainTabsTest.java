/*
 * Checks the main activity's tab lists against rows written into the database before launch. The
 * lists covered are the summary list, the telecast list with its paging and downloads view,
 * download status rows with the progress bar, commentary and news paging, and the booklet and
 * magazine tabs. Each test calls installed() and seeds rows through the Content helpers, then
 * starts main on a Device. It selects a tab, reads the rendered rows as strings and clicks rows by
 * their leading text. It then checks which activity opened and the static type and id it received.
 * A row string joins the row's text fields with " | ", and first() splits that back apart.
 */
package androidapp.tomorrowsworld.org;

import static androidapp.tomorrowsworld.org.Content.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

/** The main screen's tabs and their lists, on rows written into the app's database. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Returns the text before the first " | ", which is the row's title. A row with no separator
     * comes back whole, because split puts the entire string in element 0.
     */
    private static String first(String row) {
        return row.split(" \\| ")[0];
    }

    /**
     * Builds the row view for the position straight from the list's adapter, passing no recycled
     * view, and returns the bitmap width of its first ImageView child. A result of 0 means the row
     * has no ImageView. An ImageView whose drawable is null or is not a BitmapDrawable makes the
     * chained calls throw instead of returning a width.
     */
    private static int thumbnailWidth(Device d, String list, int position) {
        ListView lv = d.view(list);
        ViewGroup row = (ViewGroup) ((ListAdapter) lv.getAdapter()).getView(position, null, lv);
        // Only direct children of the row are searched, so an ImageView nested deeper is not
        // found.
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof ImageView)
                return ((BitmapDrawable) ((ImageView) row.getChildAt(i)).getDrawable()).getBitmap().getWidth();
        return 0;
    }

    @Test
    public void mainTabShowsTheNewestAiredItemsThenTheFixedRows() throws Exception {
        installed();
        // The third argument places each item relative to now: 14 is older than 1, and -3 lies
        // ahead. The main list is expected to show the newest aired telecast, New Telecast, and to
        // leave the future one out.
        telecast(11, "Old Telecast", 14);
        telecast(12, "New Telecast", 1);
        telecast(13, "Future Telecast", -3);
        // The fourth argument picks the kind: 1 lists as a commentary, 2 as Woman to Woman.
        commentary(21, "Commentary One", 2, 1);
        commentary(22, "WTW One", 1, 2);
        news(31, "News One", 1);
        // The separate Woman to Woman row appears only with this setting on. With it off, the
        // commentary tests show type-2 items mixed into the commentary list.
        sql("UPDATE TBL_SETTINGS SET wtw_commentary_on = 1");
        Device d = new Device();
        d.start(main.class);
        List<String> rows = d.rows("lvMain");
        // Only the telecast row is compared in full, so its second field is checked to be the
        // telecast's about text.
        assertEquals("Current Telecast: New Telecast | About New Telecast", rows.get(0));
        assertEquals("Current Commentary: Commentary One", first(rows.get(1)));
        assertEquals("Current News and Prophecy: News One", first(rows.get(2)));
        assertEquals("Current Woman to Woman: WTW One", first(rows.get(3)));
        assertEquals("Order Literature", first(rows.get(4)));
        assertEquals("Find A Congregation Near You!", first(rows.get(5)));
        assertEquals("About Us", first(rows.get(6)));
        // Seven rows: four current-item rows, then three fixed rows, with nothing for the future
        // telecast.
        assertEquals(7, rows.size());

        // The row is picked by the start of its text, since the full row reads "Current
        // Commentary: Commentary One".
        d.clickRow("lvMain", "Current Commentary");
        assertTrue(d.top() instanceof detailsactivity);
        // detailsactivity keeps the item type and vid in static fields, so they are read from the
        // class after the click.
        assertEquals("commentary", detailsactivity._stype);
        assertEquals(21, detailsactivity._ivid);
        // Finishing the top activity and settling brings main back on top, so the next row is
        // looked up on main's list again.
        d.top().finish();
        d.settle();
        d.clickRow("lvMain", "Current Telecast");
        // A telecast row opens secondlayer rather than detailsactivity, carrying the telecast's
        // vid.
        assertTrue(d.top() instanceof secondlayer);
        assertEquals(12, secondlayer._ivid);
        d.top().finish();
        d.settle();
        d.clickRow("lvMain", "About Us");
        // About Us reuses secondlayer, with the about_us type.
        assertEquals("about_us", secondlayer._stype);
        d.top().finish();
        d.settle();
        d.clickRow("lvMain", "Order Literature");
        // Order Literature leaves the app. The first outgoing intent is a chooser that wraps a
        // view intent for the order page address.
        Intent chooser = d.outside.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent browse = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.site.example/order-publications", browse.getDataString());
    }

    @Test
    public void telecastsTabPagesTenAtATimeAndSwitchesToDownloads() throws Exception {
        installed();
        // A higher i gets a smaller offset and so is newer: Telecast 13 sorts first and Telecast 1
        // last. Vid 200 is future-dated and never listed.
        for (int i = 1; i <= 13; i++)
            telecast(100 + i, "Telecast " + i, 20 - i);
        telecast(200, "Future Telecast", -1);
        // Puts a 120-pixel bitmap at telecast 113's thumbnail address. Telecast 12 has none, so
        // its row falls back to the 64-pixel default image.
        image("http://img.example/113/0.jpg", 120);
        Device d = new Device();
        d.start(main.class);
        // Tab 1 is the telecast list. Tabs 2 to 5 are commentaries, news, booklets and magazine.
        d.tab(1);
        List<String> rows = d.rows("lvTelecast");
        // Page one holds ten telecasts plus a trailing More row, 11 in all.
        assertEquals(11, rows.size());
        assertEquals("Telecast 13", first(rows.get(0)));
        assertEquals("Telecast 4", first(rows.get(9)));
        assertEquals("More", first(rows.get(10)));
        assertEquals("a cached thumbnail", 120, thumbnailWidth(d, "lvTelecast", 0));
        assertEquals("the fallback image", 64, thumbnailWidth(d, "lvTelecast", 1));
        // More appends the next page below the first and moves More to the end: 13 telecasts plus
        // More makes 14 rows.
        d.clickRow("lvTelecast", "More");
        rows = d.rows("lvTelecast");
        assertEquals(14, rows.size());
        assertEquals("Telecast 1", first(rows.get(12)));
        assertEquals("More", first(rows.get(13)));
        // Paging keeps main on top and opens no item.
        assertTrue(d.top() instanceof main);
        // Counts CloseGuard reports whose message names a Cursor. The expected 0 means every
        // cursor opened for both pages was closed.
        assertEquals("cursors left open", 0, ShadowCloseGuard.getErrors().stream().filter(open -> open.getMessage().contains("Cursor")).count());

        // The lvSwitch row toggles between the telecast list and the downloads list, and its label
        // changes to name the other view.
        assertEquals("View downloaded telecasts", first(d.rows("lvSwitch").get(0)));
        d.clickRow("lvSwitch", "View downloaded telecasts");
        // Switching hides lvTelecast rather than removing it, and switching back makes it visible
        // again.
        assertEquals(View.GONE, d.view("lvTelecast").getVisibility());
        assertEquals("View telecasts", first(d.rows("lvSwitch").get(0)));
        d.clickRow("lvSwitch", "View telecasts");
        assertEquals(View.VISIBLE, d.view("lvTelecast").getVisibility());
    }

    @Test
    public void downloadsListShowsEachStatusAndTheProgressOfTheRunningDownload() throws Exception {
        installed();
        telecast(41, "Pending Telecast", 2);
        telecast(42, "Downloaded Telecast", 9);
        // TBL_DOWNLOADS rows are (vid, status, url, file name). Status 0 shows as pending, and 1
        // as downloaded.
        sql("INSERT INTO TBL_DOWNLOADS VALUES(?,?,?,?)", 41, 0, "http://tv1.publisher.example/tv/41.mp4", "41v.mp4");
        sql("INSERT INTO TBL_DOWNLOADS VALUES(?,?,?,?)", 42, 1, "http://tv1.publisher.example/tv/42.mp4", "42v.mp4");
        Device d = new Device();
        d.start(main.class);
        d.tab(1);
        d.clickRow("lvSwitch", "View downloaded telecasts");
        List<String> rows = d.rows("lvDownload");
        // The status text is compared exactly, including its leading space and, for the downloaded
        // row, the CRLF before Video.
        assertEquals("Pending Telecast |  Pending download", rows.get(0));
        assertEquals("Downloaded Telecast |  Downloaded\r\n Video", rows.get(1));
        ProgressBar pg = d.view("pgDownloading");
        // With no job running the progress bar stays hidden.
        assertEquals(View.GONE, pg.getVisibility());

        // 250 bytes written against a content length of 1000 should give 250 * 100 / 1000 = 25
        // percent, so progress follows the file's size over the announced length.
        File.WriteString(File.getDirDefaultExternal(), "41v.mp4", "x".repeat(250));
        // The list reads the running job from these static fields of downloadservice. The url
        // matches the pending row's, which is why that row turns into Downloading.
        downloadservice._url = "http://tv1.publisher.example/tv/41.mp4";
        downloadservice._contentlength = 1000;
        downloadservice._jobstatus = downloadservice._status_working;
        // Idling 2100 ms lets the refresh run, so the bar and the row change on a later tick, not
        // the moment the fields are set.
        idle(d, 2100);
        assertEquals(View.VISIBLE, pg.getVisibility());
        assertEquals(25, pg.getProgress());
        int[] at = new int[2];
        pg.getLocationInWindow(at);
        // getLocationInWindow gives the bar's top edge. Top plus height within the root view's
        // height keeps the bar on screen.
        assertTrue("the bar lies inside the window", at[1] + pg.getHeight() <= pg.getRootView().getHeight());
        assertEquals("Pending Telecast | Downloading \r\n Video", d.rows("lvDownload").get(0));

        // Once the job reports done, the next refresh hides the bar again.
        downloadservice._jobstatus = downloadservice._status_done;
        idle(d, 2100);
        assertEquals(View.GONE, pg.getVisibility());
        // A downloaded row opens secondlayer with the download_telecasts type and that row's vid.
        d.clickRow("lvDownload", "Downloaded Telecast");
        assertEquals("download_telecasts", secondlayer._stype);
        assertEquals(42, secondlayer._ivid);
    }

    @Test
    public void commentariesTabPagesAndSwitchesToWomanToWoman() throws Exception {
        installed();
        // Twelve type-1 commentaries, with Commentary 12 the newest. With Woman to Woman on, the
        // two type-2 items stay out of this list until the switch row is used.
        for (int i = 1; i <= 12; i++)
            commentary(300 + i, "Commentary " + i, 20 - i, 1);
        commentary(400, "WTW Aired", 3, 2);
        commentary(401, "WTW Future", -2, 2);
        sql("UPDATE TBL_SETTINGS SET wtw_commentary_on = 1");
        Device d = new Device();
        d.start(main.class);
        d.tab(2);
        List<String> rows = d.rows("lvCommentary");
        // With the setting on, the first row is a switch control. Page one is the control, ten
        // commentaries and More: 12 rows.
        assertEquals("Show Woman to Woman", first(rows.get(0)));
        assertEquals("Commentary 12", first(rows.get(1)));
        assertEquals(12, rows.size());
        assertEquals("More", first(rows.get(11)));
        d.clickRow("lvCommentary", "More");
        rows = d.rows("lvCommentary");
        // After More, rows 1 to 12 are Commentary 12 down to 1. That puts Commentary 2 at index
        // 11, Commentary 1 at 12, and More at 13.
        assertEquals("Commentary 2", first(rows.get(11)));
        assertEquals("Commentary 1", first(rows.get(12)));
        assertEquals("More", first(rows.get(13)));

        // The Woman to Woman view lists only aired type-2 items: WTW Future is left out, leaving
        // one item, then More.
        d.clickRow("lvCommentary", "Show Woman to Woman");
        rows = d.rows("lvCommentary");
        assertEquals("Show Commentaries", first(rows.get(0)));
        assertEquals("WTW Aired", first(rows.get(1)));
        assertEquals("More", first(rows.get(2)));
        // Clicking the switch only rebuilds the list and leaves main on top.
        assertTrue("a control row opens nothing", d.top() instanceof main);
        d.clickRow("lvCommentary", "WTW Aired");
        assertEquals("commentary", detailsactivity._stype);
        assertEquals(400, detailsactivity._ivid);
    }

    @Test
    public void commentaryPagingWithWomanToWomanOffReachesEveryCommentary() throws Exception {
        installed();
        for (int i = 1; i <= 12; i++)
            commentary(300 + i, "Commentary " + i, 20 - i, 1);
        // With the setting off, the type-2 item merges with the commentaries by date. Its offset
        // of 3 is newer than every commentary (8 to 19), so it heads page one and Commentary 4
        // ends it at index 9.
        commentary(400, "WTW Aired", 3, 2);
        Device d = new Device();
        d.start(main.class);
        d.tab(2);
        List<String> rows = d.rows("lvCommentary");
        assertEquals("WTW Aired", first(rows.get(0)));
        assertEquals("Commentary 4", first(rows.get(9)));
        d.clickRow("lvCommentary", "More");
        rows = d.rows("lvCommentary");
        // Page two holds the three remaining commentaries, 3 to 1, at indexes 10 to 12, then More,
        // so all 13 items are reached.
        assertEquals("Commentary 3", first(rows.get(10)));
        assertEquals("Commentary 1", first(rows.get(12)));
        assertEquals("More", first(rows.get(13)));
    }

    @Test
    public void newsTabPagesOn() throws Exception {
        installed();
        // Eleven news items: page one shows ten plus More, so News 1 appears only after More.
        for (int i = 1; i <= 11; i++)
            news(500 + i, "News " + i, 20 - i);
        Device d = new Device();
        d.start(main.class);
        d.tab(3);
        List<String> rows = d.rows("lvNews");
        assertEquals(11, rows.size());
        // The second field of a news row is its teaser.
        assertEquals("News 11 | Teaser of News 11", rows.get(0));
        d.clickRow("lvNews", "More");
        rows = d.rows("lvNews");
        assertEquals("News 1", first(rows.get(10)));
        assertEquals("More", first(rows.get(11)));
        // News 2 is vid 502, opened in detailsactivity with the newsandprophecy type.
        d.clickRow("lvNews", "News 2");
        assertEquals("newsandprophecy", detailsactivity._stype);
        assertEquals(502, detailsactivity._ivid);
    }

    @Test
    public void bookletsAndTheLatestMagazineIssue() throws Exception {
        installed();
        booklet(601, "Booklet A");
        booklet(602, "Booklet B");
        // Only Booklet B has a thumbnail, 90 pixels wide. Booklet A's row falls back to the
        // 64-pixel default.
        image("http://img.example/booklet/602.jpg", 90);
        // Only the latest issue is expected: the later year wins, and within it the later month.
        // That leaves the two articles sharing the latest month, and the older-year article uses a
        // month range.
        magazine(701, "Old Year Article", "2013", "November-December");
        magazine(702, "September Article", "2014", "Sep");
        magazine(703, "November Article", "2014", "Nov");
        magazine(704, "Second November Article", "2014", "Nov");
        // The first listed article's image is 30 pixels, under the 50-pixel limit, so its row has
        // no ImageView and measures 0. The second article has no image and gets the default.
        image("http://img.example/magazine/703.jpg", 30);
        Device d = new Device();
        d.start(main.class);
        d.tab(4);
        List<String> rows = d.rows("lvBooklet");
        assertEquals("Booklet A | Teaser of Booklet A", rows.get(0));
        assertEquals(64, thumbnailWidth(d, "lvBooklet", 0));
        assertEquals(90, thumbnailWidth(d, "lvBooklet", 1));
        d.clickRow("lvBooklet", "Booklet B");
        assertEquals("booklets", detailsactivity._stype);
        assertEquals(602, detailsactivity._ivid);
        d.top().finish();
        d.settle();

        // Tab 5 is the magazine list.
        d.tab(5);
        rows = d.rows("lvMagazine");
        assertEquals(2, rows.size());
        assertEquals("November Article", first(rows.get(0)));
        assertEquals("a thumbnail under 50 pixels is left out", 0, thumbnailWidth(d, "lvMagazine", 0));
        assertEquals(64, thumbnailWidth(d, "lvMagazine", 1));
        d.clickRow("lvMagazine", "Second November Article");
        assertEquals("magazine", detailsactivity._stype);
        assertEquals(704, detailsactivity._ivid);
    }
}
