/*
 * Drives the offline download flow on MainActivity against the eight-page sample book.
 * openDownloadDialog stores the page list, picks offline reading, grants storage, copies a given
 * number of pages and presses the book index button, whose dialog each test then answers. Results
 * are checked on disk and by which activity starts next, and waitUntil keeps both the looper clock
 * and real time moving while the download runs.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Downloading the missing pages, and fetching changed pages again. */
public class DownloadTest extends AppTestBase {

    /**
     * The state is set before MainActivity starts, so the button sees the stored list, the mode
     * and the pages.
     */
    private MainActivity openDownloadDialog(int downloaded) throws Exception {
        storeBookList();
        chooseMode(2);
        grantStorage();
        downloadPages(downloaded);
        MainActivity main = startMain();
        click(main, R.id.start_btn);
        return main;
    }

    /**
     * Counts every entry in the folder, so it equals the page count only while nothing else is
     * stored there.
     */
    private int pagesOnDisk() {
        return pagesFolder().list().length;
    }

    @Test
    public void downloadFetchesEachMissingPageThenRestarts() throws Exception {
        MainActivity main = openDownloadDialog(3);
        click(ShadowDialog.getLatestDialog(), R.id.ok_btn);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The maximum is the book's total of 8, not the 5 pages still missing.
        assertEquals(8, progress.getMax());

        // Each sample page is then compared byte for byte, including the three that were present
        // beforehand.
        waitUntil("the last page restarts MainActivity", main::isFinishing);
        assertStarted(MainActivity.class);
        for (File page : samplePages()) {
            assertArrayEquals(Files.readAllBytes(page.toPath()),
                    Files.readAllBytes(new File(pagesFolder(), page.getName()).toPath()));
        }
    }

    @Test
    public void cancelStopsTheDownloadAndRestarts() throws Exception {
        MainActivity main = openDownloadDialog(3);
        // There is no idle after OK, so the first page's task is already under way when the
        // progress dialog's Cancel is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertStarted(MainActivity.class);
        // Real time and looper time let any chained task finish. The 3 pages present, the first
        // page and one chained page give at most 5.
        Thread.sleep(500);
        idleFor(500);
        // Cancel runs as a posted click, so the first page's task may have chained one more page.
        assertTrue("the download stopped", pagesOnDisk() <= 5);
    }

    @Test
    public void downloadDialogCancelOpensTheIndexAndOkOfflineShowsNoConnection() throws Exception {
        MainActivity main = openDownloadDialog(3);
        click(ShadowDialog.getLatestDialog(), R.id.cancel_btn);
        assertStarted(Index_Activity.class);

        // Offline, OK now reports the missing connection and writes no page.
        goOffline();
        click(main, R.id.start_btn);
        click(ShadowDialog.getLatestDialog(), R.id.ok_btn);
        assertTrue(latestDialogText().contains("Internet connection is required."));
        assertEquals(3, pagesOnDisk());
    }

    @Test
    public void nothingMissingSaysDownloadAllImages() throws Exception {
        storeBookList();
        downloadPages(8);
        // A file that is not a page is not counted, so the dialog still reports 8 out of 8.
        new File(pagesFolder(), "notes.txt").createNewFile();
        MainActivity main = openDownloadDialog(8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(latestDialogText().startsWith("8 out of 8"));
        click(dialog, R.id.ok_btn);
        assertEquals("Download All Images", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void pagesWhoseSizeChangedAreFetchedAgainAtStart() throws Exception {
        storeBookList();
        chooseMode(2);
        downloadPages(3);
        File stale = new File(pagesFolder(), samplePages()[1].getName());
        // Three bytes make the second page's size differ from the stored list, so the start
        // fetches it again, here without storage granted.
        Files.write(stale.toPath(), new byte[] {1, 2, 3});

        startMain();
        ProgressDialog updating = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Updating Graphics...", shadowOf(updating).getMessage().toString());
        waitUntil("the update ends", () -> !updating.isShowing());
        assertArrayEquals(Files.readAllBytes(samplePages()[1].toPath()), Files.readAllBytes(stale.toPath()));
    }
}
