/*
 * Holds one library's parsed settings and its tree of catalogs, and answers questions about them.
 * Every local path derives from the folder of the library XML named by the load info. Download
 * completeness is kept in a marker file in that folder, holding the version that finished, so it
 * survives later parses of the XML. The catalog lookups flatten the tree in pre-order on each
 * call. The app-update check compares the app's version with minimumAppVersionAndroid part by
 * part.
 */
package com.zenmeren.cointeractiveviewer.model.library;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A library as its XML describes it, with its top-level catalogs. */
public class Library {

    /** Marker in the local dir holding the version whose resources are completely downloaded. */
    private static final String COMPLETELY_DOWNLOADED_FILE = ".completely-downloaded";

    /**
     * The source of every local path: all of them derive from the folder holding this library's
     * XML file.
     */
    private final LibraryLoadInfo libraryLoadInfo;
    /**
     * Top-level catalogs only; each LibraryCatalog holds its own children.
     */
    private final List<LibraryCatalog> catalogs = new ArrayList<LibraryCatalog>();
    private final List<LibrarySubscription> androidSubscriptions = new ArrayList<LibrarySubscription>();

    private String libraryId;
    private String title;
    private String version;
    private String relativeImagePath;
    private boolean singleIssueApp;
    private boolean compressedResources;
    private String googlePlayLicenseKey;
    private String minimumAppVersionAndroid;
    private String cdsCreateNewUserUrl;
    private String cdsRecoverPasswordUrl;
    private String resources;

    public Library(LibraryLoadInfo libraryLoadInfo) {
        this.libraryLoadInfo = libraryLoadInfo;
    }

    /** The folder under which every library has its own local dir. */
    public static File getLibrariesLocalResourcesDir() {
        return new File(COInteractiveViewerApplication.getInstance().getAppDataDir(), "libraries");
    }

    /** The folder holding the library XML, the resources and the downloaded catalogs. */
    public File getLocalDir() {
        // Because this is the XML's parent folder, the completion marker, the resources and the
        // catalogs all live beside the XML.
        return libraryLoadInfo.getLibraryXMLFile().getParentFile();
    }

    public File getLocalResourcesDir() {
        return new File(getLocalDir(), "resources");
    }

    public LibraryLoadInfo getLibraryLoadInfo() {
        return libraryLoadInfo;
    }

    public void addCatalog(LibraryCatalog libraryCatalog) {
        catalogs.add(libraryCatalog);
    }

    /** The top-level catalogs (the parser keeps only the valid ones). */
    public List<LibraryCatalog> getDirectValidCatalogs() {
        return catalogs;
    }

    /** Every catalog of the tree, folders included, parents before their children. */
    public List<LibraryCatalog> getAllDescendantCatalogs() {
        // Builds a new list on each call. Example: A with children A1 and A2, then B, gives A, A1,
        // A2, B.
        List<LibraryCatalog> result = new ArrayList<LibraryCatalog>();
        addWithDescendants(catalogs, result);
        return result;
    }

    /**
     * Recurses with no cycle check, so a catalog must never appear among its own descendants.
     */
    private static void addWithDescendants(List<LibraryCatalog> source, List<LibraryCatalog> result) {
        for (LibraryCatalog catalog : source) {
            result.add(catalog);
            addWithDescendants(catalog.getChildCatalogs(), result);
        }
    }

    public LibraryCatalog getCatalogWithId(String catalogId) {
        // Walks the whole flattened tree and returns the first pre-order match. A catalog with no
        // id is skipped, and a null catalogId never matches, so it gives null.
        for (LibraryCatalog catalog : getAllDescendantCatalogs()) {
            if (catalog.getCatalogId() != null && catalog.getCatalogId().equals(catalogId)) {
                return catalog;
            }
        }
        return null;
    }

    public ArrayList<String> getCatalogSkus() {
        ArrayList<String> skus = new ArrayList<String>();
        for (LibraryCatalog catalog : getAllDescendantCatalogs()) {
            // Only buyable catalogs count, and repeats are dropped, so an SKU shared by two
            // catalogs appears once, at its first pre-order position.
            if (catalog.canBeBought() && !skus.contains(catalog.getSku())) {
                skus.add(catalog.getSku());
            }
        }
        return skus;
    }

    public List<LibrarySubscription> getAndroidSubscriptions() {
        return androidSubscriptions;
    }

    public String getCurrentLanguage() {
        // The device locale's language, read on each call rather than stored with the library.
        return Locale.getDefault().getLanguage();
    }

    public ImageContainer getLibraryImageContainer() {
        // Null without an image path; otherwise the path is resolved under the resources folder.
        return relativeImagePath == null ? null
                : ImageContainer.getImageWithRelativePathInLibrary(relativeImagePath, this);
    }

    /** True when the app's version is lower than minimumAppVersionAndroid. */
    public boolean updateAppNeeded() {
        String appVersion = COInteractiveViewerApplication.getInstance().getApplicationVersion();
        // Either version being missing means no update is needed. Example: app 2.3 against a
        // minimum of 2.10 compares 3 with 10, giving a negative result, so this is true.
        return minimumAppVersionAndroid != null && appVersion != null
                && compareVersions(appVersion, minimumAppVersionAndroid) < 0;
    }

    /** Compares dotted version numbers part by part ("1.10" is above "1.9"). */
    private static int compareVersions(String version1, String version2) {
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        // Runs to the longer part count and treats missing parts as 0, so 1.2 and 1.2.0 compare
        // equal.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = versionPart(parts1, i);
            int part2 = versionPart(parts2, i);
            if (part1 != part2) {
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }

    /** The leading number of a version part; 0 when missing. */
    private static int versionPart(String[] parts, int index) {
        // replaceAll drops everything from the first non-digit on: 10b gives 10, and beta gives an
        // empty string and so 0. A digit run too long for int makes parseInt throw.
        String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Whether the resources of some version of this library have been completely downloaded. */
    public boolean isCompletelyDownloaded() {
        // Checks only that the marker exists, whatever version it holds;
        // isCompletelyDownloadedThisVersion compares the version.
        return new File(getLocalDir(), COMPLETELY_DOWNLOADED_FILE).exists();
    }

    public boolean isCompletelyDownloadedThisVersion() {
        File marker = new File(getLocalDir(), COMPLETELY_DOWNLOADED_FILE);
        try {
            BufferedReader reader = new BufferedReader(new FileReader(marker));
            String downloadedVersion = reader.readLine();
            reader.close();
            // String.valueOf turns a null version into the text null, the same text
            // setIsCompletelyDownloaded writes for it. A missing marker throws
            // FileNotFoundException, which gives false, and an empty marker makes readLine return
            // null, which also gives false.
            return String.valueOf(version).equals(downloadedVersion);
        } catch (IOException e) {
            return false;
        }
    }

    /** Records (or clears) this version as completely downloaded. */
    public void setIsCompletelyDownloaded(boolean completelyDownloaded) {
        File marker = new File(getLocalDir(), COMPLETELY_DOWNLOADED_FILE);
        if (!completelyDownloaded) {
            // Clearing only deletes the marker; the result of delete isn't checked.
            marker.delete();
            return;
        }
        // Creates the library folder so the marker can be written even before anything else is
        // there.
        marker.getParentFile().mkdirs();
        try {
            FileWriter writer = new FileWriter(marker);
            // FileWriter truncates, so any version recorded earlier is replaced.
            writer.write(String.valueOf(version));
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getLibraryId() {
        return libraryId;
    }

    public void setLibraryId(String libraryId) {
        this.libraryId = libraryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRelativeImagePath() {
        return relativeImagePath;
    }

    public void setRelativeImagePath(String relativeImagePath) {
        this.relativeImagePath = relativeImagePath;
    }

    public boolean isSingleIssueApp() {
        return singleIssueApp;
    }

    public void setSingleIssueApp(boolean singleIssueApp) {
        this.singleIssueApp = singleIssueApp;
    }

    public boolean isCompressedResources() {
        return compressedResources;
    }

    public void setCompressedResources(boolean compressedResources) {
        this.compressedResources = compressedResources;
    }

    public String getGooglePlayLicenseKey() {
        return googlePlayLicenseKey;
    }

    public void setGooglePlayLicenseKey(String googlePlayLicenseKey) {
        this.googlePlayLicenseKey = googlePlayLicenseKey;
    }

    /**
     * Read only by updateAppNeeded; there is no getter.
     */
    public void setMinimumAppVersionAndroid(String minimumAppVersionAndroid) {
        this.minimumAppVersionAndroid = minimumAppVersionAndroid;
    }

    public String getCdsCreateNewUserUrl() {
        return cdsCreateNewUserUrl;
    }

    public void setCdsCreateNewUserUrl(String cdsCreateNewUserUrl) {
        this.cdsCreateNewUserUrl = cdsCreateNewUserUrl;
    }

    public String getCdsRecoverPasswordUrl() {
        return cdsRecoverPasswordUrl;
    }

    public void setCdsRecoverPasswordUrl(String cdsRecoverPasswordUrl) {
        this.cdsRecoverPasswordUrl = cdsRecoverPasswordUrl;
    }

    /** The resources zip path of a remote library (relative like a catalog path); null when none. */
    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }
}
