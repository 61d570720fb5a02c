/*
 * Drives the app's secondary screens end to end from a Device started at main. The article page in
 * detailsactivity is checked for link handling, its share menu and per-item scroll memory. The
 * telecast and downloaded-telecast option screens are checked for video intents, queued downloads
 * and the two audio players. Further tests cover when settings rebuild main, the multi-page
 * literature order flow with its guards, and the about and call screens. Each test seeds rows
 * after installed() and navigates by tab, row, menu and button clicks. It then checks static
 * fields of the activity classes, rows read through main._osql, outgoing intents in d.outside,
 * dialog messages, and the shadows of web views and media players.
 */
package androidapp.tomorrowsworld.org;

import static androidapp.tomorrowsworld.org.Content.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The article, telecast, download, audio, settings, order, about and call screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Starts main on a new Device and returns it with main on top.
     */
    private static Device app() throws Exception {
        Device d = new Device();
        d.start(main.class);
        return d;
    }

    /**
     * Returns the HTML last passed to the tagged WebView's loadDataWithBaseURL, as its shadow
     * recorded it. A page loaded by URL does not show up here.
     */
    private static String html(Device d, String tag) {
        return shadowOf((WebView) d.view(tag)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Reads the message of the most recent alert dialog, so it must come after the action that
     * shows the dialog.
     */
    private static String dialogMessage() {
        return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Gives ShadowMediaPlayer a 60-second media info for the source, so a player set to that
     * source has info for it when it prepares and starts.
     */
    private static void playable(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Reads the private mp field of a player wrapper by reflection and returns its shadow's state.
     * This lets the tests tell the stream player and the file player in main apart.
     */
    private static ShadowMediaPlayer.State state(Object wrapper) throws Exception {
        java.lang.reflect.Field f = wrapper.getClass().getDeclaredField("mp");
        f.setAccessible(true);
        return shadowOf((MediaPlayer) f.get(wrapper)).getState();
    }

    private static void linkedCommentary() {
        // A commentary with vid 21, aired a day before NOW, whose body links to a booklet address.
        // The TBL_URL rows that follow map node ids to site paths, which the link handling and
        // Share look up.
        sql("INSERT INTO TBL_COMMENTARY VALUES(?,?,?,?,?,?,?,?,?)", 21, 21, "Living with Purpose", "An Author",
                "<p>See <a href=\"http://www.site.example/booklets/road\">the booklet</a>.</p>", "Teaser", NOW - DAY, 1, 121);
        sql("INSERT INTO TBL_URL VALUES(?,?,?)", 1, "node/21", "commentary/living");
        sql("INSERT INTO TBL_URL VALUES(?,?,?)", 2, "node/31", "booklets/road");
        sql("INSERT INTO TBL_URL VALUES(?,?,?)", 3, "node/12", "telecasts/new");
    }

    private static void showArticle(WebView wv, String url) throws Exception {
        // Calls CallSub on the object registered as the page's B4A JavaScript interface, just as
        // the rewritten onclick handler would.
        Object b4a = shadowOf(wv).getJavascriptInterface("B4A");
        java.lang.reflect.Method call = b4a.getClass().getMethod("CallSub", String.class, String.class);
        call.setAccessible(true);
        call.invoke(b4a, "ShowArticle", url);
    }

    @Test
    public void articlePageRendersTheItemSharesItAndOpensItsLinksInPlace() throws Exception {
        installed();
        linkedCommentary();
        booklet(31, "The Road to Peace");
        Device d = app();
        d.tab(2);
        d.clickRow("lvCommentary", "Living with Purpose");
        String page = html(d, "wvMain");
        // Sizes 6 and 5 are the title and author sizes for font level 1, which is the Medium
        // default.
        assertTrue(page.contains("<font size=\"6\"><b>Living with Purpose</b>"));
        assertTrue(page.contains("<font size=\"5\"><b>An Author</b>"));
        // Links in the body are rewritten into onclick calls to ShowArticle, so the app resolves
        // each address itself.
        assertTrue(page.contains("onclick=\"B4A.CallSub('ShowArticle', 'http://www.site.example/booklets/road');\""));
        // The booklet path maps through TBL_URL to node 31, so the same page is redrawn with the
        // booklet from its table.
        showArticle(d.view("wvMain"), "http://www.site.example/booklets/road");
        d.settle();
        assertEquals("booklets", detailsactivity._stype);
        assertTrue(html(d, "wvMain").contains("<b>The Road to Peace</b>"));

        // Share still sends the address of the commentary the screen opened with, even though the
        // booklet is now shown.
        d.menu("Share");
        // Share intents go out wrapped in a chooser, so the inner intent is checked.
        Intent share = d.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.site.example/commentary/living", share.getStringExtra(Intent.EXTRA_TEXT));
        // The second share item opens a web share page with the same article address as its u
        // parameter.
        d.menu("facebook");
        Intent facebook = d.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://m.facebook.com/sharer.php?u=http://www.site.example/commentary/living", facebook.getDataString());
    }

    @Test
    public void showArticleFindsTheItemsTableOrOpensTheAddress() throws Exception {
        installed();
        linkedCommentary();
        telecast(12, "New Telecast", 1);
        magazine(41, "An Article", "2014", "Nov");
        sql("INSERT INTO TBL_URL VALUES(?,?,?)", 4, "node/41", "magazine/article");
        Device d = app();
        d.tab(2);
        d.clickRow("lvCommentary", "Living with Purpose");
        WebView wv = d.view("wvMain");
        // A magazine path maps to node 41 and is shown from the magazine table.
        showArticle(wv, "http://www.site.example/magazine/article");
        d.settle();
        assertEquals("magazine", detailsactivity._stype);
        assertTrue(html(d, "wvMain").contains("<b>An Article</b>"));
        showArticle(wv, "http://www.site.example/commentary/living");
        d.settle();
        assertEquals("commentary", detailsactivity._stype);
        // An address with no TBL_URL row is loaded into the WebView as a plain URL.
        showArticle(wv, "http://www.site.example/unknown/page");
        d.settle();
        assertEquals("http://www.site.example/unknown/page", shadowOf(wv).getLastLoadedUrl());
        // A telecast address leaves detailsactivity for secondlayer's telecast options, carrying
        // vid 12.
        showArticle(wv, "http://www.site.example/telecasts/new");
        d.settle();
        assertTrue(d.top() instanceof secondlayer);
        assertEquals("telecasts", secondlayer._stype);
        assertEquals(12, secondlayer._ivid);
    }

    @Test
    public void scrollPositionIsStoredPerItem() throws Exception {
        installed();
        linkedCommentary();
        Device d = app();
        d.tab(2);
        d.clickRow("lvCommentary", "Living with Purpose");
        detailsactivity._scrollx = 0;
        detailsactivity._scrolly = 340;
        // Saved twice for vid 21; the count of 1 shows that a second save replaces the row rather
        // than adding one.
        detailsactivity._savescroll();
        // 500.5 is read back as 500, so the offset is stored as a whole number.
        detailsactivity._scrolly = 500.5f;
        detailsactivity._savescroll();
        assertEquals("1", main._osql.ExecQuerySingleResult("SELECT count(*) FROM TBL_SCROLL WHERE ivid = 21"));
        // A vid with no saved row loads a scroll offset of 0.
        detailsactivity._ivid = 22;
        detailsactivity._loadscroll();
        assertEquals(0f, detailsactivity._scrolly, 0f);
        detailsactivity._ivid = 21;
        detailsactivity._loadscroll();
        assertEquals(500f, detailsactivity._scrolly, 0f);
    }

    @Test
    public void telecastOptionsPlayStreamOrQueueDownloads() throws Exception {
        installed();
        telecast(12, "New Telecast", 1);
        Device d = app();
        d.tab(1);
        d.clickRow("lvTelecast", "New Telecast");
        assertEquals("New Telecast", ((TextView) d.view("lblTelecast")).getText().toString());
        // Play Video is the preselected option.
        assertTrue(((RadioButton) d.view("rbPlayVideo")).isChecked());
        d.view("cmdOK").performClick();
        d.settle();
        Intent video = d.outside.get(0);
        assertEquals("http://tv1.site.example/tv/12.mp4", video.getDataString());
        assertEquals("video/*", video.getType());
        assertTrue(d.top() instanceof main);

        d.clickRow("lvTelecast", "New Telecast");
        ((RadioButton) d.view("rbDownloadVideo")).setChecked(true);
        d.view("cmdOK").performClick();
        d.settle();
        // Downloading queues a TBL_DOWNLOADS row with status 0, the video address, and a file name
        // made of the vid plus v.mp4. It also starts the sync service again.
        assertEquals("0|http://tv1.site.example/tv/12.mp4|12v.mp4",
                main._osql.ExecQuerySingleResult("SELECT dn_status || '|' || dn_url || '|' || dn_file FROM TBL_DOWNLOADS WHERE vid = 12"));
        assertEquals("the sync service was started again", 1, syncdataserv._isynccount);

        // Audio streams from a different host than video, and that address is given media info so
        // the shadow player can start.
        playable("http://tv1.publisher.example/audio/12.mp3");
        d.clickRow("lvTelecast", "New Telecast");
        ((RadioButton) d.view("rbPlayAudio")).setChecked(true);
        d.view("cmdOK").performClick();
        d.settle();
        assertTrue(d.top() instanceof main);
        // _blnfileaudio false marks the stream player mp as the one in use.
        assertFalse(main._blnfileaudio);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(main._mp));

        // Once the vid's video file exists, Play Video is relabelled as downloaded and the video
        // download option is disabled. Downloading the audio stays enabled.
        File.WriteString(File.getDirDefaultExternal(), "12v.mp4", "video");
        d.clickRow("lvTelecast", "New Telecast");
        assertEquals("Play Video (downloaded)", ((RadioButton) d.view("rbPlayVideo")).getText().toString());
        assertFalse(d.view("rbDownloadVideo").isEnabled());
        assertTrue(d.view("rbDownloadAudio").isEnabled());
    }

    @Test
    public void downloadedTelecastPlaysItsVideoOrIsDeleted() throws Exception {
        installed();
        telecast(42, "Saved Telecast", 3);
        sql("INSERT INTO TBL_DOWNLOADS VALUES(?,?,?,?)", 42, 1, "http://tv1.site.example/tv/42.mp4", "42v.mp4");
        File.WriteString(File.getDirDefaultExternal(), "42v.mp4", "video");
        Device d = app();
        d.tab(1);
        d.clickRow("lvSwitch", "View downloaded telecasts");
        d.clickRow("lvDownload", "Saved Telecast");
        assertEquals("Saved Telecast", ((TextView) d.view("lblTelecast2")).getText().toString());
        // Only the kind of file that was saved can be played: a video file enables video playback
        // but not audio.
        assertTrue(d.view("cmdPlayVideo").isEnabled());
        assertFalse(d.view("cmdPlayAudio").isEnabled());
        d.view("cmdPlayVideo").performClick();
        d.settle();
        // The downloaded video is opened by its path under external storage.
        assertEquals(File.getDirDefaultExternal() + "/42v.mp4", d.outside.get(0).getDataString());
        assertEquals("video/*", d.outside.get(0).getType());

        d.clickRow("lvDownload", "Saved Telecast");
        // Delete removes both the row and the file, returns to main, and reloads the downloads
        // list.
        d.view("cmdDelete").performClick();
        d.settle();
        assertTrue(d.top() instanceof main);
        assertEquals("0", main._osql.ExecQuerySingleResult("SELECT count(*) FROM TBL_DOWNLOADS"));
        assertFalse(File.Exists(File.getDirDefaultExternal(), "42v.mp4"));
        assertTrue("the downloads list was reloaded", d.rows("lvDownload").isEmpty());
    }

    @Test
    public void audioMenuActsOnThePlayerInUse() throws Exception {
        installed();
        telecast(42, "Saved Telecast", 3);
        sql("INSERT INTO TBL_DOWNLOADS VALUES(?,?,?,?)", 42, 1, "http://tv1.site.example/tv/42.mp3", "42a.mp3");
        playable("http://tv1.publisher.example/audio/42.mp3");
        Device d = app();
        d.tab(1);
        d.clickRow("lvTelecast", "Saved Telecast");
        ((RadioButton) d.view("rbPlayAudio")).setChecked(true);
        d.view("cmdOK").performClick();
        d.settle();
        // The stream first plays on mp.
        assertEquals(ShadowMediaPlayer.State.STARTED, state(main._mp));
        File.WriteString(File.getDirDefaultExternal(), "42a.mp3", "audio");
        // The file player needs both the file and media info for its path.
        playable(File.getDirDefaultExternal() + "/42a.mp3");
        d.clickRow("lvSwitch", "View downloaded telecasts");
        d.clickRow("lvDownload", "Saved Telecast");
        d.view("cmdPlayAudio").performClick();
        d.settle();
        assertTrue(d.top() instanceof main);
        assertTrue(main._blnfileaudio);
        // Starting the file stops the stream, so only one player runs. The audio menu then acts on
        // mp1 because _blnfileaudio is true.
        assertEquals("the stream stopped for the file", ShadowMediaPlayer.State.STOPPED, state(main._mp));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(main._mp1));
        d.menu("Pause Audio");
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(main._mp1));
        d.menu("Resume Audio");
        assertEquals(ShadowMediaPlayer.State.STARTED, state(main._mp1));
        d.menu("Stop Audio");
        assertEquals(ShadowMediaPlayer.State.STOPPED, state(main._mp1));
    }

    @Test
    public void settingsAreShownSavedAndRebuildMain() throws Exception {
        installed();
        commentary(22, "WTW One", 1, 2);
        Device d = app();
        main m = (main) d.top();
        d.menu("Settings");
        // Defaults: colour off, wifi-only sync on, Medium font.
        assertFalse(((CheckBox) d.view("chkColor")).isChecked());
        assertTrue(((CheckBox) d.view("chkWifiOnlySync")).isChecked());
        assertEquals("Medium", ((Spinner) d.view("cboFontSize")).getSelectedItem());
        ((Spinner) d.view("cboFontSize")).setSelection(2);
        ((CheckBox) d.view("chkWTW")).setChecked(true);
        d.view("cmdSave").performClick();
        d.settle();
        // The concatenated columns are font_size, wtw_commentary_on and wifi_only.
        assertEquals("2|1|1", main._osql.ExecQuerySingleResult("SELECT font_size || '|' || wtw_commentary_on || '|' || wifi_only FROM TBL_SETTINGS"));
        // main is rebuilt in place rather than restarted.
        assertSame(m, d.top());
        assertEquals(255, m._lvmain.getTwoLinesAndBitmap().getItemHeight());
        // With Woman to Woman on and no other items, its row heads the rebuilt main list.
        assertEquals("Current Woman to Woman: WTW One", d.rows("lvMain").get(0).split(" \\| ")[0]);
    }

    @Test
    public void onlyAChangedColourOrFontSizeRebuildsMain() throws Exception {
        installed();
        Device d = app();
        main m = (main) d.top();
        // Keeps the tab host reference; a rebuild puts a new object into _thmain.
        Object tabs = m._thmain;
        d.menu("Settings");
        ((CheckBox) d.view("chkNotifications")).setChecked(true);
        d.view("cmdSave").performClick();
        d.settle();
        assertSame("no rebuild", tabs, m._thmain);
        assertEquals(1, main._notifications_on);
        d.menu("Settings");
        ((CheckBox) d.view("chkColor")).setChecked(true);
        d.view("cmdSave").performClick();
        d.settle();
        assertNotSame("rebuilt", tabs, m._thmain);
        assertEquals(1, main._color_scheme);
    }

    private static void fill(Device d, String tag, String text) {
        ((EditText) d.view(tag)).setText(text);
    }

    /** Closes the top screen, as Back does. */
    private static void back(Device d) {
        d.top().finish();
        d.settle();
    }

    /** A commentary whose vid is also a booklet's: its main-list row opens the article and the order screen. */
    private static Device orderScreen() throws Exception {
        // The commentary is the only and so current one, and it shares vid 31 with the booklet the
        // order screen preselects.
        commentary(31, "Order Commentary", 1, 1);
        booklet(31, "The Road to Peace");
        // A telecast media offer, which the literature spinner lists at index 2.
        sql("INSERT INTO TBL_TELECAST_MEDIA VALUES(?,?,?,?,?,?)", 50, 50, "Telecast Offer", "TM50", "", 2);
        Device d = app();
        d.clickRow("lvMain", "Current Commentary");
        return d;
    }

    @Test
    public void orderGoesFromContactToAddressToLiteratureAndIsStored() throws Exception {
        installed();
        Device d = orderScreen();
        assertEquals("orderlit", secondlayer._stype);
        fill(d, "txtFirst", "Ann");
        fill(d, "txtLast", "Reader");
        // The contact page comes first, and a valid submit moves on to the address page.
        d.view("cmdOrderSubmit").performClick();
        d.settle();
        // USA is the preselected country.
        assertEquals("USA", ((Spinner) d.view("cboCountry")).getSelectedItem());
        fill(d, "txtAdd1", "1 Main St");
        fill(d, "txtCity", "Springfield");
        fill(d, "txtState", "IL");
        fill(d, "txtZip", "62701");
        d.view("cmdOrderSubmit2").performClick();
        d.settle();
        Spinner lit = d.view("cboLit");
        // The booklet with the article's vid is preselected.
        assertEquals("The Road to Peace", lit.getSelectedItem());
        assertEquals("Telecast Offer", lit.getItemAtPosition(2));
        assertTrue(((CheckBox) d.view("chkTW")).isChecked());
        ((CheckBox) d.view("chkBibleStudy")).setChecked(true);
        d.view("cmdSendLit").performClick();
        d.settle();
        assertTrue(d.top() instanceof detailsactivity);
        // The order is stored in TBL_SETTINGS as contact, address and country, then TW for the
        // checked magazine box, BC01 for the Bible study box, and BK plus the booklet's vid.
        assertEquals("Ann|Reader|1 Main St|USA|TW|BC01|BK31", main._osql.ExecQuerySingleResult(
                "SELECT oi_first || '|' || oi_last || '|' || oi_add1 || '|' || oi_country || '|' || itTW || '|' || itBC || '|' || itItem1 FROM TBL_SETTINGS"));
        // LastOrderDate is stored in Unix seconds and must fall within a minute of now.
        long ordered = Long.parseLong(main._osql.ExecQuerySingleResult("SELECT LastOrderDate FROM TBL_SETTINGS"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - ordered) < 60);
        assertEquals(1, syncdataserv._isynccount);
    }

    @Test
    public void orderGuardsTellWhatIsMissingOrWhyTheyWait() throws Exception {
        installed();
        Device d = orderScreen();
        fill(d, "txtFirst", "Ann");
        // The button answer is registered before the click that raises the dialog.
        d.answer(DialogInterface.BUTTON_POSITIVE);
        d.view("cmdOrderSubmit").performClick();
        d.settle();
        assertEquals("Please fill in required info:\r\n\r\nFirst\r\nLast", dialogMessage());
        assertNotNull("still on the contact page", d.view("txtFirst"));
        fill(d, "txtLast", "Reader");
        d.view("cmdOrderSubmit").performClick();
        d.settle();
        fill(d, "txtAdd1", "1 Main St");
        d.answer(DialogInterface.BUTTON_POSITIVE);
        d.view("cmdOrderSubmit2").performClick();
        d.settle();
        assertEquals("\r\nAddress 1\r\nCity\r\nState/Provence\r\nPostal Code\r\nCountry", dialogMessage());
        assertNotNull("still on the address page", d.view("txtAdd1"));
        back(d);
        back(d);

        // With contact and address on file the flow opens at the literature page.
        sql("UPDATE TBL_SETTINGS SET oi_add1 = '1 Main St'");
        d.clickRow("lvMain", "Current Commentary");
        assertNotNull(d.view("cboLit"));
        // Edit contact goes back to the contact page, filled with the stored first name.
        d.view("cmdEditContact").performClick();
        d.settle();
        assertEquals("Ann", ((EditText) d.view("txtFirst")).getText().toString());
        back(d);
        back(d);

        // An order placed an hour ago blocks a new one with the 24-hour message, leaving the
        // article on top.
        sql("UPDATE TBL_SETTINGS SET LastOrderDate = ?", NOW - 3600);
        d.answer(DialogInterface.BUTTON_POSITIVE);
        d.clickRow("lvMain", "Current Commentary");
        assertEquals("Please wait at least 24 hours to order additional literature!", dialogMessage());
        assertTrue(d.top() instanceof detailsactivity);
        back(d);
        // A non-empty itTW with LastOrderDate 0 gives the still-processing message instead.
        sql("UPDATE TBL_SETTINGS SET itTW = 'TW', LastOrderDate = 0");
        d.answer(DialogInterface.BUTTON_POSITIVE);
        d.clickRow("lvMain", "Current Commentary");
        assertEquals("The current order is still processing.  Please wait to submit new orders.", dialogMessage());
        assertTrue(d.top() instanceof detailsactivity);
    }

    @Test
    public void aboutPagesShowVersionAgreementAndTheStoredAboutText() throws Exception {
        installed();
        sql("UPDATE TBL_SETTINGS SET oi_about = ?", "<p>Stored about text.</p>");
        Device d = app();
        d.menu("About");
        // The page is read from the WebView of secondlayer's current instance.
        String page = shadowOf(secondlayer.mostCurrent._wvabout.getObject()).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Version: 1.5<br/>"));
        assertTrue(page.contains("Release Date: 7/10/2014"));
        assertTrue(page.contains("End User Licence Agreement"));
        // The default colour scheme gives the about page a black background.
        assertTrue(page.contains("<body bgcolor=\"#000000\">"));
        back(d);
        d.clickRow("lvMain", "About Us");
        page = shadowOf(secondlayer.mostCurrent._wvabout.getObject()).getLastLoadDataWithBaseURL().data;
        // About Us shows the HTML stored in oi_about beneath its heading.
        assertTrue(page.contains("About Us<br/><br/>"));
        assertTrue(page.contains("<p>Stored about text.</p>"));
    }

    @Test
    public void callUsDialsOnlyOnYes() throws Exception {
        installed();
        Device d = app();
        // Answering the prompt with the neutral button dials nothing. Only the positive button
        // sends ACTION_CALL with the number's digits.
        d.answer(DialogInterface.BUTTON_NEUTRAL);
        d.menu("Call Us");
        assertEquals("Dial 555-555-0100", dialogMessage());
        assertTrue(d.outside.isEmpty());
        d.answer(DialogInterface.BUTTON_POSITIVE);
        d.menu("Call Us");
        assertEquals(Intent.ACTION_CALL, d.outside.get(0).getAction());
        assertEquals("tel:5555550100", d.outside.get(0).getDataString());
    }
}
