package com.zenmeren.cointeractiveviewer.parser.sax.library;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.downloader.folder.IntelligentFolderManager;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.model.library.CatalogType;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryBanner;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.parser.common.BaseSAXParserDelegate;
import com.zenmeren.cointeractiveviewer.parser.common.BaseSAXParserHandler;
import com.zenmeren.cointeractiveviewer.parser.common.CatalogParserUtils;
import com.zenmeren.commons.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXLibraryCatalogDelegate extends BaseSAXParserDelegate {

	// Parsed value
	private StringBuilder text = new StringBuilder();

	// The library that contains this catalog
	private Library library;

	// The catalog that this delegate is parsing
	private LibraryCatalog libraryCatalog;

	/**
	 * Null for a top-level catalog, which is then added to the library instead of to a parent.
	 */
	private LibraryCatalog parentLibraryCatalog;

	private ArrayList<LibraryCatalog> libraryCatalogsStack;

	/**
	 * Created on the first "child" element and reused for every later sibling; its catalog and
	 * parent are overwritten at each start.
	 */
	private SAXLibraryCatalogDelegate childLibraryCatalogDelegate;

	// //////////////////////// Constructor

	public SAXLibraryCatalogDelegate(BaseSAXParserHandler mainParser, Library library) {
		super(mainParser);
		this.library = library;
		libraryCatalogsStack = new ArrayList<LibraryCatalog>();
	}

	public ArrayList<LibraryCatalog> getLibraryCatalogsStack() {
		return libraryCatalogsStack;
	}

	public void setLibraryCatalogsStack(ArrayList<LibraryCatalog> libraryCatalogsStack) {
		this.libraryCatalogsStack = libraryCatalogsStack;
	}

	public void setLibraryCatalog(LibraryCatalog libraryCatalog) {
		this.libraryCatalog = libraryCatalog;
	}

	// //////////////////////// Parent Library Catalog

	public LibraryCatalog getParentLibraryCatalog() {
		return parentLibraryCatalog;
	}

	public void setParentLibraryCatalog(LibraryCatalog parentLibraryCatalog) {
		this.parentLibraryCatalog = parentLibraryCatalog;
	}

	// //////////////////////// startElement

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		if (localName.equals("child")) {

			// Parse the nested elements using a child catalog delegate
			if (childLibraryCatalogDelegate == null) {
				childLibraryCatalogDelegate = new SAXLibraryCatalogDelegate(mainParser, library);
				// The child delegate shares this same list, so every nesting level pushes onto and
				// pops from one stack of open catalogs.
				childLibraryCatalogDelegate.setLibraryCatalogsStack(libraryCatalogsStack);
			}

			LibraryCatalog childLibraryCatalog = new LibraryCatalog(library);

			// Pushed here and removed as the last entry in the child's beforePopDelegate, so the
			// list's tail is always the catalog being parsed.
			childLibraryCatalogDelegate.getLibraryCatalogsStack().add(childLibraryCatalog);
			childLibraryCatalogDelegate.setLibraryCatalog(childLibraryCatalog);
			// The parent is this delegate's catalog; the child attaches itself to it only when it
			// passes the validity checks.
			childLibraryCatalogDelegate.setParentLibraryCatalog(libraryCatalog);

			mainParser.pushServiceHandlerDelegate(childLibraryCatalogDelegate);

		} else if (localName.equals("horizontalBanner")) {

			// Create a new banner and parse the content of the banner
			LibraryBanner banner = new LibraryBanner();
			SAXLibraryBannerDelegate delegate = new SAXLibraryBannerDelegate(mainParser,
					libraryCatalog.getLibrary(), banner);

			// The banner is listed before its content is parsed; its language is checked only when
			// this catalog's delegate is popped.
			libraryCatalog.getHorizontalBanners().add(banner);

			mainParser.pushServiceHandlerDelegate(delegate);

		} else if (localName.equals("verticalBanner")) {

			// Create a new banner and parse the content of the banner
			LibraryBanner banner = new LibraryBanner();
			SAXLibraryBannerDelegate delegate = new SAXLibraryBannerDelegate(mainParser,
					libraryCatalog.getLibrary(), banner);

			libraryCatalog.getVerticalBanners().add(banner);

			mainParser.pushServiceHandlerDelegate(delegate);

		}
	}

	// //////////////////////// endElement

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The value is trimmed as a whole, once all its chunks have arrived.
		text = new StringBuilder(text.toString().trim());
		if (localName.equals("catalogType")) {
			libraryCatalog.setCatalogType(CatalogParserUtils.processCatalogType(text.toString()));
		} else if (localName.equals("title")) {
			libraryCatalog.setTitle(text.toString());
		} else if (localName.equals("subtitle")) {
			libraryCatalog.setSubtitle(text.toString());
		} else if (localName.equals("description")) {
			libraryCatalog.setCatalogDescription(text.toString());
		} else if (localName.equals("catalogId")) {
			libraryCatalog.setCatalogId(text.toString());
		} else if (localName.equals("allowArchive")) {
			// Boolean.parseBoolean gives true only for "true" in any case; empty or other text
			// gives false.
			libraryCatalog.setAllowArchive(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("catalogProtected")) {
			libraryCatalog.setCatalogProtected(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("version")) {
			libraryCatalog.setVersion(text.toString());
		} else if (localName.equals("fullscreen")) {
			libraryCatalog.setFullscreen(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("enableTapNavigation")) {
			libraryCatalog.setEnableTapNavigation(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("androidProductId")) {
			libraryCatalog.setSku(text.toString());
		} else if (localName.equals("size")) {

			// An empty size is skipped and leaves the catalog's size unchanged.
			if (text.toString().length() > 0)
				libraryCatalog.setSize(Long.parseLong(text.toString()));

		} else if (localName.equals("path")) {

			// The raw path is kept alongside the path resolved with the library's load info.
			libraryCatalog.setOriginalPath(text.toString());
			libraryCatalog.setPath(CatalogParserUtils.processCatalogPathWithLibraryLoadInfo(
					text.toString(), library.getLibraryLoadInfo()));

		} else if (localName.equals("checksum")) {
			libraryCatalog.setChecksum(text.toString());
		} else if (localName.equals("showIndexButton")) {
			libraryCatalog.setShowIndexButton(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("showPageSlider")) {
			libraryCatalog.setShowPageSlider(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("showExitButton")) {
			libraryCatalog.setShowExitButton(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("showBookmarksButton")) {
			libraryCatalog.setShowBookmarksButton(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("showCatalogMenu")) {
			libraryCatalog.setShowCatalogMenu(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("showShareButton")) {
			libraryCatalog.setShowShareButton(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("enableRemoteControl")) {
			libraryCatalog.setEnableRemoteControl(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("enableVoiceRecognition")) {
			libraryCatalog.setEnableVoiceRecognition(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("enableVoiceChangePage")) {
			libraryCatalog.setEnableVoiceChangePage(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("numPages")) {
			// Like size, an empty value is skipped; a non-numeric one throws NumberFormatException.
			if (text.toString().length() > 0)
				libraryCatalog.setNumPages(Integer.parseInt(text.toString()));
		} else if (localName.equals("intelligentFolderUrl")) {
			libraryCatalog.setIntelligentFolderUrl(text.toString());
		} else if (localName.equals("downloadableResourcesChecksum")) {
			libraryCatalog.setDownloadableResourcesChecksum(text.toString());
		} else if (localName.equals("changePageMode")) {
			libraryCatalog.setChangePageMode(CatalogParserUtils.processChangePageMode(text.toString()));
		} else if (localName.equals("androidBackButtonMode")) {
			libraryCatalog.setAndroidBackButtonMode(CatalogParserUtils
					.processAndroidBackButtonMode(text.toString()));
		} else if (localName.equals("autoStart")) {
			libraryCatalog.setAutoStart(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("publishDate")) {
			libraryCatalog.setPublishDate(CatalogParserUtils.parseDate(text.toString()));
		} else if (localName.equals("deviceLanguage")) {
			// Repeated deviceLanguage elements accumulate; the list is checked in
			// isValidCatalogWithLanguages.
			libraryCatalog.getLanguages().add(text.toString());
		} else if (localName.equals("deviceType")) {
			// Repeated deviceType elements accumulate; the list is checked in
			// isValidCatalogWithDeviceType.
			libraryCatalog.getDeviceTypes().add(text.toString());
		} else if (localName.equals("horizontalImage")) {
			libraryCatalog.setHorizontalImageContainer(ImageContainer.getImageWithRelativePathInLibrary(
					text.toString(), library));
		} else if (localName.equals("verticalImage")) {
			libraryCatalog.setVerticalImageContainer(ImageContainer.getImageWithRelativePathInLibrary(
					text.toString(), library));
		} else if (localName.equals("backImage")) {
			libraryCatalog.setBackImageContainer(ImageContainer.getImageWithRelativePathInLibrary(
					text.toString(), library));
		} else if (localName.equals("enableTextSearch")) {
			libraryCatalog.setEnableTextSearch(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("minimumAppVersionAndroid")) {
			libraryCatalog.setMinimumAppVersion(text.toString());
		} else if (localName.equals("useAsRoot")) {
			libraryCatalog.setUseAsRoot(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("requireLogin")) {
			libraryCatalog.setRequireLogin(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("autodownloadCatalogResourcesOnDemand")) {
			libraryCatalog.setDownloadCatalogResourcesOnDemand(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("url")) {
			libraryCatalog.setUrl(text.toString());
		} else if (localName.equals("catalogWebType")) {
			libraryCatalog.setCatalogWebType(CatalogParserUtils.processCatalogWebType(text.toString()));
		} else if (localName.equals("catalogVideoType")) {
			libraryCatalog.setCatalogVideoType(CatalogParserUtils.processCatalogVideoType(text.toString()));
		} else if (localName.equals("enableShare")) {
			libraryCatalog.setEnableShare(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("showTitle")) {
			libraryCatalog.setShowTitle(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("showNavigationBar")) {
			libraryCatalog.setShowNavigationBar(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("showAndroidZoomControls")) {
			libraryCatalog.setShowAndroidZoomControls(Boolean.parseBoolean(text.toString()));
		} else if (localName.equals("backgroundColor")) {
			libraryCatalog.setBackgroundColor(CatalogParserUtils.parseColor(text.toString()));
		} else if (localName.equals("showBackButton")) {
			libraryCatalog.setShowBackButton(Boolean.parseBoolean(text.toString()));
			// Records that the element was present, which beforePopDelegate uses to decide the
			// navigation bar.
			libraryCatalog.setShowBackButtonParsed(true);
		} else if (localName.equals("showReloadButton")) {
			libraryCatalog.setShowReloadButton(Boolean.parseBoolean(text.toString()));
		}

		// Cleared after every end tag, including tags not handled above, so text never carries
		// over to the next element.
		text.setLength(0);
	}

	// //////////////////////// characters

	@Override
	public void characters(char ch[], int start, int length) {
		// Chunks accumulate untrimmed until the next endElement.
		text.append(ch, start, length);
	}

	// //////////////////////// beforePopDelegate

	@Override
	public void beforePopDelegate() {
		super.beforePopDelegate();

		// A missing publish date defaults to now, so isValidWithDate always compares a date that
		// was set before it is called.
		if (libraryCatalog.getPublishDate() == null) {
			libraryCatalog.setPublishDate(new Date());
		}

		// With no showBackButton element the navigation bar is forced on, overriding any value
		// read from showNavigationBar.
		if (!libraryCatalog.isShowBackButtonParsed()) {
			libraryCatalog.setShowNavigationBar(true);
		}

		// Remove from the stack the libraryCatalog
		libraryCatalogsStack.remove(libraryCatalogsStack.size() - 1);

		// Remove invalid banners
		removeInvalidBanners();

		// If it is the valid library catalog, add it to the library
		if (isValidCatalog()) {

			// Add element to parent catalog if exists, or library in other case
			if (parentLibraryCatalog != null)
				parentLibraryCatalog.addChildCatalog(libraryCatalog);
			else
				library.addCatalog(libraryCatalog);

			// If it is an intelligent folder, fill the library with a cache
			// version of the intelligent folder
			if (libraryCatalog.getCatalogType().equals(CatalogType.INTELLIGENT_FOLDER)) {
				// Runs only after the catalog is attached, so the cached folder content fills a
				// catalog that is already in the tree.
				IntelligentFolderManager intelligentFolderManager = new IntelligentFolderManager();
				intelligentFolderManager.fillLibraryWithCacheIntelligentFolder(libraryCatalog);
			}
		}
	}

	// //////////////////////// Remove invalid banners

	private void removeInvalidBanners() {
		// Get the current language selected
		String currentLanguage = library.getCurrentLanguage();

		// Create an array with all the elements to remove
		ArrayList<LibraryBanner> bannersToDelete = new ArrayList<LibraryBanner>();

		// ///////// Check horizontal banners

		Iterator<LibraryBanner> bannerIterator = libraryCatalog.getHorizontalBanners().iterator();
		while (bannerIterator.hasNext()) {
			LibraryBanner banner = bannerIterator.next();
			// A banner with no language is kept; one with any other language than the current one
			// is removed.
			if (banner.getLanguage() == null) {
				// No language specified - do nothing
			} else if (banner.getLanguage().equals(currentLanguage)) {
				// Banner language equals to current language - do nothing
			} else {
				// Banner language does not equal to current language - add to the delete array
				bannersToDelete.add(banner);
			}
		}

		// ///////// Check vertical banners

		bannerIterator = libraryCatalog.getVerticalBanners().iterator();
		while (bannerIterator.hasNext()) {
			LibraryBanner banner = bannerIterator.next();
			if (banner.getLanguage() == null) {
				// No language specified - do nothing
			} else if (banner.getLanguage().equals(currentLanguage)) {
				// Banner language equals to current language - do nothing
			} else {
				// Banner language does not equal to current language - add to the delete array
				bannersToDelete.add(banner);
			}
		}

		// ///////// Delete the banners

		bannerIterator = bannersToDelete.iterator();
		while (bannerIterator.hasNext()) {
			LibraryBanner bannerToDelete = bannerIterator.next();
			// The delete list mixes both orientations, so each banner is removed from both lists;
			// removing from the list that lacks it does nothing.
			libraryCatalog.getVerticalBanners().remove(bannerToDelete);
			libraryCatalog.getHorizontalBanners().remove(bannerToDelete);
		}
	}

	// //////////////////////// isValidCatalog

	private boolean isValidCatalog() {
		// Short-circuits left to right: device type, then language, then publish date.
		return isValidCatalogWithDeviceType() && isValidCatalogWithLanguages() && isValidWithDate();
	}

	// //////////////////////// isValidWithDate

	private boolean isValidWithDate() {

		// A demo application accepts every publish date.
		if (COInteractiveViewerApplication.getInstance().isDemoApplication()) {
			// A demo app doesn't determine if the catalog is active or not by the publish date
			return true;
		} else if (libraryCatalog.getPublishDate() != null) {
			// A catalog is shown once its publish date is not after the current time (a missing date,
			// set to now in beforePopDelegate, can fall in the same millisecond).
			return !libraryCatalog.getPublishDate().after(new Date());
		} else {
			return true;
		}
	}

	// //////////////////////// isValidCatalogWithDeviceType

	private boolean isValidCatalogWithDeviceType() {
		// An empty list, "ALL" or "ALL_ANDROID" accepts every device; otherwise only the tag for
		// the current form factor counts.
		if (libraryCatalog.getDeviceTypes().size() == 0
				|| libraryCatalog.getDeviceTypes().contains("ALL")
				|| libraryCatalog.getDeviceTypes().contains("ALL_ANDROID")) {
			// Valid with all devices

			return true;

		} else {
			// Check valid device

			if (DeviceUtils.isTablet(COInteractiveViewerApplication.getInstance())) {
				// Valid for android tablet
				return libraryCatalog.getDeviceTypes().contains("ANDROID_TABLET");

			} else {
				// Valid for android mobile
				return libraryCatalog.getDeviceTypes().contains("ANDROID_MOBILE");
			}
		}
	}

	// //////////////////////// isValidCatalogWithLanguages

	private boolean isValidCatalogWithLanguages() {
		// Get the language of the app
		String language = library.getCurrentLanguage();

		// An empty list, "ALL" or the library's current language makes the catalog valid.
		if (libraryCatalog.getLanguages().size() == 0
				|| libraryCatalog.getLanguages().contains("ALL")
				|| libraryCatalog.getLanguages().contains(language)) {
			// Valid catalog
			return true;
		} else {
			// Invalid catalog
			return false;
		}
	}
}
