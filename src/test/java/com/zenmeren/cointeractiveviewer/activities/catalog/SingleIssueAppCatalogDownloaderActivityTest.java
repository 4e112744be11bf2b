/*
 * Checks SingleIssueAppCatalogDownloaderActivity with the library from installBundledLibrary. The
 * screen shows the catalog's title, and a click on the download button starts
 * CatalogViewerActivity for catalog interactive, marks that catalog downloaded and finishes the
 * screen.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import static com.zenmeren.cointeractiveviewer.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleIssueAppCatalogDownloaderActivityTest {

    @Test
    public void downloadsTheCatalogAndOpensIt() throws Exception {
        Intent intent = new Intent().putExtra("EXTRA_LIBRARY_LOAD_INFO", installBundledLibrary());
        SingleIssueAppCatalogDownloaderActivity activity = Robolectric.buildActivity(SingleIssueAppCatalogDownloaderActivity.class, intent).setup().get();
        assertEquals("Interactive catalog", ((TextView) activity.findViewById(R.id.single_issue_title)).getText().toString());

        // The click alone drives both the download and the hand-off; the test then reads the next
        // started intent for its target class and catalog id.
        activity.findViewById(R.id.single_issue_download_button).performClick();
        Intent viewer = nextStarted(activity);
        assertEquals(CatalogViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("interactive", viewer.getStringExtra("EXTRA_LIBRARY_CATALOG_ID"));
        assertTrue(activity.getCurrentLibrary().getCatalogWithId("interactive").isDownloaded());
        assertTrue(activity.isFinishing());
    }
}
