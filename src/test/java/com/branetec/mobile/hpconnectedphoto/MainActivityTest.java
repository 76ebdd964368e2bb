/*
 * Robolectric tests that start the app from its launcher intent and check the activity's fonts,
 * its texts, the link its button opens and the analytics events it records. Each test goes through
 * launch(), which also checks that the launcher intent resolves to MainActivity. assertTexts and
 * the font test read views in VIEWS order. assertQueued polls the "mixpanel" SQLite database until
 * the expected event row appears.
 */
package com.branetec.mobile.hpconnectedphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order matters: views are matched by position, and index 0 is the one expected in the bold
     * font.
     */
    private static final int[] VIEWS = {R.id.top_text, R.id.bottom_text, R.id.button_text};

    private static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.branetec.mobile.hpconnectedphoto");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so views and typefaces exist
        // before any assertion.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Expected strings are matched to VIEWS by position; passing fewer than three throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void assertTexts(Activity activity, int... strings) {
        for (int i = 0; i < VIEWS.length; i++) {
            TextView view = activity.findViewById(VIEWS[i]);
            assertEquals(activity.getString(strings[i]), view.getText().toString());
        }
    }

    private static String clickedUrl(Activity activity) {
        activity.findViewById(R.id.button_text).performClick();
        // This takes the recorded intent off the queue, so each click pairs with exactly one read;
        // if nothing was started, started is null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    private static void assertQueued(String event) throws Exception {
        String db = RuntimeEnvironment.getApplication().getDatabasePath("mixpanel").getPath();
        // The event row is written asynchronously, so this retries up to 100 times, sleeping 100
        // ms between passes (about 10 seconds in all).
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = d.rawQuery("SELECT data FROM events", null)) {
                while (c.moveToNext()) {
                    JSONObject data = new JSONObject(c.getString(0));
                    if (data.getString("event").equals(event)) {
                        // The event's properties must carry a key named like the event whose value
                        // reads as "true".
                        assertEquals("true", data.getJSONObject("properties").getString(event));
                        return;
                    }
                }
            } catch (SQLiteException notYetWritten) {
            }
        }
        throw new AssertionError(event + " was not queued");
    }

    @Test
    public void startSetsTheFontsAndLogsAppOpen() throws Exception {
        Activity activity = launch();
        for (int i = 0; i < VIEWS.length; i++) {
            TextView view = activity.findViewById(VIEWS[i]);
            assertEquals("fonts/brandongrotesque_" + (i == 0 ? "bold" : "regular") + ".otf",
                    shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
        }
        assertQueued("AppOpen");
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void supportedCountryKeepsTheLayoutTextsAndOpensThePlayStore() throws Exception {
        Activity activity = launch();
        assertTexts(activity, R.string.top_text, R.string.bottom_text, R.string.button_text);
        assertEquals("market://details?id=com.branetec.mobile", clickedUrl(activity));
        assertQueued("PlayStore Open");
        // With activity checking on, only the website intent resolves, and the test expects the
        // click to open the website instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                Intent.parseUri("http://www.branetec.com", 0), new ResolveInfo());
        assertEquals("http://www.branetec.com", clickedUrl(activity));
    }

    @Test
    @Config(qualifiers = "fr") // a language with no country
    public void otherCountryShowsTheNonTextsAndOpensTheWebsite() throws Exception {
        Activity activity = launch();
        assertTexts(activity, R.string.top_text_non, R.string.bottom_text_non, R.string.button_text_non);
        assertEquals("http://www.branetec.com", clickedUrl(activity));
        assertQueued("Website Open");
    }
}
