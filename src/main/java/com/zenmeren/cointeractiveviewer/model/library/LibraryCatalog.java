/*
 * Models one entry of a library's catalog tree: its parsed display and behaviour settings, its buy
 * state from the billing objects, and its child catalogs. Download state lives on disk rather than
 * in a field. getLocalFile picks the catalog folder, or a file inside it, by type, and an empty
 * catalogId.downloaded marker beside that folder records the download. So any object with the same
 * id and library sees the same state. The path methods need library and catalogId set first.
 */
package com.zenmeren.cointeractiveviewer.model.library;

import com.zenmeren.codroidbilling.util.Purchase;
import com.zenmeren.codroidbilling.util.SkuDetails;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.StringUtils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A catalog of a library. A downloaded catalog lives in its own folder,
 * &lt;library local dir&gt;/catalogs/&lt;catalogId&gt;: the folder itself for the types that unpack or copy a
 * folder (interactive, web), the source's file name inside it for a file (PDF, video, other).
 */
public class LibraryCatalog {

    /**
     * Names the catalog's folder and its marker, so it must be set before any path method; a null
     * child name makes the File constructor throw NullPointerException.
     */
    private String catalogId;
    /**
     * Decides file or folder storage in getLocalFile; null, like every type other than PDF, VIDEO
     * and OTHER, means a folder.
     */
    private CatalogType catalogType;
    private CatalogWebType catalogWebType;
    private String title;
    private String subtitle;
    /**
     * Any non-empty url puts the catalog in url mode.
     */
    private String url;
    /**
     * The source path. For the file types its last name part becomes the local file name, and a
     * value starting with http counts as remote in isPathLocal.
     */
    private String path;
    /**
     * A non-empty SKU makes the catalog buyable and lists it in Library.getCatalogSkus.
     */
    private String sku;
    private Date publishDate;
    /**
     * An Integer, so that null can stand for no colour given.
     */
    private Integer backgroundColor;
    /**
     * Non-null once bought; isBoughtNow checks only this.
     */
    private Purchase purchase;
    private SkuDetails skuDetails;
    private ImageContainer horizontalImageContainer;
    private ImageContainer verticalImageContainer;
    /**
     * Starts true, as do showBackButton, showNavigationBar and showReloadButton, until a setter
     * changes it.
     */
    private boolean enableShare = true;
    private boolean showAndroidZoomControls;
    private boolean showBackButton = true;
    private boolean showBackButtonParsed;
    private boolean showNavigationBar = true;
    private boolean showReloadButton = true;
    private boolean showTitle;
    /**
     * Not final: setLibrary can move the catalog to another library, and every path this class
     * computes moves with it.
     */
    private Library library;

    // Values the code only stores
    private boolean allowArchive;
    private boolean autoStart;
    private boolean catalogProtected;
    private boolean enableRemoteControl;
    private boolean enableTapNavigation;
    private boolean enableTextSearch;
    private boolean enableVoiceChangePage;
    private boolean enableVoiceRecognition;
    private boolean fullscreen;
    private boolean requireLogin;
    private boolean showBookmarksButton;
    private boolean showCatalogMenu;
    private boolean showExitButton;
    private boolean showIndexButton;
    private boolean showPageSlider;
    private boolean showShareButton;
    private boolean useAsRoot;
    private String androidBackButtonMode;
    private String catalogDescription;
    private String catalogVideoType;
    private String changePageMode;
    private String checksum;
    private String downloadableResourcesChecksum;
    private String intelligentFolderUrl;
    private String minimumAppVersion;
    private String originalPath;
    private String version;
    private ImageContainer backImageContainer;
    private int numPages;
    private long size;

    private String socialShareText;
    /**
     * Only stored and reported back by isCatalogAutodownloadable.
     */
    private boolean downloadCatalogResourcesOnDemand;

    /**
     * Walked in pre-order by Library.getAllDescendantCatalogs.
     */
    private final List<LibraryCatalog> childCatalogs = new ArrayList<LibraryCatalog>();
    private final List<String> deviceTypes = new ArrayList<String>();
    private final List<String> languages = new ArrayList<String>();
    /**
     * Banners for each orientation; a banner with a language shows only in that language.
     */
    private final List<LibraryBanner> horizontalBanners = new ArrayList<LibraryBanner>();
    private final List<LibraryBanner> verticalBanners = new ArrayList<LibraryBanner>();

    public LibraryCatalog(Library library) {
        this.library = library;
    }

    public void addChildCatalog(LibraryCatalog libraryCatalog) {
        childCatalogs.add(libraryCatalog);
    }

    public List<LibraryCatalog> getChildCatalogs() {
        return childCatalogs;
    }

    /**
     * Example: catalogId c1 gives the library local dir plus catalogs/c1.
     */
    private File getCatalogDir() {
        return new File(new File(library.getLocalDir(), "catalogs"), catalogId);
    }

    /**
     * The marker sits beside the catalog folder, not inside it, so archive deletes the folder and
     * then clears the marker as a separate step.
     */
    private File getDownloadedMarker() {
        return new File(new File(library.getLocalDir(), "catalogs"), catalogId + ".downloaded");
    }

    /** Where the catalog is (or will be) downloaded. */
    public File getLocalFile() {
        // PDF, VIDEO and OTHER are single files inside the catalog folder. Example: catalog c1
        // with path docs/a.pdf gives catalogs/c1/a.pdf. getName takes the part after the last
        // separator, and a null path throws NullPointerException.
        if (CatalogType.PDF.equals(catalogType) || CatalogType.VIDEO.equals(catalogType)
                || CatalogType.OTHER.equals(catalogType)) {
            return new File(getCatalogDir(), new File(path).getName());
        }
        return getCatalogDir();
    }

    /**
     * Depends only on the marker, not on whether the catalog files are actually present.
     */
    public boolean isDownloaded() {
        return getDownloadedMarker().exists();
    }

    /** Records (or clears) the download; the state lasts across parses of the library. */
    public void setIsDownloaded(boolean downloaded) {
        // Works like Library.setIsCompletelyDownloaded, but the marker stays empty: its presence
        // alone is the state.
        File marker = getDownloadedMarker();
        if (!downloaded) {
            marker.delete();
            return;
        }
        // Creates the catalogs folder, which may not exist before the first download.
        marker.getParentFile().mkdirs();
        try {
            // createNewFile returns false when the marker already exists, which leaves the state
            // unchanged; only I/O errors are printed.
            marker.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isDownloadedOrIsUrl() {
        // True when there is a local copy or the url can be used instead.
        return isDownloaded() || isUrlMode();
    }

    /** Removes the downloaded copy. */
    public void archive() {
        // Deleting the catalog folder also removes a single-file catalog, since that file lives
        // inside it; the marker is cleared afterwards.
        FileUtils.deleteDirectory(getCatalogDir(), true);
        setIsDownloaded(false);
    }

    /** A catalog opened from its url instead of a downloaded copy. */
    public boolean isUrlMode() {
        // A null url and an empty url both mean not url mode.
        return !StringUtils.isEmpty(url);
    }

    /** False only for a path on a server. */
    public boolean isPathLocal() {
        // Checks only the prefix, so an https path counts as remote too, and a null path counts as
        // local.
        return path == null || !path.startsWith("http");
    }

    public boolean isCatalogAutodownloadable() {
        // Only reports the on-demand flag; nothing here starts a download.
        return downloadCatalogResourcesOnDemand;
    }

    public void setDownloadCatalogResourcesOnDemand(boolean downloadCatalogResourcesOnDemand) {
        this.downloadCatalogResourcesOnDemand = downloadCatalogResourcesOnDemand;
    }

    public boolean canBeBought() {
        // A null or empty SKU means the catalog isn't for sale.
        return !StringUtils.isEmpty(sku);
    }

    public boolean isBoughtNow() {
        // Unlike isDownloaded, this state lives only in this object, not in a file.
        return purchase != null;
    }

    public String getSocialShareText() {
        return socialShareText;
    }

    /**
     * Live lists, returned without copying, so callers fill them in place.
     */
    public List<String> getDeviceTypes() {
        return deviceTypes;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public List<LibraryBanner> getHorizontalBanners() {
        return horizontalBanners;
    }

    public List<LibraryBanner> getVerticalBanners() {
        return verticalBanners;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public CatalogType getCatalogType() {
        return catalogType;
    }

    public void setCatalogType(CatalogType catalogType) {
        this.catalogType = catalogType;
    }

    public CatalogWebType getCatalogWebType() {
        return catalogWebType;
    }

    public void setCatalogWebType(CatalogWebType catalogWebType) {
        this.catalogWebType = catalogWebType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public void setHorizontalImageContainer(ImageContainer horizontalImageContainer) {
        this.horizontalImageContainer = horizontalImageContainer;
    }

    public void setVerticalImageContainer(ImageContainer verticalImageContainer) {
        this.verticalImageContainer = verticalImageContainer;
    }

    public boolean isEnableShare() {
        return enableShare;
    }

    public void setEnableShare(boolean enableShare) {
        this.enableShare = enableShare;
    }

    public boolean isShowAndroidZoomControls() {
        return showAndroidZoomControls;
    }

    public void setShowAndroidZoomControls(boolean showAndroidZoomControls) {
        this.showAndroidZoomControls = showAndroidZoomControls;
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public boolean isShowBackButtonParsed() {
        return showBackButtonParsed;
    }

    public void setShowBackButtonParsed(boolean showBackButtonParsed) {
        this.showBackButtonParsed = showBackButtonParsed;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public boolean isShowReloadButton() {
        return showReloadButton;
    }

    public void setShowReloadButton(boolean showReloadButton) {
        this.showReloadButton = showReloadButton;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public Library getLibrary() {
        return library;
    }

    public void setLibrary(Library library) {
        // Changing the library moves every path this catalog computes, including the download
        // marker.
        this.library = library;
    }

    // ////////// Stored values

    public void setAllowArchive(boolean allowArchive) {
        this.allowArchive = allowArchive;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setCatalogProtected(boolean catalogProtected) {
        this.catalogProtected = catalogProtected;
    }

    public void setEnableRemoteControl(boolean enableRemoteControl) {
        this.enableRemoteControl = enableRemoteControl;
    }

    public void setEnableTapNavigation(boolean enableTapNavigation) {
        this.enableTapNavigation = enableTapNavigation;
    }

    public void setEnableTextSearch(boolean enableTextSearch) {
        this.enableTextSearch = enableTextSearch;
    }

    public void setEnableVoiceChangePage(boolean enableVoiceChangePage) {
        this.enableVoiceChangePage = enableVoiceChangePage;
    }

    public void setEnableVoiceRecognition(boolean enableVoiceRecognition) {
        this.enableVoiceRecognition = enableVoiceRecognition;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public void setShowBookmarksButton(boolean showBookmarksButton) {
        this.showBookmarksButton = showBookmarksButton;
    }

    public void setShowCatalogMenu(boolean showCatalogMenu) {
        this.showCatalogMenu = showCatalogMenu;
    }

    public void setShowExitButton(boolean showExitButton) {
        this.showExitButton = showExitButton;
    }

    public void setShowIndexButton(boolean showIndexButton) {
        this.showIndexButton = showIndexButton;
    }

    public void setShowPageSlider(boolean showPageSlider) {
        this.showPageSlider = showPageSlider;
    }

    public void setShowShareButton(boolean showShareButton) {
        this.showShareButton = showShareButton;
    }

    public void setUseAsRoot(boolean useAsRoot) {
        this.useAsRoot = useAsRoot;
    }

    public void setAndroidBackButtonMode(String androidBackButtonMode) {
        this.androidBackButtonMode = androidBackButtonMode;
    }

    public void setCatalogDescription(String catalogDescription) {
        this.catalogDescription = catalogDescription;
    }

    public void setCatalogVideoType(String catalogVideoType) {
        this.catalogVideoType = catalogVideoType;
    }

    public void setChangePageMode(String changePageMode) {
        this.changePageMode = changePageMode;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setDownloadableResourcesChecksum(String downloadableResourcesChecksum) {
        this.downloadableResourcesChecksum = downloadableResourcesChecksum;
    }

    public void setIntelligentFolderUrl(String intelligentFolderUrl) {
        this.intelligentFolderUrl = intelligentFolderUrl;
    }

    public void setMinimumAppVersion(String minimumAppVersion) {
        this.minimumAppVersion = minimumAppVersion;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * The catalog's own version, separate from the library version written in the completion
     * marker.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setBackImageContainer(ImageContainer backImageContainer) {
        this.backImageContainer = backImageContainer;
    }

    public void setNumPages(int numPages) {
        this.numPages = numPages;
    }

    /**
     * A long, so sizes beyond the int range fit.
     */
    public void setSize(long size) {
        this.size = size;
    }
}
