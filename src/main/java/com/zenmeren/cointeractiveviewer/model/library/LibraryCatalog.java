package com.zenmeren.cointeractiveviewer.model.library;

import com.zenmeren.codroidbilling.util.Purchase;
import com.zenmeren.codroidbilling.util.SkuDetails;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import java.io.File;
import java.util.Date;
import java.util.List;

public class LibraryCatalog {

    public LibraryCatalog(Library library) {
    }

    public void addChildCatalog(LibraryCatalog libraryCatalog) {
    }

    public void archive() {
    }

    public boolean canBeBought() {
        return false;
    }

    public Integer getBackgroundColor() {
        return null;
    }

    public String getCatalogId() {
        return null;
    }

    public CatalogType getCatalogType() {
        return null;
    }

    public CatalogWebType getCatalogWebType() {
        return null;
    }

    public List<String> getDeviceTypes() {
        return null;
    }

    public List<LibraryBanner> getHorizontalBanners() {
        return null;
    }

    public List<String> getLanguages() {
        return null;
    }

    public Library getLibrary() {
        return null;
    }

    public File getLocalFile() {
        return null;
    }

    public String getPath() {
        return null;
    }

    public Date getPublishDate() {
        return null;
    }

    public Purchase getPurchase() {
        return null;
    }

    public String getSku() {
        return null;
    }

    public String getSocialShareText() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    public List<LibraryBanner> getVerticalBanners() {
        return null;
    }

    public boolean isBoughtNow() {
        return false;
    }

    public boolean isCatalogAutodownloadable() {
        return false;
    }

    public boolean isDownloaded() {
        return false;
    }

    public boolean isDownloadedOrIsUrl() {
        return false;
    }

    public boolean isEnableShare() {
        return false;
    }

    public boolean isPathLocal() {
        return false;
    }

    public boolean isShowAndroidZoomControls() {
        return false;
    }

    public boolean isShowBackButton() {
        return false;
    }

    public boolean isShowBackButtonParsed() {
        return false;
    }

    public boolean isShowNavigationBar() {
        return false;
    }

    public boolean isShowReloadButton() {
        return false;
    }

    public boolean isShowTitle() {
        return false;
    }

    public boolean isUrlMode() {
        return false;
    }

    public void setAllowArchive(boolean flag) {
    }

    public void setAndroidBackButtonMode(String text) {
    }

    public void setAutoStart(boolean flag) {
    }

    public void setBackImageContainer(ImageContainer imageContainer) {
    }

    public void setBackgroundColor(Integer integer) {
    }

    public void setCatalogDescription(String text) {
    }

    public void setCatalogId(String text) {
    }

    public void setCatalogProtected(boolean flag) {
    }

    public void setCatalogType(CatalogType catalogType) {
    }

    public void setCatalogVideoType(String text) {
    }

    public void setCatalogWebType(CatalogWebType catalogWebType) {
    }

    public void setChangePageMode(String text) {
    }

    public void setChecksum(String text) {
    }

    public void setDownloadCatalogResourcesOnDemand(boolean flag) {
    }

    public void setDownloadableResourcesChecksum(String text) {
    }

    public void setEnableRemoteControl(boolean flag) {
    }

    public void setEnableShare(boolean flag) {
    }

    public void setEnableTapNavigation(boolean flag) {
    }

    public void setEnableTextSearch(boolean flag) {
    }

    public void setEnableVoiceChangePage(boolean flag) {
    }

    public void setEnableVoiceRecognition(boolean flag) {
    }

    public void setFullscreen(boolean flag) {
    }

    public void setHorizontalImageContainer(ImageContainer imageContainer) {
    }

    public void setIntelligentFolderUrl(String text) {
    }

    public void setIsDownloaded(boolean flag) {
    }

    public void setLibrary(Library library) {
    }

    public void setMinimumAppVersion(String text) {
    }

    public void setNumPages(int value) {
    }

    public void setOriginalPath(String text) {
    }

    public void setPath(String text) {
    }

    public void setPublishDate(Date date) {
    }

    public void setPurchase(Purchase purchase) {
    }

    public void setRequireLogin(boolean flag) {
    }

    public void setShowAndroidZoomControls(boolean flag) {
    }

    public void setShowBackButton(boolean flag) {
    }

    public void setShowBackButtonParsed(boolean flag) {
    }

    public void setShowBookmarksButton(boolean flag) {
    }

    public void setShowCatalogMenu(boolean flag) {
    }

    public void setShowExitButton(boolean flag) {
    }

    public void setShowIndexButton(boolean flag) {
    }

    public void setShowNavigationBar(boolean flag) {
    }

    public void setShowPageSlider(boolean flag) {
    }

    public void setShowReloadButton(boolean flag) {
    }

    public void setShowShareButton(boolean flag) {
    }

    public void setShowTitle(boolean flag) {
    }

    public void setSize(long number) {
    }

    public void setSku(String text) {
    }

    public void setSkuDetails(SkuDetails skuDetails) {
    }

    public void setSubtitle(String text) {
    }

    public void setTitle(String text) {
    }

    public void setUrl(String text) {
    }

    public void setUseAsRoot(boolean flag) {
    }

    public void setVersion(String text) {
    }

    public void setVerticalImageContainer(ImageContainer imageContainer) {
    }
}
