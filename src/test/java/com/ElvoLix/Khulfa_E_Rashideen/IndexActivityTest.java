/*
 * Checks Index_Activity's chapter list and what a tap does in each reading mode. rowText asks the
 * adapter for a new row on each call, so it reflects the adapter's current state rather than a
 * view on screen.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The chapter index from the prebuilt database. */
public class IndexActivityTest extends AppTestBase {

    private ListView startIndex() {
        ListView list = Robolectric.buildActivity(Index_Activity.class).setup().get().findViewById(R.id.listView);
        idle();
        return list;
    }

    private static TextView rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(id);
    }

    @Test
    public void indexListsTheChaptersAndOpensTheChosenPage() {
        storeBookList();
        chooseMode(1);
        ListView list = startIndex();
        // There are five chapters, and the row at position 2 shows id 4, so the label is not the
        // position plus one.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("4", rowText(list, 2, R.id.id).getText().toString());
        assertEquals("حضرت عمر فاروقؓ", rowText(list, 2, R.id.topic_name).getText().toString());

        // The tap stores position 2 under pos and opens page 3.
        shadowOf(list).performItemClick(2);
        assertEquals(2, prefs().getInt("pos", 0));
        assertEquals(3, assertStarted(View_pages.class).getIntExtra("PageNo", -1));

        // A new start reads pos back: that row is coloured and selected while the others stay
        // black.
        ListView again = startIndex();
        assertEquals(Color.parseColor("#075e8e"), rowText(again, 2, R.id.topic_name).getCurrentTextColor());
        assertEquals(Color.BLACK, rowText(again, 0, R.id.topic_name).getCurrentTextColor());
        assertEquals(2, again.getSelectedItemPosition());
    }

    @Test
    public void chapterNeedsTheNetworkOnlineAndItsPageDownloadedOffline() throws Exception {
        storeBookList();
        chooseMode(1);
        goOffline();
        shadowOf(startIndex()).performItemClick(0);
        assertNull(nextStarted());
        assertEquals("Internet Connection Error!", ShadowToast.getTextOfLatestToast());

        // Offline with 3 pages on disk, position 2 is refused with the downloaded count, while
        // position 1 opens page 1.
        chooseMode(2);
        downloadPages(3);
        ListView list = startIndex();
        shadowOf(list).performItemClick(2);
        assertNull(nextStarted());
        assertEquals("Total Downloaded Pages 3", ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(1);
        assertEquals(1, assertStarted(View_pages.class).getIntExtra("PageNo", -1));
    }
}
