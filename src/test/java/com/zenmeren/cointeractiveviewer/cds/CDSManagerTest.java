/*
 * Drives CDSManager's four web-service calls against a local CDSServer that serves the cds-data
 * test resources on a free port. The activity's application meta-data is pointed at that server.
 * Each listener callback becomes a short prefixed string in the heard queue, and next() runs the
 * main looper and takes one string, so each expected callback is read with one next(). Credentials
 * go through the application cache singleton, a missing login is answered by driving the login
 * AlertDialog, and going offline is simulated by clearing the active network.
 */
package com.zenmeren.cointeractiveviewer.cds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;

import cdsserver.CDSServer;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication.ICDSResolveApplicationListener;
import com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo.ICDSRetrieveLibraryInfoListener;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.CDSValidApplicationPublicationInfo;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.ICDSValidApplicationPublicationsListener;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.ICOICheckAvailabilityListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Document;

/** CDSManager against the CDS stand-in, serving src/test/resources/cds-data. */
@RunWith(RobolectricTestRunner.class)
public class CDSManagerTest {

    /**
     * A blocking queue lets next() wait for a callback that arrives after the main looper has been
     * idled, instead of failing at once.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
    private final Listener listener = new Listener();
    private File dataDir;
    private CDSServer server;
    private Activity activity;
    private Bundle metaData;

    @Before
    public void startServer() throws Exception {
        dataDir = new File(getClass().getResource("/cds-data").toURI());
        // Port 0 lets the server bind any free port. getBaseUrl() then gives the address used both
        // in the meta-data and in the expected strings.
        server = new CDSServer(dataDir, 0);
        activity = Robolectric.setupActivity(Activity.class);
        // This is the application meta-data bundle held by the shadow package manager, edited in
        // place. cdsLibrary() writes LIBRARY_ID and LIBRARY_URL into the same bundle later, next
        // to the CDS keys set here.
        metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        metaData.putString("CDS_BASE_URL", server.getBaseUrl());
        metaData.putBoolean("USE_CDS", true);
    }

    @After
    public void stopServer() {
        // Runs after every test, so each test gets its own server and its port is released.
        server.stop();
    }

    @Test
    public void resolveApplication() throws Exception {
        CDSManager cds = new CDSManager(activity);
        cds.resolveApplication("DEMO-SHARE", listener);
        String base = server.getBaseUrl();
        // A known share token resolves to the application id plus two URLs under the server base:
        // the manager URL ending in /demo/, and the config file inside it. An unknown token comes
        // back as the server's error text.
        assertEquals("resolved demo " + base + "/demo/ " + base + "/demo/demo-cds-config.xml", next());
        cds.resolveApplication("UNKNOWN", listener);
        assertEquals("error Unknown share token", next());
    }

    @Test
    public void retrieveLibraryInfo() throws Exception {
        LibraryLoadInfo demo = cdsLibrary("demo", "demo/demo-library.xml");
        CDSManager cds = new CDSManager(activity);
        // Credentials are stored per library id, so they must use the same id that cdsLibrary()
        // put in LIBRARY_ID.
        setCredentials("demo", "ana", "secret");
        cds.retrieveLibraryInfo(demo, listener);
        assertEquals("library demo", next());
        assertEquals("Demo CDS library", demo.getCachedLibrary().getTitle());

        setCredentials("demo", "ana", "wrong");
        cds.retrieveLibraryInfo(demo, listener);
        assertEquals("error Wrong username or password", next());

        // With no stored credentials the manager opens a login dialog. Cancelling it gives
        // "cancelled", and the second attempt is answered by filling in the dialog and pressing
        // login.
        setCredentials("demo", null, null);
        cds.retrieveLibraryInfo(demo, listener);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertEquals("cancelled", next());
        cds.retrieveLibraryInfo(demo, listener);
        login("ana", "secret");
        assertEquals("library demo", next());
    }

    @Test
    public void retrieveValidApplicationPublicationIds() throws Exception {
        LibraryLoadInfo demo = cdsLibrary("demo", "demo/demo-library.xml");
        CDSManager cds = new CDSManager(activity);
        setCredentials("demo", "ana", "secret");
        cds.retrieveValidApplicationPublicationIds(demo, false, listener);
        // Publication ids are listed in order, and "+" marks a recursive one: here cat1, plus
        // folder1 recursively, without full access.
        assertEquals("publications cat1 folder1+", next());
        setCredentials("demo", "ana", "wrong");
        cds.retrieveValidApplicationPublicationIds(demo, false, listener);
        assertEquals("error Wrong username or password", next());

        LibraryLoadInfo plain = cdsLibrary("plain", "plain/plain-library.xml");
        // This library uses the PLAIN password algorithm, and its user is granted full access,
        // shown by the trailing " full".
        plain.setPasswordAlgorithm(LibraryLoadInfo.PASSWORD_ALGORITHM_PLAIN);
        setCredentials("plain", "bob", "secret");
        cds.retrieveValidApplicationPublicationIds(plain, false, listener);
        assertEquals("publications full", next());

        setCredentials("demo", null, null);
        demo.setCdsUsesDefaultUsername(true);
        // With no stored credentials but the default-username flag set and true as the second
        // argument, the answer arrives without any login dialog and grants only cat1.
        cds.retrieveValidApplicationPublicationIds(demo, true, listener);
        assertEquals("publications cat1", next());

        demo.getLibraryXMLFile().getParentFile().mkdirs();
        // A copy of the library XML is placed at the library's local file path before the next
        // call. With credentials still cleared, that call needs the login dialog, and login gives
        // the same publications as before.
        Files.copy(new File(dataDir, "demo/demo-library.xml").toPath(), demo.getLibraryXMLFile().toPath());
        cds.retrieveValidApplicationPublicationIds(demo, false, listener);
        login("ana", "secret");
        assertEquals("publications cat1 folder1+", next());

        // The cached library is marked completely downloaded and the network removed. The call
        // then ends in the exception callback, whose message is null.
        demo.getCachedLibrary().setIsCompletelyDownloaded(true);
        goOffline();
        cds.retrieveValidApplicationPublicationIds(demo, false, listener);
        assertEquals("exception null", next());
    }

    @Test
    public void checkAppAvailability() throws Exception {
        LibraryLoadInfo closed = cdsLibrary("closed", "closed/closed-library.xml");
        CDSManager cds = new CDSManager(activity);
        cds.checkAppAvailability(cdsLibrary("demo", "demo/demo-library.xml"), listener);
        // "available N" carries the publication limit, so the demo library is reported with a
        // limit of 3.
        assertEquals("available 3", next());
        cds.checkAppAvailability(closed, listener); // within 4 minutes the last answer stands
        assertEquals("available 3", next());

        // A new manager has no remembered answer, so the closed library's own block message now
        // comes through.
        cds = new CDSManager(activity);
        cds.checkAppAvailability(closed, listener);
        assertEquals("blocked This application is closed", next());
        cds.checkAppAvailability(cdsLibrary("frozen", "frozen/frozen-library.xml"), listener);
        // The frozen library with its own file is available with no limit. The same id with the
        // demo file is reported as updates blocked.
        assertEquals("available null", next());
        cds.checkAppAvailability(cdsLibrary("frozen", "demo/demo-library.xml"), listener);
        assertEquals("updates blocked Updates are blocked", next());

        goOffline();
        // Offline, the check for the closed library reports available with a null limit rather
        // than blocked.
        cds.checkAppAvailability(closed, listener);
        assertEquals("available null", next());
    }

    /**
     * Points LIBRARY_ID and LIBRARY_URL at a file on the test server, then builds a
     * LibraryLoadInfo from the application extras. That bundle also holds CDS_BASE_URL and
     * USE_CDS.
     */
    private LibraryLoadInfo cdsLibrary(String appId, String file) throws Exception {
        metaData.putString("LIBRARY_ID", appId);
        metaData.putString("LIBRARY_URL", server.getBaseUrl() + "/" + file);
        return LibraryLoadInfo.createFromApplicationExtras(activity);
    }

    private void setCredentials(String libraryId, String username, String password) {
        // The cache is an application-wide singleton, so values set here outlive the manager and
        // carry over to later calls until set again. Passing null for both leads the manager to
        // ask through the login dialog.
        COInteractiveViewerApplicationCache.getInstance().setCurrentUsernameForLibraryId(username, libraryId);
        COInteractiveViewerApplicationCache.getInstance().setCurrentPasswordForLibraryId(password, libraryId);
    }

    private void login(String username, String password) {
        // Fills in the most recently shown dialog. It must run after the call that opened the
        // dialog and before next() reads the result.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.login_dialog_user_edittext)).setText(username);
        ((EditText) dialog.findViewById(R.id.login_dialog_password_edittext)).setText(password);
        dialog.findViewById(R.id.login_dialog_login_button).performClick();
    }

    private void goOffline() {
        // With a null active network the connectivity manager reports no connection, which is how
        // the offline cases are produced.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private String next() throws InterruptedException {
        // Posted main-thread work, such as showing a dialog or delivering a callback, runs first.
        // A null return means nothing arrived within ten seconds, and the following assertEquals
        // fails.
        ShadowLooper.idleMainLooper();
        return heard.poll(10, TimeUnit.SECONDS);
    }

    /**
     * One object serves all four listener interfaces. Several callbacks share the "error" and
     * "cancelled" prefixes, so a string only makes sense for the call that is currently pending.
     */
    private class Listener implements ICDSResolveApplicationListener, ICDSRetrieveLibraryInfoListener,
            ICDSValidApplicationPublicationsListener, ICOICheckAvailabilityListener {

        public void applicationResolved(String applicationId, String applicationManagerUrl, String cdsConfigUrl) {
            heard.add("resolved " + applicationId + " " + applicationManagerUrl + " " + cdsConfigUrl);
        }

        public void applicationResolvedWithError(String errorMessage) {
            heard.add("error " + errorMessage);
        }

        public void libraryInfoCancelledLogin() {
            heard.add("cancelled");
        }

        public void libraryInfoErrorRetrieving(String errorMessage) {
            heard.add("error " + errorMessage);
        }

        public void libraryInfoRetrieved(Document document) {
            // Reports the text of the first libraryId element in the returned document, for
            // example "library demo".
            heard.add("library " + document.getElementsByTagName("libraryId").item(0).getTextContent());
        }

        public void validApplicationPublicationsRetrievedWithFullAccess(ArrayList<CDSValidApplicationPublicationInfo> infos, boolean fullAccess) {
            StringBuilder s = new StringBuilder("publications");
            for (CDSValidApplicationPublicationInfo info : infos) {
                s.append(' ').append(info.getPublicationId()).append(info.isRecursive() ? "+" : "");
            }
            // Builds strings such as "publications cat1 folder1+" or "publications full" for full
            // access with no ids.
            heard.add(s + (fullAccess ? " full" : ""));
        }

        public void validApplicationPublicationsErrorRetrieving(String errorMessage) {
            heard.add("error " + errorMessage);
        }

        public void validApplicationPublicationsExceptionRetrieving(String exceptionMessage) {
            heard.add("exception " + exceptionMessage);
        }

        public void validApplicationPublicationsCancelledLogin() {
            heard.add("cancelled");
        }

        public void applicationAvailableWithLimitPublications(Integer limitPublications) {
            heard.add("available " + limitPublications);
        }

        public void applicationCompletelyBlocked(String errorMessage) {
            heard.add("blocked " + errorMessage);
        }

        public void applicationUpdatesBlocked(String errorMessage) {
            heard.add("updates blocked " + errorMessage);
        }
    }
}
