/*
 * Exercises MainActivity's screens: the reading-mode chooser on first start, book index, last
 * read, go to page, settings, the market buttons and both exit paths. Each test stores the sample
 * book's page list, usually sets the mode through the shared preferences, starts the activity and
 * checks toasts, dialog texts, preferences and the next started intent. Without a stored mode the
 * chooser appears, and choose picks item 0 for online or 1 for offline.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's chooser, buttons, dialogs and exit panel. */
public class MainActivityTest extends AppTestBase {

    /**
     * Selects the item, confirms it with the positive button, then idles so the confirmed work
     * runs before any assertion.
     */
    private void choose(int item) {
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(item);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void chooserStoresOnlineReadingAndOpensTheIndex() {
        storeBookList();
        startMain();
        choose(0);
        assertEquals(1, prefs().getInt("on/off", 0));
        assertTrue(prefs().getBoolean("state2", false));
        assertStarted(Index_Activity.class);

        // Clears the recorded alert dialogs, so a null result proves the second start showed none.
        ShadowAlertDialog.reset();
        startMain();
        assertNull("the chooser shows on first launches only", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void chooserStoresOfflineReadingAndAsksForStorage() {
        storeBookList();
        MainActivity main = startMain();
        choose(1);
        assertEquals(2, prefs().getInt("on/off", 0));
        assertFalse(prefs().getBoolean("state2", true));
        // Offline reading asks for storage with the activity's PERMISSIONS request code.
        assertEquals(MainActivity.PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void bookIndexButtonOnlineNeedsTheNetwork() {
        storeBookList();
        chooseMode(1);
        MainActivity main = startMain();
        click(main, R.id.start_btn);
        assertStarted(Index_Activity.class);

        goOffline();
        // Offline, the button starts nothing and a dialog says the network is needed.
        click(main, R.id.start_btn);
        assertNull(nextStarted());
        assertTrue(latestDialogText().contains("Internet connection is required."));
    }

    @Test
    public void bookIndexButtonOfflineAsksForStorageThenWantsEveryPage() throws Exception {
        storeBookList();
        chooseMode(2);
        downloadPages(3);
        MainActivity main = startMain();
        click(main, R.id.start_btn);
        // Without storage permission, the click only issues the permission request, which
        // Robolectric records as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());

        grantStorage();
        // With 3 of the 8 pages on disk the dialog asks for the rest and nothing starts; with all
        // 8 the index opens.
        click(main, R.id.start_btn);
        assertTrue(latestDialogText().startsWith("3 out of 8  pages downloaded"));
        assertNull(nextStarted());

        downloadPages(8);
        click(main, R.id.start_btn);
        assertStarted(Index_Activity.class);
    }

    @Test
    public void lastReadOnlineOpensTheSavedPageFromTheThirdLaunchOn() {
        storeBookList();
        startMain();
        choose(0);
        // Discards the index intent from the chooser, so the later check sees only the last-read
        // start.
        nextStarted();
        startMain();
        // The saved page goes under key before the third start, whose last-read button opens it.
        prefs().edit().putInt("key", 3).commit();
        MainActivity third = startMain();
        click(third, R.id.end_btn);
        assertEquals(3, assertStarted(View_pages.class).getIntExtra("PageNo", -1));

        goOffline();
        // Offline, online mode refuses with a toast.
        click(third, R.id.end_btn);
        assertNull(nextStarted());
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastReadOfflineNeedsTheDownloadedPages() throws Exception {
        storeBookList();
        chooseMode(2);
        prefs().edit().putInt("key", 2).commit();
        click(startMain(), R.id.end_btn);
        assertNull(nextStarted());
        // showedToast checks every toast shown, not only the latest, so both messages are
        // verified.
        assertTrue(ShadowToast.showedToast("Required to download book graphics"));
        assertTrue(ShadowToast.showedToast("Click book index button"));

        downloadPages(8);
        click(startMain(), R.id.end_btn);
        // With all pages on disk, the saved page 2 opens.
        assertEquals(2, assertStarted(View_pages.class).getIntExtra("PageNo", -1));
    }

    /**
     * The same dialog is reused across calls, so after a refusal it still takes a new number.
     */
    private void goTo(Dialog dialog, String page) {
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(page);
        click(dialog, R.id.go_btn);
    }

    @Test
    public void goToPageOnlineChecksTheNumber() {
        storeBookList();
        chooseMode(1);
        click(startMain(), R.id.go_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty entry, zero and a number above the total of 8 are each refused with a toast.
        goTo(dialog, "");
        assertEquals("Give the page number", ShadowToast.getTextOfLatestToast());
        goTo(dialog, "0");
        assertEquals("Page 0 not Exist", ShadowToast.getTextOfLatestToast());
        goTo(dialog, "9");
        assertEquals("Total Pages 8", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Pages are entered from 1 but sent one lower: entering 8 sends PageNo 7.
        goTo(dialog, "8");
        assertEquals(7, assertStarted(View_pages.class).getIntExtra("PageNo", -1));
    }

    @Test
    public void goToPageOfflineAllowsTheDownloadedPages() throws Exception {
        storeBookList();
        chooseMode(2);
        downloadPages(5);
        click(startMain(), R.id.go_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        goTo(dialog, "8");
        assertEquals("Total Downloaded Pages 5", ShadowToast.getTextOfLatestToast());
        // 9 exceeds both limits and the reply names the total, so the total is checked before the
        // downloaded count.
        goTo(dialog, "9");
        assertEquals("Total Pages 8", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // 5, the last downloaded page, opens as PageNo 4.
        goTo(dialog, "5");
        assertEquals(4, assertStarted(View_pages.class).getIntExtra("PageNo", -1));
    }

    @Test
    public void settingsSwitchTheReadingModeAndTheTheme() {
        storeBookList();
        chooseMode(1);
        click(startMain(), R.id.color_invert);
        Dialog settings = ShadowDialog.getLatestDialog();
        TextView mode = settings.findViewById(R.id.textView1);
        TextView theme = settings.findViewById(R.id.textView2);
        assertEquals("Read Online", mode.getText().toString());
        assertEquals("Day Theme", theme.getText().toString());

        // The mode switch updates its label and writes on/off 2 and state2 false together.
        click(settings, R.id.on_off_line);
        assertEquals("Read Offline", mode.getText().toString());
        assertEquals(2, prefs().getInt("on/off", 0));
        assertFalse(prefs().getBoolean("state2", true));

        // Each theme tap flips color between black and white, with state following it.
        click(settings, R.id.day_night_theme);
        assertEquals("Night Theme", theme.getText().toString());
        assertEquals("black", prefs().getString("color", ""));
        assertTrue(prefs().getBoolean("state", false));
        click(settings, R.id.day_night_theme);
        assertEquals("white", prefs().getString("color", ""));
        assertFalse(prefs().getBoolean("state", true));
    }

    @Test
    public void rateUsAndMoreAppsOpenTheMarket() {
        storeBookList();
        chooseMode(1);
        MainActivity main = startMain();
        // Both buttons open market URIs: one for the app's details and one for a search.
        click(main, R.id.rateus_btn);
        assertEquals("market://details?id=com.ElvoLix.Khulfa_E_Rashideen", nextStarted().getDataString());
        click(main, R.id.moreapp_btn);
        assertEquals("market://search?id=ElvoLix+-+Pakistani,+Urdu+Apps", nextStarted().getDataString());
    }

    @Test
    public void backShowsTheExitDialogWhoseExitSavesTheSettings() {
        storeBookList();
        chooseMode(2);
        MainActivity main = startMain();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_text).getVisibility());
        // Return only closes the dialog; the activity keeps running.
        click(exit, R.id.return_btn);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        click(exit, R.id.more_app_btn);
        assertEquals("market://search?id=ElvoLix+-+Pakistani,+Urdu+Apps", nextStarted().getDataString());
        // Exit finishes the activity and leaves both state and state2 false.
        click(exit, R.id.exit_btn);
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("state", true));
        assertFalse(prefs().getBoolean("state2", true));
    }

    @Test
    public void exitDialogShowsThePromotedAppAndOpensItsLink() {
        storeBookList();
        chooseMode(1);
        // These are the extras as MainActivity receives them from the splash screen: a promoted
        // app's image and its link.
        Intent fromSplash = new Intent(app, MainActivity.class)
                .putExtra("image", "http://www.apps-backend.example/admin/our_other_apps/kr_promo.png")
                .putExtra("link", "market://details?id=com.example.promoted_book");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromSplash).setup().get();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        ImageView promo = exit.findViewById(R.id.imageView);
        // The image loads on a background thread, so time must pass before a drawable appears.
        // Once the image is shown, the exit text is hidden.
        waitUntil("the promoted app's image shows", () -> promo.getDrawable() != null);
        assertEquals(View.GONE, exit.findViewById(R.id.exit_text).getVisibility());
        promo.performClick();
        assertEquals("market://details?id=com.example.promoted_book", nextStarted().getDataString());
    }

    @Test
    public void exitPanelTogglesAndListsTheOtherBooks() {
        storeBookList();
        chooseMode(1);
        MainActivity main = startMain();
        View panel = main.findViewById(R.id.backpress_linear);
        main.ExitDialog2();
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView books = main.findViewById(R.id.recycler_view);
        assertEquals(4, books.getAdapter().getItemCount());
        assertTrue(books.getItemDecorationAt(0) instanceof SimpleDividerItemDecoration);
        // Lets the RecyclerView lay out its rows so that child 0 exists.
        idleFor(100);
        TextView firstBook = books.getChildAt(0).findViewById(R.id.novel_name);
        assertEquals("Karakoram Ka Taj Mahal", firstBook.getText().toString());

        // Cancel hides the panel. Reopening it and pressing exit finishes the activity, with
        // state2 still true from online mode.
        click(main, R.id.cancel_btn);
        assertEquals(View.GONE, panel.getVisibility());
        main.ExitDialog2();
        click(main, R.id.exit_btn);
        assertTrue(main.isFinishing());
        assertTrue(prefs().getBoolean("state2", false));
    }
}
