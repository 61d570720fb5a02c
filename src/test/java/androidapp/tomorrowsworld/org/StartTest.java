/*
 * Drives the app's main activity through the first-run licence screen and the normal start under
 * Robolectric. Checks cover files in internal storage, the database reached through main._osql,
 * the tab host and the options menu. Each test builds a fresh Device and starts main. Marker files
 * in internal storage carry state from one start to the next: eula.txt decides whether the licence
 * screen or the main screen is built, and datacheck.txt decides whether the data Warning box is
 * shown again.
 */
package androidapp.tomorrowsworld.org;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TabWidget;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The licence agreement and the main start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void acceptingTheAgreementBuildsTheMainScreenAndIsRemembered() throws Exception {
        Device d = new Device();
        d.start(main.class);
        WebView eula = d.view("wvEULA");
        // The licence text reaches wvEULA through loadDataWithBaseURL, so the check reads the data
        // Robolectric's shadow recorded for the last such call.
        assertTrue(shadowOf(eula).getLastLoadDataWithBaseURL().data.contains("End User Licence Agreement"));
        // The answer is set before the click because Msgbox.show does not return until a button
        // closes the box.
        d.answer(DialogInterface.BUTTON_POSITIVE);
        d.view("cmdAcceptEULA").performClick();
        d.settle();
        // Accepting writes eula.txt, the same file the third test writes itself to get past the
        // licence screen.
        assertTrue(File.Exists(File.getDirInternal(), "eula.txt"));
        // view gives null for wvEULA once the licence screen has been replaced by the main screen.
        assertNull(d.view("wvEULA"));
        assertEquals(6, ((TabWidget) d.top().findViewById(android.R.id.tabs)).getTabCount());
        // The menu is read from the activity on top right away, without starting main again.
        assertEquals("the menu is there right after Accept", 6, shadowOf(d.top()).getOptionsMenu().size());
    }

    @Test
    public void decliningTheAgreementClosesTheApp() throws Exception {
        Device d = new Device();
        main m = d.start(main.class);
        d.view("cmdDeclineEULA").performClick();
        d.settle();
        // Declining finishes main rather than leaving it on the licence screen.
        assertTrue(m.isFinishing());
        // Nothing is written that would let the next start skip the licence screen.
        assertFalse(File.Exists(File.getDirInternal(), "eula.txt"));
    }

    @Test
    public void mainStartSetsUpDataMenuSyncAndTheDataWarning() throws Exception {
        Device d = new Device();
        // Writing the marker before start stands in for an earlier Accept, so main builds its main
        // screen directly.
        File.WriteString(File.getDirInternal(), "eula.txt", "EULA Accepted");
        // BUTTON_NEUTRAL is the Cancel answer to the Warning box, which leaves datacheck.txt
        // unwritten, as checked two lines on.
        d.answer(DialogInterface.BUTTON_NEUTRAL);
        main m = d.start(main.class);
        assertEquals("Warning", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertFalse(File.Exists(File.getDirInternal(), "datacheck.txt"));
        // The database file tw15.db lives in the default external directory and is seeded on the
        // first start: one country row for USA, one settings row and no taxonomy terms.
        assertTrue(File.Exists(File.getDirDefaultExternal(), "tw15.db"));
        assertEquals("USA", main._osql.ExecQuerySingleResult("SELECT country FROM TBL_COUNTRIES WHERE country = 'USA'"));
        assertEquals("1", main._osql.ExecQuerySingleResult("SELECT count(*) FROM TBL_SETTINGS"));
        assertEquals("0", main._osql.ExecQuerySingleResult("SELECT count(*) FROM TBL_TAXONOMY"));
        assertEquals(1, main._font_size);
        assertNotNull("the sync service runs", syncdataserv.mostCurrent);
        Menu menu = shadowOf(m).getOptionsMenu();
        assertEquals(6, menu.size());
        assertEquals("Stop Audio", menu.getItem(0).getTitle().toString());
        assertEquals("About", menu.getItem(5).getTitle().toString());
        assertEquals("Current tab is the main list", 0, m._thmain.getCurrentTab());
        // Each row is columns joined by " | ", so split takes the first column; before any sync
        // that is "Order Literature".
        assertEquals("Order Literature", d.rows("lvMain").get(0).split(" \\| ")[0]);

        // Cancel asks again on the next start; Hide is remembered.
        Device again = new Device();
        // BUTTON_POSITIVE is the Hide answer, which writes datacheck.txt.
        again.answer(DialogInterface.BUTTON_POSITIVE);
        again.start(main.class);
        assertEquals("Warning", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(File.Exists(File.getDirInternal(), "datacheck.txt"));
        Device third = new Device();
        // Clearing the latest dialog matters: otherwise the null check below would find the second
        // start's Warning and fail even if the third start showed none.
        ShadowDialog.reset();
        third.start(main.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
