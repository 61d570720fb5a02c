/*
 * Calls static helpers of modtools, twshared and main directly, with a BA built on the Robolectric
 * application, to pin their edge cases. The cases covered are JSON lookup by language key, picking
 * the latest date, date conversion both ways, month abbreviations, number parsing and SQL quoting,
 * font sizes per level, and teaser markup stripping. setUp forces the default time zone to UTC so
 * date results are fixed, and tearDown restores the zone saved beforehand.
 */
package androidapp.tomorrowsworld.org;

import static org.junit.Assert.assertEquals;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** The rules of the code modules and main's teaser cleaning, through the app's own code. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private BA ba;
    /**
     * The default zone from before each test, put back in tearDown so later tests in the JVM are
     * not left in UTC.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        ba = new BA(RuntimeEnvironment.getApplication(), null, null, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.modtools");
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Parses the text and returns its top-level JSON object as a B4A Map. Nested objects come back
     * from Get as the inner map type.
     */
    private static Map json(String text) throws Exception {
        JSONParser p = new JSONParser();
        p.Initialize(text);
        return p.NextObject();
    }

    @Test
    public void jsonFieldLookupPrefersUndThenEn() throws Exception {
        Map node = json("{\"a\":{\"und\":[{\"value\":\"U\"}],\"en\":[{\"value\":\"E\"}]},"
                + "\"b\":{\"en\":[{\"value\":\"E\"}]}, \"c\":[], \"d\":{\"fr\":[{\"value\":\"F\"}]}}");
        // und wins when both keys exist, and en is used when it is alone. An empty array, any
        // other language key, or a null node all give an empty string.
        assertEquals("U", modtools._getavaluefromjsonarray(ba, node.Get("a"), "value"));
        assertEquals("E", modtools._getavaluefromjsonarray(ba, node.Get("b"), "value"));
        assertEquals("", modtools._getavaluefromjsonarray(ba, node.Get("c"), "value"));
        assertEquals("", modtools._getavaluefromjsonarray(ba, node.Get("d"), "value"));
        assertEquals("", modtools._getavaluefromjsonarray(ba, null, "value"));
    }

    @Test
    public void latestDatePickKeepsTheFirstOfEqualDates() throws Exception {
        Map dates = new Map();
        dates.setObject((Map.MyMap) json("{\"x\":{\"und\":[{\"value\":\"2014-03-01T00:00\"},"
                + "{\"value\":\"2014-07-09 first\"},{\"value\":\"2014-07-09 second\"},{\"value\":\"2013-12-31\"}]}}").Get("x"));
        // Of the two equal latest dates, the earlier entry in the array is returned.
        assertEquals("2014-07-09 first", modtools._getlatestvaluefromjsonarray(ba, dates, "value"));
        Map bad = new Map();
        bad.setObject((Map.MyMap) json("{\"x\":{\"und\":[{\"value\":\"2014-03-01\"},{\"value\":\"soon\"}]}}").Get("x"));
        // A single entry that is not a date makes the pick return empty, rather than the one valid
        // date.
        assertEquals("", modtools._getlatestvaluefromjsonarray(ba, bad, "value"));
    }

    @Test
    public void datesConvertBothWays() throws Exception {
        // One day after the epoch is 86400 seconds in UTC. Text that does not parse gives the
        // nine-zero string rather than throwing.
        assertEquals("86400", modtools._converttounixdate(ba, "1970-01-02"));
        assertEquals("000000000", modtools._converttounixdate(ba, "not a date"));
        // Unix seconds turn into a yyyyMMdd string in the default zone, and 0 gives the epoch's
        // own day.
        assertEquals("20140710", modtools._convertunixdatetoinversedate(ba, 1404950400L));
        assertEquals("19700101", modtools._convertunixdatetoinversedate(ba, 0));
    }

    @Test
    public void monthRangesGiveTheirFirstMonth() throws Exception {
        // A range maps to the three-letter abbreviation of its first month. Summer gives its first
        // two letters, and text naming no month gives empty.
        assertEquals("Oct", modtools._monthconverter(ba, "October-December"));
        assertEquals("Oct", modtools._monthconverter(ba, "October-November"));
        assertEquals("Jul", modtools._monthconverter(ba, "July-August"));
        assertEquals("Jan", modtools._monthconverter(ba, "January-February"));
        assertEquals("Su", modtools._monthconverter(ba, "Summer"));
        assertEquals("", modtools._monthconverter(ba, "Q1"));
    }

    @Test
    public void numbersDefaultToZero() throws Exception {
        // Numeric text is truncated toward zero, so 3.7 becomes 3. Text that does not parse and
        // null both default to 0.
        assertEquals(3, modtools._nullifnumber(ba, "3.7"));
        assertEquals(12, modtools._nullifnumber(ba, 12));
        assertEquals(0, modtools._nullifnumber(ba, "twelve"));
        assertEquals(0, modtools._nullifnumber(ba, null));
        // Wraps the text in single quotes and doubles each inner quote, for use in SQL.
        assertEquals("'O''Neil'", modtools._dsq(ba, "O'Neil"));
    }

    @Test
    public void fontSizesFollowTheLevelWithTheirOwnFallbacks() throws Exception {
        // Each row is {level, author, body, title}. Levels 0 to 3 raise all three sizes by one per
        // step, and an unknown level such as 9 gives author 4, body 4, title 6.
        int[][] expected = {{0, 4, 3, 5}, {1, 5, 4, 6}, {2, 6, 5, 7}, {3, 7, 6, 8}, {9, 4, 4, 6}};
        for (int[] e : expected) {
            // The helpers read the level from this static field of main, so it is set before each
            // call.
            main._font_size = e[0];
            assertEquals(e[1], twshared._getfontsizeauthor(ba));
            assertEquals(e[2], twshared._getfontsizebody(ba));
            assertEquals(e[3], twshared._getfontsizetitle(ba));
        }
    }

    @Test
    public void teaserParserStripsMarkup() throws Exception {
        // Tags and entities are removed. The &amp; entity disappears entirely, leaving two spaces
        // between the words.
        assertEquals("Hello  world", main._teaseparser("<div class=\"twTeaserWrapper\"><p>Hello &amp; <strong>world</strong></p></div>"));
        assertEquals("After", main._teaseparser("<!-- note -->After"));
        // A link is removed along with its text, hence the double space. A style attribute on p
        // does not drop its text, and null gives an empty string.
        assertEquals("Read  now", main._teaseparser("<p>Read <a href=\"x\">this link</a> now</p>"));
        assertEquals("Styled text", main._teaseparser("<div><p style=\"color:red\">Styled text</p></div>"));
        assertEquals("Styled first", main._teaseparser("<p style=\"color:red\">Styled first</p>"));
        assertEquals(" first", main._teaseparser("<a href=\"x\">Link</a> first"));
        assertEquals("", main._teaseparser(null));
    }
}
