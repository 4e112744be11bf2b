/*
 * Tests DownloadsListActivity over the bundled library with two catalogs flagged as downloaded.
 * The grid lists those two, and clicking the first starts an intent with the PDF MIME type. The
 * delete control in the second cell clears that catalog's flag and shrinks the grid, and a 1028
 * result from the opened screen finishes the list with the same code.
 */
package com.zenmeren.cointeractiveviewer.activities.downloads;

import static com.zenmeren.cointeractiveviewer.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadsListActivityTest {

    @Test
    public void listsDownloadsOpensDeletesAndPassesResult1028Up() throws Exception {
        LibraryLoadInfo info = installBundledLibrary();
        Library library = info.getCachedLibrary();
        // Only catalogs flagged as downloaded are listed, so these two flags give the count of 2.
        library.getCatalogWithId("document").setIsDownloaded(true);
        library.getCatalogWithId("notes").setIsDownloaded(true);
        DownloadsListActivity activity = Robolectric.buildActivity(DownloadsListActivity.class,
                new Intent().putExtra(DownloadsListActivity.EXTRA_LIBRARY_LOAD_INFO, info)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.project_list_gridview);
        assertEquals(2, grid.getCount());

        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", opened.getType());

        ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(1).performClick();
        // The cell was built by the adapter for position 1, and its second child is the control
        // that drops notes from the downloads.
        assertFalse(library.getCatalogWithId("notes").isDownloaded());
        assertEquals(1, grid.getCount());

        // Returns 1028 as if the opened document screen had ended with it.
        shadowOf(activity).receiveResult(opened, 1028, null);
        assertTrue(activity.isFinishing());
        assertEquals(1028, shadowOf(activity).getResultCode());
    }
}
