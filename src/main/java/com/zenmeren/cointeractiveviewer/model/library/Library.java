package com.zenmeren.cointeractiveviewer.model.library;

import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Library {

    public void addCatalog(LibraryCatalog libraryCatalog) {
    }

    public List<LibraryCatalog> getAllDescendantCatalogs() {
        return null;
    }

    public List<LibrarySubscription> getAndroidSubscriptions() {
        return null;
    }

    public ArrayList<String> getCatalogSkus() {
        return null;
    }

    public LibraryCatalog getCatalogWithId(String text) {
        return null;
    }

    public String getCdsCreateNewUserUrl() {
        return null;
    }

    public String getCdsRecoverPasswordUrl() {
        return null;
    }

    public String getCurrentLanguage() {
        return null;
    }

    public List<LibraryCatalog> getDirectValidCatalogs() {
        return null;
    }

    public String getGooglePlayLicenseKey() {
        return null;
    }

    public static File getLibrariesLocalResourcesDir() {
        return null;
    }

    public String getLibraryId() {
        return null;
    }

    public ImageContainer getLibraryImageContainer() {
        return null;
    }

    public LibraryLoadInfo getLibraryLoadInfo() {
        return null;
    }

    public File getLocalDir() {
        return null;
    }

    public File getLocalResourcesDir() {
        return null;
    }

    public String getRelativeImagePath() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public boolean isCompletelyDownloaded() {
        return false;
    }

    public boolean isCompletelyDownloadedThisVersion() {
        return false;
    }

    public boolean isCompressedResources() {
        return false;
    }

    public boolean isSingleIssueApp() {
        return false;
    }

    public void setIsCompletelyDownloaded(boolean flag) {
    }

    public boolean updateAppNeeded() {
        return false;
    }
}
