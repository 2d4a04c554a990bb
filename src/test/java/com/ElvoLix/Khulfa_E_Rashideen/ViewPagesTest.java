/*
 * Opens View_pages at the index given by the PageNo extra and checks both modes set through
 * chooseMode. In mode 2, downloaded pages show in SubsamplingScaleImageView pages. In mode 1,
 * pages load from BookBackend into PhotoView pages. The tests also cover the night theme, the
 * position saved on back, the toast when a page can't be fetched, and the empty AdView banner
 * across pause and resume. Pages are found by the number label each page view shows, not by child
 * index.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.BookBackend;
import uk.co.senab.photoview.PhotoView;

/** The page viewer, and its ads against the stand-in. */
public class ViewPagesTest extends AppTestBase {
    @Rule
    public TemporaryFolder emptyBackend = new TemporaryFolder();

    /**
     * Set by openAt, so a test can pause, resume or press back on the same activity.
     */
    private ActivityController<View_pages> viewer;

    /**
     * PageNo is a 0-based index: openAt(2) makes item 2 current, and that item shows page number
     * 3. Idling after setup lets the first pages lay out.
     */
    private ViewPager openAt(int pageNo) {
        viewer = Robolectric.buildActivity(View_pages.class,
                new Intent(app, View_pages.class).putExtra("PageNo", pageNo)).setup();
        idle();
        return viewer.get().findViewById(R.id.myviewpager);
    }

    /** The page view that shows the given 1-based page number. */
    private static View page(ViewPager pager, int number) {
        // The search goes by each child's textView3 label rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.textView3)).getText().toString().equals(String.valueOf(number))) {
                return page;
            }
        }
        // Reached when the page isn't among the pager's current children, for example one outside
        // the range it keeps.
        throw new AssertionError("page " + number + " is not shown");
    }

    @Test
    public void offlineShowsTheDownloadedPagesFromTheGivenOneAndBackSavesIt() throws Exception {
        storeBookList();
        chooseMode(2);
        // Eight downloaded pages give an adapter count of 8.
        downloadPages(8);
        ViewPager pager = openAt(2);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((SubsamplingScaleImageView) page(pager, 3).findViewById(R.id.image3)).hasImage());

        pager.setCurrentItem(3);
        // At item 4 the pager holds items 3 to 5 (pages 4 to 6), one on each side of the current
        // item, which makes three children.
        pager.setCurrentItem(4);
        assertEquals("pages 4 to 6 alone stay in the pager", 3, pager.getChildCount());
        viewer.get().onBackPressed();
        // Back stores the current item, 4, under "key" before finishing.
        assertEquals(4, prefs().getInt("key", 0));
        assertTrue(viewer.get().isFinishing());
    }

    @Test
    public void offlineNightThemeShowsThePagesOnBlack() throws Exception {
        storeBookList();
        chooseMode(2);
        // The color value "black" selects the night theme checked below.
        prefs().edit().putString("color", "black").commit();
        downloadPages(3);
        ViewPager pager = openAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((SubsamplingScaleImageView) page(pager, 1).findViewById(R.id.image3)).hasImage());
        assertEquals(Color.BLACK, ((ColorDrawable) page(pager, 1).getBackground()).getColor());
        // Both the page background and the banner turn black.
        assertEquals(Color.BLACK, ((ColorDrawable) viewer.get().findViewById(R.id.adView).getBackground()).getColor());
    }

    @Test
    public void onlineLoadsThePagesFromTheBackend() {
        storeBookList();
        chooseMode(1);
        // Index 5 shows page number 6.
        ViewPager pager = openAt(5);
        assertEquals(8, pager.getAdapter().getCount());
        PhotoView photo = page(pager, 6).findViewById(R.id.image);
        // The image arrives from BookBackend after a delay, so the test polls for it.
        waitUntil("page 6 arrives", () -> photo.getDrawable() != null);
        // Once the page has loaded, image2 is hidden.
        assertEquals(View.GONE, page(pager, 6).findViewById(R.id.image2).getVisibility());
    }

    @Test
    public void onlinePageThatCannotBeFetchedToastsConnectionError() throws Exception {
        storeBookList();
        chooseMode(1);
        // Once the list is stored, the empty folder makes every page-file request answer 404.
        BookBackend.start(emptyBackend.getRoot());
        openAt(0);
        waitUntil("the load fails", () -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adsRunAgainstTheStandIn() {
        storeBookList();
        chooseMode(1);
        openAt(0);
        // Runs the pause and resume lifecycle calls with the ad views in place.
        viewer.pause().resume();
        ViewGroup banner = viewer.get().findViewById(R.id.adView);
        assertTrue(banner instanceof AdView);
        // AdView.loadAd adds nothing, so the banner has no children.
        assertEquals(0, banner.getChildCount());
        // InterstitialAd.isLoaded always returns false, and the test expects nothing started and
        // the viewer still open.
        assertNull(nextStarted());
        assertFalse(viewer.get().isFinishing());
    }
}
