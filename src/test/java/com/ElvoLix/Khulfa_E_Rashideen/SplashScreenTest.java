/*
 * Drives the SplashScreen activity under Robolectric through four launch paths: a fresh download
 * of the book list, a stored list while offline, an error reply from BookBackend, and an offline
 * start with nothing stored. Each test builds the activity and advances time with the base-class
 * helpers. It then checks the dialog shown, the activity started next and the rows SqliteHelper
 * holds.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.ElvoLix.Khulfa_E_Rashideen.DataBase.SqliteHelper;
import com.ElvoLix.Khulfa_E_Rashideen.Model.Model;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import stubs.BookBackend;

/** The launcher activity, its book-list download and its network dialog. */
public class SplashScreenTest extends AppTestBase {
    /**
     * A new empty folder for each test. When BookBackend serves it, the page-list request finds no
     * <bn>_data folder, so listFiles returns null and the reply is !Error!.
     */
    @Rule
    public TemporaryFolder emptyBackend = new TemporaryFolder();

    @Test
    public void downloadsTheBookListThenOpensMainActivity() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The progress dialog is read only after three seconds of scheduled time have run.
        idleFor(3000);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait…", shadowOf(wait).getMessage().toString());

        // The download's end isn't tied to a fixed delay, so the test polls until the splash
        // finishes.
        waitUntil("MainActivity opens", () -> splash.isFinishing());
        Intent main = assertStarted(MainActivity.class);
        // These extras match the entry BookBackend serves from other_apps/ads.json when the form
        // carries data=localAds.
        assertEquals("http://www.apps-backend.example/admin/our_other_apps/kr_promo.png", main.getStringExtra("image"));
        assertEquals("market://details?id=com.example.promoted_book", main.getStringExtra("link"));
        ImageView splashImage = splash.findViewById(R.id.qasim);
        waitUntil("the promoted app's image shows", () -> splashImage.getDrawable() != null);

        // BookBackend numbers pages from 1 in sorted file-name order, so each page file gives one
        // row. The row at index 7 has id "8" and the name and byte length of the eighth file, with
        // samplePages expected in that same order.
        ArrayList<Model> stored = new SqliteHelper(app).GetBytesData();
        File[] pages = samplePages();
        assertEquals(pages.length, stored.size());
        assertEquals("8", stored.get(7).getId());
        assertEquals(pages[7].getName(), stored.get(7).getFileName());
        assertEquals(String.valueOf(pages[7].length()), stored.get(7).getFileSize());
    }

    @Test
    public void storedListOpensMainActivityAfterTwoSecondsWithoutTheNetwork() {
        storeBookList();
        goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Nothing starts after 1900 ms and MainActivity starts after 200 more, which places the
        // hand-off between 1.9 and 2.1 seconds.
        idleFor(1900);
        assertNull(nextStarted());
        idleFor(200);
        assertStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void errorReplyStoresNothingAndShowsTheNetworkDialog() throws Exception {
        // Started before the activity, so the list request already hits the empty folder.
        BookBackend.start(emptyBackend.getRoot());
        Robolectric.buildActivity(SplashScreen.class).setup();
        idleFor(3000);
        waitUntil("the network dialog shows", () -> latestDialogText().contains("No Internet Connection"));
        assertNull(nextStarted());
        // An !Error! reply leaves the table empty.
        assertTrue(new SqliteHelper(app).GetBytesData().isEmpty());
    }

    @Test
    public void offlineWithEmptyTableShowsTheNetworkDialog() {
        goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With no network and no stored rows, the dialog is up right after setup, with no idling.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        // The positive button opens the Wi-Fi settings and finishes the splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        assertTrue(splash.isFinishing());

        // A second instance checks the negative button, which only finishes the activity and
        // starts nothing.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
        assertNull(nextStarted());
    }
}
