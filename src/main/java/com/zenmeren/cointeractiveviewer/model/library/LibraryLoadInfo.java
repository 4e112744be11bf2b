/*
 * Describes where a content library comes from (a remote URL, a remote library id, a shared local
 * file, or a local or remote CDS) and derives from that the on-disk cache paths, the parsed cached
 * Library, its title and image, and the downloaders for the library and its catalogs. The static
 * factories and createFromApplicationExtras set the source type and its fields. Most derived
 * methods branch on that type: FILE_SHARING and LOCAL_CDS use localFile, and the other types use
 * remotePath. getCachedLibrary keeps the parsed XML until the file's modification time changes,
 * and getLibraryId, getLibraryTitle and getLibraryImage fill their fields lazily from it. The
 * initial-load methods seed the cache from bundled assets or an SD card folder, and the instance
 * is passed between components as a Parcelable whose field order writeToParcel and readFromParcel
 * share.
 */
package com.zenmeren.cointeractiveviewer.model.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.downloader.catalog.BaseLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.catalog.LocalLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.catalog.RemoteLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.LocalLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.RemoteLibraryDownloader;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.utils.MD5Utils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.LogUtils;
import com.zenmeren.commons.utils.ParcelableUtils;
import com.zenmeren.commons.utils.StringUtils;
import com.zenmeren.commons.utils.URLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The no-argument constructor is private, so instances come only from the static factories,
 * createFromApplicationExtras or CREATOR. type must be set before any path, hash, downloader or
 * catalog-path method runs, because each of those calls type.equals or type.name on it.
 */
public class LibraryLoadInfo implements Parcelable {

	/**
	 * These are the two algorithm names processPassword tells apart: only PLAIN leaves a password
	 * as it is, and any other value, MD5 included, is hashed.
	 */
	public static final String PASSWORD_ALGORITHM_MD5 = "MD5";
	public static final String PASSWORD_ALGORITHM_PLAIN = "PLAIN";

	private LibraryLoadInfoType type;
	/**
	 * Only stored, parcelled and exposed through isCdsStrict and setCdsStrict in this class.
	 */
	private boolean cdsStrict = false;
	// Si viene a true, acepta cargar desde la ruta /sdcard/480Interactive
	private boolean allowSDCardLoad;
	private String libraryId;
	private String remotePath;
	private String cdsConfigPath;
	private String cdsBaseUrl;
	private File localFile;

	private String libraryTitle;
	private ImageContainer libraryImageContainer;

	private BaseLibraryDownloader libraryDownloader;
	private Library lastLibraryLoaded;
	/**
	 * Modification time of the library XML when lastLibraryLoaded was parsed; 0 together with a
	 * null lastLibraryLoaded means nothing is memoized, which is the state clearCacheInfo
	 * restores.
	 */
	private long lastLibraryLoadedFileTime = 0;

	// Campos específicos en AndroidManifest para XML inicial, recursos librería y catálogo
	private String initialLibraryXML;	
	private String initialLibraryResources;
	/**
	 * Set to true by createFromApplicationExtras when INITIAL_LOAD_LIBRARY_RESOURCES_FULL is
	 * present; it makes the initial-package methods also load every non-autodownloadable catalog
	 * through processLibraryResourcesFull.
	 */
	private boolean initialLibraryResourcesIsFull;
	private String initialLoadCatalog;

	/**
	 * File names resolved inside <external storage>/480Interactive/<libraryId>, and consulted only
	 * when allowSDCardLoad is true.
	 */
	private String sdCardLibraryXML;
	private String sdCardLibraryResources;
	private String sdCardLoadCatalog;

	private boolean cdsUsesDefaultUsername;
	/**
	 * Default value kept unless a setter or an incoming parcel replaces it.
	 */
	private String listValidApplicationPublicationsPath = "coicds-list-valid-application-publications";
	private String initialFolderId;

	/**
	 * Starts as MD5; the setter ignores null, and readFromParcel puts MD5 back if the parcel
	 * yields null, so the field is never left null by this class.
	 */
	private String passwordAlgorithm = PASSWORD_ALGORITHM_MD5;

	private LibraryLoadInfo() {

	}

	public LibraryLoadInfoType getType() {
		return type;
	}

	public void setType(LibraryLoadInfoType type) {
		this.type = type;
	}

	/**
	 * Filled lazily, first from the cached library's own id and otherwise from the local file name
	 * with the suffix removed, e.g. demo-library.xml gives demo. getCachedLibrary builds its path
	 * from type and localFile or remotePath, not from libraryId, so this lookup cannot recurse
	 * into itself.
	 */
	public String getLibraryId() {
		if (StringUtils.isEmpty(libraryId)) {
			Library library = getCachedLibrary();
			if (library != null) {
				libraryId = library.getLibraryId();
			} else if (localFile != null && localFile.exists()) {
				libraryId = localFile.getName().replace("-library.xml", "");
			}
		}
		return libraryId;
	}

	public void setLibraryId(String libraryId) {
		this.libraryId = libraryId;
	}

	public File getLocalFile() {
		return localFile;
	}

	public void setLocalFile(File localFile) {
		this.localFile = localFile;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public String getInitialLibraryXML() {
		return initialLibraryXML;
	}

	public void setInitialLibraryXML(String initialLibraryXML) {
		this.initialLibraryXML = initialLibraryXML;
	}

	public String getInitialLibraryResources() {
		return initialLibraryResources;
	}

	public void setInitialLibraryResources(String initialLibraryResources) {
		this.initialLibraryResources = initialLibraryResources;
	}

	public String getInitialLoadCatalog() {
		return initialLoadCatalog;
	}

	public void setInitialLoadCatalog(String initialLoadCatalog) {
		this.initialLoadCatalog = initialLoadCatalog;
	}

	public String getSdCardLibraryXML() {
		return sdCardLibraryXML;
	}

	public void setSdCardLibraryXML(String sdCardLibraryXML) {
		this.sdCardLibraryXML = sdCardLibraryXML;
	}

	public String getSdCardLibraryResources() {
		return sdCardLibraryResources;
	}

	public void setSdCardLibraryResources(String sdCardLibraryResources) {
		this.sdCardLibraryResources = sdCardLibraryResources;
	}

	public String getSdCardLoadCatalog() {
		return sdCardLoadCatalog;
	}

	public void setSdCardLoadCatalog(String sdCardLoadCatalog) {
		this.sdCardLoadCatalog = sdCardLoadCatalog;
	}

	public void setLibraryDownloader(BaseLibraryDownloader libraryDownloader) {
		this.libraryDownloader = libraryDownloader;
	}

	public ImageContainer getLibraryImageContainer() {
		return libraryImageContainer;
	}

	public void setLibraryImageContainer(ImageContainer libraryImageContainer) {
		this.libraryImageContainer = libraryImageContainer;
	}
	
	public void setLibraryTitle(String libraryTitle) {
		this.libraryTitle = libraryTitle;
	}

	public boolean isAllowSDCardLoad() {
		return allowSDCardLoad;
	}

	public void setAllowSDCardLoad(boolean allowSDCardLoad) {
		this.allowSDCardLoad = allowSDCardLoad;
	}

	public boolean isCdsUsesDefaultUsername() {
		return cdsUsesDefaultUsername;
	}

	public void setCdsUsesDefaultUsername(boolean cdsUsesDefaultUsername) {
		this.cdsUsesDefaultUsername = cdsUsesDefaultUsername;
	}

	/**
	 * Only checks that the cache file exists and does not parse it, so a present but unparsable
	 * file still counts as cached while getCachedLibrary returns null for it.
	 */
	public boolean hasCachedLibrary() {
		File libraryXMLFile = getLibraryXMLFile();
		return libraryXMLFile.exists();
	}

	/**
	 * Forces the next getCachedLibrary call to parse the file again even if its modification time
	 * has not changed.
	 */
	public void clearCacheInfo() {
		lastLibraryLoaded = null;
		lastLibraryLoadedFileTime = 0;
	}
	
	/**
	 * Returns null when the cache file is absent, returns the memoized Library when the file's
	 * lastModified equals the stored time, and otherwise parses the file and stores the result
	 * with the new time. A rewrite that keeps the same modification time returns the old object
	 * unless clearCacheInfo runs first.
	 */
	public Library getCachedLibrary() {

		File libraryXMLFile = getLibraryXMLFile();

		Library cachedLibrary;

		if (!libraryXMLFile.exists()) {
			cachedLibrary = null;
		} else if (libraryXMLFile.lastModified() == lastLibraryLoadedFileTime
				&& lastLibraryLoaded != null) {
			cachedLibrary = lastLibraryLoaded;
		} else {
			LogUtils.d("En cachedLibrary " + this);
			cachedLibrary = COInteractiveViewerApplication.getInstance()
					.getInfoLibraryParser()
					.parseLibraryDataWithLibraryLoadInfo(libraryXMLFile, this);
			// A null parse result is stored here as well, but the reuse test above also requires a
			// non-null lastLibraryLoaded, so a file that fails to parse is parsed again on every
			// call.
			lastLibraryLoaded = cachedLibrary;
			lastLibraryLoadedFileTime = libraryXMLFile.lastModified();
		}
		return cachedLibrary;
	}

	public File getLibraryXMLFile() {

		String libraryFileName;

		// Si la librería es local (compartida por fichero o CDS local) se usa el fichero local
		if (type.equals(LibraryLoadInfoType.FILE_SHARING)
				|| type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
			libraryFileName = getLocalFile().getName();
		} else {
			libraryFileName = FileUtils.getFileName(remotePath);
		}

		// replace removes every occurrence of the suffix; a name without it becomes its own folder
		// name unchanged.
		String libraryId = libraryFileName.replace("-library.xml", "");

		File libraryLocalPath = new File(new File(
				Library.getLibrariesLocalResourcesDir(), libraryId),
				libraryFileName);
		return libraryLocalPath;
	}

	/**
	 * Folder holding the cached library and its resources, named from FileUtils.getBaseName of the
	 * source with "-library.xml" removed. removeLocalFiles deletes this folder.
	 */
	public File getLibraryLocalCacheBaseDir() {
		String libraryFileName;

		// Si la librería es local (compartida por fichero o CDS local) se usa el fichero local
		if (type.equals(LibraryLoadInfoType.FILE_SHARING)
				|| type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
			libraryFileName = FileUtils.getBaseName(getLocalFile());
		} else {
			libraryFileName = FileUtils.getBaseName(remotePath);
		}

		String libraryId = libraryFileName.replace("-library.xml", "");

		File libraryLocalPath = new File(
				Library.getLibrariesLocalResourcesDir(), libraryId);
		return libraryLocalPath;
	}

	/**
	 * Sync folder <appDataDir>/sync_<id>. It goes through getLibraryId, so it may parse the cached
	 * library to learn the id.
	 */
	public File getLibraryLocalSyncBaseDir() {
		File rootDir = COInteractiveViewerApplication.getInstance().getAppDataDir();
		return new File(rootDir, String.format("sync_%s", getLibraryId()));
	}
	
	/**
	 * The cached copy is preferred; the source localFile is parsed only when no cache file exists.
	 * A remote library that is not yet cached yields null. The title is stored only when a parse
	 * succeeds, so a null result is retried on the next call.
	 */
	public String getLibraryTitle() {
		
		if (libraryTitle == null) {
			if (hasCachedLibrary()) {
				Library cachedLibrary = getCachedLibrary();
				if (cachedLibrary != null) {
					this.libraryTitle = cachedLibrary.getTitle();
				}
			} else if (getLocalFile() != null
					&& getLocalFile().exists()) {
				Library sourceLibrary = COInteractiveViewerApplication
						.getInstance().getInfoLibraryParser()
						.parseLibraryDataWithLibraryLoadInfo(getLocalFile(), this);
				if (sourceLibrary != null) {
					this.libraryTitle = sourceLibrary.getTitle();
				}
			}
		}

		return libraryTitle;
	}

	public ImageContainer getLibraryImage() {

		if (libraryImageContainer == null) {
			
			// For local types, an image whose file is missing from the parsed location is looked
			// up again under the sync folder; the result there may be null.
			if (hasCachedLibrary()) {
				Library cachedLibrary = getCachedLibrary();
				if (cachedLibrary != null) {
					this.libraryImageContainer = cachedLibrary
							.getLibraryImageContainer();
					if (libraryImageContainer != null
							&& !libraryImageContainer.getFile().exists()
							&& (getType().equals(LibraryLoadInfoType.LOCAL_CDS) || getType().equals(LibraryLoadInfoType.FILE_SHARING))) {
						libraryImageContainer = getSyncLibraryImageContainer(cachedLibrary);
					}
				}

			} else if (getLocalFile() != null
					&& getLocalFile().exists()) {
				Library sourceLibrary = COInteractiveViewerApplication
						.getInstance().getInfoLibraryParser()
						.parseLibraryDataWithLibraryLoadInfo(getLocalFile(), this);
				if (sourceLibrary != null) {
					this.libraryImageContainer = sourceLibrary
							.getLibraryImageContainer();
					if (libraryImageContainer != null
							&& !libraryImageContainer.getFile().exists()
							&& (getType().equals(LibraryLoadInfoType.LOCAL_CDS) || getType().equals(LibraryLoadInfoType.FILE_SHARING))) {
						libraryImageContainer = getSyncLibraryImageContainer(sourceLibrary);
					}
				}
			}
		}

		return libraryImageContainer;
	}
	
	/**
	 * Always parses localFile again, bypassing both the stored field and the cache memo, and
	 * overwrites libraryImageContainer with the result. When localFile is absent it returns
	 * whatever the field already held.
	 */
	public ImageContainer getLibraryImageNotCached() {
		if (getLocalFile() != null
				&& getLocalFile().exists()) {
			Library sourceLibrary = COInteractiveViewerApplication
					.getInstance().getInfoLibraryParser()
					.parseLibraryDataWithLibraryLoadInfo(getLocalFile(), this);
			if (sourceLibrary != null) {
				this.libraryImageContainer = sourceLibrary
						.getLibraryImageContainer();
				
				if (libraryImageContainer != null
						&& !libraryImageContainer.getFile().exists()
						&& (getType().equals(LibraryLoadInfoType.LOCAL_CDS) || getType().equals(LibraryLoadInfoType.FILE_SHARING))) {
					libraryImageContainer = getSyncLibraryImageContainer(sourceLibrary);
				}
			}
		}
		return libraryImageContainer;
	}

	/**
	 * Builds <appDataDir>/sync_<libraryId>/<relative image path> from the libraryId field as it
	 * stands, not through getLibraryId, and returns null when that file does not exist.
	 */
	private ImageContainer getSyncLibraryImageContainer(Library library) {
		ImageContainer imageContainer;
		File rootDir = COInteractiveViewerApplication.getInstance().getAppDataDir();
		File localFile = new File(rootDir, String.format("sync_%s/%s", libraryId, library.getRelativeImagePath()));
		if (localFile.exists()) {
			imageContainer = ImageContainer.imageWithLocalFile(localFile);
		} else {
			imageContainer = null;
		}
		return imageContainer;
	}

	/**
	 * Runs only when no cached XML exists and both initialLibraryXML and initialLibraryResources
	 * are set. With SD loading allowed and the SD XML present, it returns the result of the
	 * directory-based variant straight away. Otherwise it opens both asset streams and uses the
	 * stream variant. An IOException, such as a missing asset, is printed and the method returns
	 * false.
	 */
	public boolean processInitialLibraryPackage(final Context context) {

		boolean result = false;
		InputStream inputStreamInitialLibrary;
		InputStream inputStreamInitialLibraryResources;
		File libraryXMLFile = getLibraryXMLFile();
		try {
			boolean existsLibraryXML = libraryXMLFile.exists();
			// Solo cargamos si no existe el XML y tenemos sí o sí XML de libería y recursos
			if (!existsLibraryXML && initialLibraryXML != null && initialLibraryResources != null) {
				
			if (allowSDCardLoad) {
				// The SD folder is <external storage>/480Interactive/<libraryId>; the library XML
				// is sdCardLibraryXML inside it, and the resources come from its "resources"
				// subfolder.
				File initialLoadDir = new File(getSDCard480iResourcesDir(),
						getLibraryId());
				File initialLibrarySDCardFile = new File(initialLoadDir,
						sdCardLibraryXML);
				File initialLibraryResourcesSDCardDir = new File(initialLoadDir,
						"resources");
				if (initialLibrarySDCardFile.exists()) {
					inputStreamInitialLibrary = new FileInputStream(
							initialLibrarySDCardFile);
					return doProcessInitialLibraryPackage(
							inputStreamInitialLibrary,
							initialLibraryResourcesSDCardDir,
							libraryXMLFile);
				}
			}
			inputStreamInitialLibrary = context.getAssets().open(initialLibraryXML);
			inputStreamInitialLibraryResources = context.getAssets().open(initialLibraryResources);
				
			result = doProcessInitialLibraryPackage(
					inputStreamInitialLibrary,
					inputStreamInitialLibraryResources, libraryXMLFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private File getSDCard480iResourcesDir() {
		return new File(Environment.getExternalStorageDirectory(),
				"480Interactive");
	}

	/**
	 * The order matters: the XML is written to the cache path first, then the downloader's cached
	 * library is taken as the old library and marked completely downloaded, then the resources
	 * stream is processed, and for full packages the catalogs are loaded last. A false from any
	 * step or any exception turns into false. When either initial name is null, nothing runs and
	 * the result is true.
	 */
	public boolean doProcessInitialLibraryPackage(
			InputStream inputStreamInitialLibrary,
			InputStream inputStreamInitialLibraryResources, File libraryXMLFile) {

		boolean result = true;
		try {
			if (initialLibraryXML != null && initialLibraryResources != null) {
				if (!getLibraryDownloader()
						.processInitialLibraryXMLFileWithTargetFile(
								inputStreamInitialLibrary, libraryXMLFile)) {
					throw new RuntimeException(
							"Error inesperado procesando initial library XML");
				}

				// Read after the XML step so it can reflect the file just written. A null here
				// throws inside the try, which yields false.
				Library libraryOld = getLibraryDownloader().getCachedLibrary();
				// Asocia la nueva library a la vieja
				getLibraryDownloader().setLibraryOld(libraryOld);
				libraryOld.setIsCompletelyDownloaded(true);

				if (!getLibraryDownloader().processInitialLibraryResourcesFile(
						inputStreamInitialLibraryResources)) {
					throw new RuntimeException(
							"Error inesperado procesando initial resources");
				}
				
				if (isInitialLibraryResourcesIsFull()) {
					processLibraryResourcesFull(libraryOld);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
	
	/**
	 * Same sequence as the stream variant, except that the resources come from a directory through
	 * processInitialLibraryResourcesDir; the SD card path uses this variant.
	 */
	public boolean doProcessInitialLibraryPackage(
			InputStream inputStreamInitialLibrary,
			File resourcesDir, File libraryXMLFile) {

		boolean result = true;
		try {
			if (initialLibraryXML != null && initialLibraryResources != null) {
				if (!getLibraryDownloader()
						.processInitialLibraryXMLFileWithTargetFile(
								inputStreamInitialLibrary, libraryXMLFile)) {
					throw new RuntimeException(
							"Error inesperado procesando initial library XML");
				}

				Library libraryOld = getLibraryDownloader().getCachedLibrary();
				// Asocia la nueva library a la vieja
				getLibraryDownloader().setLibraryOld(libraryOld);
				libraryOld.setIsCompletelyDownloaded(true);

				if (!getLibraryDownloader().processInitialLibraryResourcesDir(resourcesDir)) {
					throw new RuntimeException(
							"Error inesperado procesando initial resources");
				}				
				
				if (isInitialLibraryResourcesIsFull()) {
					processLibraryResourcesFull(libraryOld);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}	
	
	/**
	 * Runs each non-autodownloadable descendant catalog of the locally cached copy through a
	 * synchronous LocalLibraryCatalogDownloader and marks it downloaded. The first failure throws
	 * a RuntimeException, which the calling doProcessInitialLibraryPackage turns into false.
	 * Catalogs processed before that failure stay marked as downloaded.
	 */
	private void processLibraryResourcesFull(Library libraryRemote) {
		LibraryLoadInfo libraryLoadInfoGood = libraryRemote.getLibraryLoadInfo();
		// A local load info is used so that processCatalogPath resolves catalog paths against the
		// parent folder of the cached XML rather than the remote source.
		LibraryLoadInfo libraryLoadInfoLocal = buildLibraryLoadInfoLocalFromLibraryLoadInfo(libraryLoadInfoGood);
		// If the cached XML cannot be parsed, libraryLocal is null and the loop throws outside the
		// inner try; the caller's catch still turns that into false.
		Library libraryLocal = libraryLoadInfoLocal.getCachedLibrary();
		for (LibraryCatalog catalog : libraryLocal.getAllDescendantCatalogs()) {
			if (!catalog.isCatalogAutodownloadable()) {
				try {
					LocalLibraryCatalogDownloader downloader = new LocalLibraryCatalogDownloader();
					// El catálogo es descendiente del Library, no del vacío que
					// se
					// crea
					downloader.setLibraryCatalog(catalog);	
					if (!downloader.downloadSync()) {
						throw new RuntimeException(
								"Error inesperado procesando initial resources");
					} else {
						catalog.setIsDownloaded(true);
					}
					
				} catch (Exception e) {
					throw new RuntimeException(
							"Error inesperado procesando initial resources");
				}
			}
		}
		
	}

	/**
	 * Points at <dir>/<id>/<id>-library.xml. It builds a FILE_SHARING info when the source has no
	 * CDS base URL and a LOCAL_CDS info otherwise. For example, id demo with a base URL also gets
	 * <dir>/demo/demo-cds-config.xml as its config path.
	 */
	private static LibraryLoadInfo buildLibraryLoadInfoLocalFromLibraryLoadInfo(
			LibraryLoadInfo libraryLoadInfoGood) {

		File libraryLocalPath = new File(new File(
				Library.getLibrariesLocalResourcesDir(), libraryLoadInfoGood.getLibraryId()),
				String.format("%s-library.xml", libraryLoadInfoGood.getLibraryId()));

		LibraryLoadInfo libraryLoadInfo;
		if (StringUtils.isEmpty(libraryLoadInfoGood.getCdsBaseUrl())) {
			libraryLoadInfo = localLibraryWithPath(libraryLocalPath,
					libraryLoadInfoGood.getLibraryId());
		} else {
			File libraryCDSConfigPath = new File(new File(
					Library.getLibrariesLocalResourcesDir(), libraryLoadInfoGood.getLibraryId()),
					String.format("%s-cds-config.xml", libraryLoadInfoGood.getLibraryId()));
			libraryLoadInfo = localCdsLibraryWithFile(
					libraryLocalPath, libraryCDSConfigPath,
					libraryLoadInfoGood.getLibraryId());

		}

		return libraryLoadInfo;
	}
	
	/**
	 * An SD card file, when allowed and present, takes precedence and its result is returned
	 * directly. Otherwise the initialLoadCatalog asset is processed as a stream. Each success
	 * marks the catalog downloaded. Without an asset name, or on any exception, the result is
	 * false.
	 */
	public boolean processInitialCatalog(final Context context, final LibraryCatalog libraryCatalog) {
		
		boolean processInteractiveFileOrDirectory;
		try {
			if (allowSDCardLoad) {
				// Both branches of the compression check look up the same file, <SD
				// folder>/<libraryId>/sdCardLoadCatalog, and hand it to
				// processInteractiveFileOrDirectory.
				if (libraryCatalog.getLibrary()
						.isCompressedResources()) {
					File initialLoadDir = new File(
							getSDCard480iResourcesDir(),
							getLibraryId());
					File initialCatalogFile = new File(
							initialLoadDir,
							sdCardLoadCatalog);
					if (initialCatalogFile.exists()) {
						BaseLibraryCatalogDownloader baseLibraryCatalogDownloader = getCatalogDownloaderForCatalog(libraryCatalog);
						processInteractiveFileOrDirectory = baseLibraryCatalogDownloader
								.processInteractiveFileOrDirectory(initialCatalogFile);
						if (processInteractiveFileOrDirectory) {
							libraryCatalog.setIsDownloaded(true);
						}
						return processInteractiveFileOrDirectory;
					}
				} else {
					File initialLoadDir = new File(
							getSDCard480iResourcesDir(),
							getLibraryId());
					File initialCatalogXMLFile = new File(
							initialLoadDir,
							sdCardLoadCatalog);
					if (initialCatalogXMLFile.exists()) {
						BaseLibraryCatalogDownloader baseLibraryCatalogDownloader = getCatalogDownloaderForCatalog(libraryCatalog);
						processInteractiveFileOrDirectory = baseLibraryCatalogDownloader
								.processInteractiveFileOrDirectory(initialCatalogXMLFile);

						if (processInteractiveFileOrDirectory) {
							libraryCatalog.setIsDownloaded(true);
						}
						return processInteractiveFileOrDirectory;
					}
				}
			}

			if (initialLoadCatalog != null) {

				InputStream is = context.getAssets().open(initialLoadCatalog);
				BaseLibraryCatalogDownloader baseLibraryCatalogDownloader = getCatalogDownloaderForCatalog(libraryCatalog);
				processInteractiveFileOrDirectory = baseLibraryCatalogDownloader
						.processInteractiveFileInitialLoad(is);
				if (processInteractiveFileOrDirectory) {
					libraryCatalog.setIsDownloaded(true);
				}
			} else {
				processInteractiveFileOrDirectory = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			processInteractiveFileOrDirectory = false;
		}
		return processInteractiveFileOrDirectory;
	}

	/**
	 * Limpia recursos generados
	 */
	public boolean removeLocalFiles() {
		// The sync folder is deleted first, but the returned value reflects only the deletion of
		// the cache folder.
		File localSyncBaseDir = getLibraryLocalSyncBaseDir();
		if (localSyncBaseDir != null)
			FileUtils.deleteDirectory(localSyncBaseDir, true);
		File localCacheBaseDir = getLibraryLocalCacheBaseDir();
		return FileUtils.deleteDirectory(localCacheBaseDir, true);
	}

	/**
	 * Returns an empty list when nothing is cached. Each catalog is linked back to the freshly
	 * loaded library before the filters run, and only downloaded, non-autodownloadable catalogs
	 * that are free or already bought are kept.
	 */
	public ArrayList<LibraryCatalog> getDownloadedCatalogsAndValid() {
		Library library = getCachedLibrary();

		ArrayList<LibraryCatalog> libraryCatalogs = new ArrayList<LibraryCatalog>();
		if (library != null) {
			for (LibraryCatalog libraryCatalog : library.getAllDescendantCatalogs()) {
				libraryCatalog.setLibrary(library);
				// Descartamos los catálogos comprables que no se han comprado,
				// los autodescargables y los que no se han descargado
				if ((libraryCatalog.canBeBought() && !libraryCatalog
						.isBoughtNow())
						|| libraryCatalog.isCatalogAutodownloadable()
						|| !libraryCatalog.isDownloaded()) {
					continue;
				}
				libraryCatalogs.add(libraryCatalog);

			}
		}

		return libraryCatalogs;
	}

	/**
	 * Takes libraryId first and remotePath second, the reverse of remoteLibraryWithPath. Only this
	 * type also includes libraryId in hashCode and equals.
	 */
	public static LibraryLoadInfo remoteLibraryWithIdAndRemotePath(
			String libraryId, String remotePath) {
		LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
		libraryLoadInfo.type = LibraryLoadInfoType.REMOTE_LIBRARY_ID;
		libraryLoadInfo.remotePath = remotePath;
		libraryLoadInfo.libraryId = libraryId;
		return libraryLoadInfo;
	}

	/**
	 * Takes remotePath first and libraryId second. Equality for this type depends on remotePath
	 * alone.
	 */
	public static LibraryLoadInfo remoteLibraryWithPath(String remotePath, String libraryId) {
		LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
		libraryLoadInfo.type = LibraryLoadInfoType.ABSOLUTE_URL;
		libraryLoadInfo.remotePath = remotePath;
		libraryLoadInfo.libraryId = libraryId;
		return libraryLoadInfo;
	}

	public static LibraryLoadInfo localLibraryWithPath(File localFile, String libraryId) {
		LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
		libraryLoadInfo.type = LibraryLoadInfoType.FILE_SHARING;
		libraryLoadInfo.localFile = localFile;
		libraryLoadInfo.libraryId = libraryId;
		return libraryLoadInfo;
	}

	/**
	 * The config file is stored as its absolute path string, so cdsConfigFile must be non-null.
	 */
	public static LibraryLoadInfo localCdsLibraryWithFile(File localFile, File cdsConfigFile, String libraryId) {
		LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
		libraryLoadInfo.type = LibraryLoadInfoType.LOCAL_CDS;
		libraryLoadInfo.localFile = localFile;
		libraryLoadInfo.cdsConfigPath = cdsConfigFile.getAbsolutePath();
		libraryLoadInfo.libraryId = libraryId;
		return libraryLoadInfo;
	}

	/**
	 * cdsConfigUrl may be null; createFromApplicationExtras passes null here.
	 */
	public static LibraryLoadInfo remoteCdsLibraryWithPath(
			String remotePath, String cdsConfigUrl, String cdsBaseUrl, String libraryId) {
		LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
		libraryLoadInfo.type = LibraryLoadInfoType.REMOTE_CDS;
		libraryLoadInfo.cdsConfigPath = cdsConfigUrl;
		libraryLoadInfo.remotePath = remotePath;
		libraryLoadInfo.cdsBaseUrl = cdsBaseUrl;
		libraryLoadInfo.libraryId = libraryId;
		return libraryLoadInfo;
	}

	/**
	 * Creates a new downloader on every call. The catalog is loaded locally only when the library
	 * type is local and the catalog path itself is local, so a remote catalog inside a local
	 * library still uses the remote downloader.
	 */
	public BaseLibraryCatalogDownloader getCatalogDownloaderForCatalog(
			LibraryCatalog catalog) {

		BaseLibraryCatalogDownloader downloader;
		// Si el catálogo es local y la library es local (FileSharing o CDS local),
		// se descarga en local
		// En otro caso se descarga remote
		if ((type.equals(LibraryLoadInfoType.FILE_SHARING) ||
				type.equals(LibraryLoadInfoType.LOCAL_CDS))
				&& catalog.isPathLocal()) {
			LocalLibraryCatalogDownloader localDownloader = new LocalLibraryCatalogDownloader();
			downloader = localDownloader;
			localDownloader.setLibraryLoadInfo(this);
			localDownloader.setLibraryCatalog(catalog);

		} else {
			RemoteLibraryCatalogDownloader remoteLibraryCatalogDownloader = new RemoteLibraryCatalogDownloader();
			remoteLibraryCatalogDownloader.setLibraryLoadInfo(this);
			remoteLibraryCatalogDownloader.setLibraryCatalog(catalog);
			downloader = remoteLibraryCatalogDownloader;

		}

		return downloader;
	}

	/**
	 * Created on first use and then reused, unless setLibraryDownloader injects another one.
	 * libraryOld is set to the library cached at creation time; the initial-package methods
	 * replace it after writing new XML.
	 */
	public BaseLibraryDownloader getLibraryDownloader() {

		if (libraryDownloader == null) {
			// Si la library es local (FileSharing o CDS local) se descarga en local
			// En otro caso se descarga remote
			if (type.equals(LibraryLoadInfoType.FILE_SHARING) ||
							type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
				LocalLibraryDownloader localLibraryDownloader = new LocalLibraryDownloader();
				localLibraryDownloader.setLibraryLoadInfo(this);

				Library cachedLibrary = localLibraryDownloader.getCachedLibrary();
				localLibraryDownloader.setLibraryOld(cachedLibrary);

				libraryDownloader = localLibraryDownloader;

			} else {
				RemoteLibraryDownloader remoteLibraryDownloader = new RemoteLibraryDownloader();
				remoteLibraryDownloader.setLibraryLoadInfo(this);
				remoteLibraryDownloader
						.setLibraryOld(remoteLibraryDownloader.getCachedLibrary());
				libraryDownloader = remoteLibraryDownloader;
			}
		}
		return libraryDownloader;
	}

	/**
	 * Paths starting with "http" are returned unchanged. Local types resolve the path against the
	 * folder holding localFile; for example, /data/libs/demo/demo-library.xml with cat/c1.xml
	 * gives /data/libs/demo/cat/c1.xml. The three remote types join the base URL of remotePath and
	 * the path with a slash. Any other type gives null.
	 */
	public String processCatalogPath(String path) {

		String processedPath;
		// Si es absoluta no la modificamos
		if (path.startsWith("http")) {
			processedPath = path;
		} else if (type.equals(LibraryLoadInfoType.FILE_SHARING)) {
			processedPath = new File(localFile.getParent(), path)
					.getAbsolutePath();
		} else if (type.equals(LibraryLoadInfoType.REMOTE_LIBRARY_ID)) {
			String baseUrl = URLUtils.getBaseUrl(remotePath);
			processedPath = String.format("%s/%s", baseUrl, path);
		} else if (type.equals(LibraryLoadInfoType.ABSOLUTE_URL)) {
			String baseUrl = URLUtils.getBaseUrl(remotePath);
			processedPath = String.format("%s/%s", baseUrl, path);
		} else if (type.equals(LibraryLoadInfoType.REMOTE_CDS)) {
			String baseUrl = URLUtils.getBaseUrl(remotePath);
			processedPath = String.format("%s/%s", baseUrl, path);
		} else if (type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
			processedPath = new File(localFile.getParent(), path)
					.getAbsolutePath();

		} else {
			processedPath = null;
		}

		return processedPath;
	}

	public String getCdsConfigPath() {
		return cdsConfigPath;
	}

	public void setCdsConfigPath(String cdsConfigPath) {
		this.cdsConfigPath = cdsConfigPath;
	}

	public String getCdsBaseUrl() {
		return cdsBaseUrl;
	}

	public void setCdsBaseUrl(String cdsBaseUrl) {
		this.cdsBaseUrl = cdsBaseUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The write order must match readFromParcel field by field. type must be non-null for
		// name(), and localFile travels as its absolute path or null.
		dest.writeString(type.name());
		dest.writeString(remotePath);
		dest.writeString(libraryId);
		dest.writeString(cdsBaseUrl);
		dest.writeString(cdsConfigPath);
		ParcelableUtils.encodeBoolean(dest, cdsStrict);
		dest.writeString(libraryTitle);
		dest.writeString(initialLibraryXML);
		dest.writeString(initialLibraryResources);
		ParcelableUtils.encodeBoolean(dest, initialLibraryResourcesIsFull);
		dest.writeString(initialLoadCatalog);
		dest.writeString(sdCardLibraryXML);
		dest.writeString(sdCardLibraryResources);
		dest.writeString(sdCardLoadCatalog);
		ParcelableUtils.encodeBoolean(dest, allowSDCardLoad);
		if (localFile != null) {
			dest.writeString(localFile.getAbsolutePath());
		} else {
			dest.writeString(null);
		}

		ParcelableUtils.encodeBoolean(dest, cdsUsesDefaultUsername);

		dest.writeString(listValidApplicationPublicationsPath);

		dest.writeString(initialFolderId);
		
		dest.writeString(passwordAlgorithm);
	}

	private void readFromParcel(Parcel in) {
		// valueOf throws if the string is null or not a constant of the enum.
		type = LibraryLoadInfoType.valueOf(in.readString());
		remotePath = in.readString();
		libraryId = in.readString();
		cdsBaseUrl = in.readString();
		cdsConfigPath = in.readString();
		cdsStrict = ParcelableUtils.decodeBoolean(in);		
		libraryTitle = in.readString();
		initialLibraryXML = in.readString();
		initialLibraryResources = in.readString();
		initialLibraryResourcesIsFull = ParcelableUtils.decodeBoolean(in);
		initialLoadCatalog = in.readString();
		sdCardLibraryXML = in.readString();
		sdCardLibraryResources = in.readString();
		sdCardLoadCatalog = in.readString();
		allowSDCardLoad = ParcelableUtils.decodeBoolean(in);
		String localFileStr = in.readString();
		if (localFileStr != null) {
			localFile = new File(localFileStr);
		}
		
		// Campos opcionales: los errores al leerlos se ignoran
		try {
			// If reading these fails, the fields keep the values already assigned to them,
			// including the defaults set at declaration.
			cdsUsesDefaultUsername = ParcelableUtils.decodeBoolean(in);
			listValidApplicationPublicationsPath = in.readString();
			initialFolderId = in.readString();
			passwordAlgorithm = in.readString();
		} catch (Exception e) {
			
		}
		
		// A null here can only come from the parcel, since the declaration and the setter never
		// leave the field null.
		if (passwordAlgorithm == null) passwordAlgorithm = PASSWORD_ALGORITHM_MD5;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public LibraryLoadInfo createFromParcel(Parcel in) {

			// The private constructor applies the field defaults first, so readFromParcel only
			// overwrites what it actually reads.
			LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
			libraryLoadInfo.readFromParcel(in);
			return libraryLoadInfo;

		}

		public Object[] newArray(int size) {
			return new LibraryLoadInfo[size];
		}
	};

	public boolean isCdsStrict() {
		return cdsStrict;
	}

	public void setCdsStrict(boolean cdsStrict) {
		this.cdsStrict = cdsStrict;
	}

	/**
	 * Equality rests on hashCode alone, so two instances of this class are equal exactly when the
	 * per-type sums computed by hashCode match.
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass())
			return false;

		LibraryLoadInfo other = (LibraryLoadInfo) obj;
		if (hashCode() != other.hashCode())
			return false;

		return true;
	}

	/**
	 * Sums the type's hash with the fields that identify each source: localFile for local types,
	 * libraryId plus remotePath for REMOTE_LIBRARY_ID, and remotePath for ABSOLUTE_URL and
	 * REMOTE_CDS. Those fields must be non-null, and a type outside these branches hashes to 0.
	 */
	@Override
	public int hashCode() {

		int hash = 0;
		if (type.equals(LibraryLoadInfoType.FILE_SHARING) ||
				type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
			hash += type.hashCode();
			hash += localFile.hashCode();
		} else if (type.equals(LibraryLoadInfoType.REMOTE_LIBRARY_ID)) {
			hash += type.hashCode();
			hash += libraryId.hashCode();
			hash += remotePath.hashCode();

		} else if (type.equals(LibraryLoadInfoType.ABSOLUTE_URL)
				|| type.equals(LibraryLoadInfoType.REMOTE_CDS)) {
			hash += type.hashCode();
			hash += remotePath.hashCode();

		}

		return hash;
	}

	public boolean useCDS() {
		return type.equals(LibraryLoadInfoType.LOCAL_CDS)
				|| type.equals(LibraryLoadInfoType.REMOTE_CDS);
	}

	/**
	 * True when either the asset name or the SD card name is set, even though
	 * processInitialCatalog reads the SD name only when allowSDCardLoad is true.
	 */
	public boolean hasInitialLoadCatalog() {
		return initialLoadCatalog != null || sdCardLoadCatalog != null;
	}

	public boolean hasInitialLibraryXML() {
		return this.initialLibraryXML != null || sdCardLibraryXML != null;
	}

	public String getListValidApplicationPublicationsPath() {
		return listValidApplicationPublicationsPath;
	}

	public void setListValidApplicationPublicationsPath(
			String listValidApplicationPublicationsPath) {
		this.listValidApplicationPublicationsPath = listValidApplicationPublicationsPath;
	}

	public String getInitialFolderId() {
		return initialFolderId;
	}

	public void setInitialFolderId(String initialFolderId) {
		this.initialFolderId = initialFolderId;
	}

	/**
	 * Crea una instancia desde los metadatos de aplicación.
	 * 
	 * @throws PackageManager.NameNotFoundException
	 */
	public static LibraryLoadInfo createFromApplicationExtras(Context context) throws PackageManager.NameNotFoundException {
		// Reads the application's manifest meta-data. LIBRARY_ID is read with get and toString, so
		// a numeric value works as well as a string, but a missing key throws.
		ApplicationInfo ai = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
		Bundle bundle = ai.metaData;
		String libraryUrl = bundle.getString("LIBRARY_URL");
		String libraryId = bundle.get("LIBRARY_ID").toString();
		String initialLoadLibraryXML = bundle
				.getString("INITIAL_LOAD_LIBRARY_XML");
		String initialLoadLibraryResources = bundle
				.getString("INITIAL_LOAD_LIBRARY_RESOURCES");
		String initialLoadLibraryResourcesFull = bundle
				.getString("INITIAL_LOAD_LIBRARY_RESOURCES_FULL");
		String initialLoadCatalog = bundle
				.getString("INITIAL_LOAD_CATALOG");
		String sdCardLoadLibraryXML = bundle.getString("SDCARD_LOAD_LIBRARY_XML");
		String sdCardLoadLibraryResources = bundle
				.getString("SDCARD_LOAD_LIBRARY_RESOURCES");
		String sdCardLoadCatalog = bundle
				.getString("SDCARD_LOAD_CATALOG");
		boolean allowSDCardLoad = bundle.getBoolean("ALLOW_SDCARD_LOAD", false);
		
		LibraryLoadInfo libraryLoadInfo;
		// Si está inicializado con CDS la crea con CDS
		if (COInteractiveViewerApplication.getInstance().useCDSForLibraryLoad()) {
			
			// The algorithm is overridden only when this key holds a non-empty value; otherwise
			// the MD5 default stays.
			String aPasswordAlgorithm = bundle.getString("CDS_PASSWORD_ALGORITHM");
			
			// En este caso, se toma como remotePath una ruta del catálogo, que se
			// usará para obtener la baseUrl posteriormente
			libraryLoadInfo = LibraryLoadInfo.remoteCdsLibraryWithPath(
					libraryUrl,
					null,
					COInteractiveViewerApplication.getInstance()
							.getCDSBaseUrl(),
					libraryId);
			libraryLoadInfo
					.setCdsUsesDefaultUsername(COInteractiveViewerApplication
							.getInstance().usesCDSDefaultUsername());

			if (!StringUtils.isEmpty(aPasswordAlgorithm) ) {
				libraryLoadInfo.setPasswordAlgorithm(aPasswordAlgorithm);
			}
		} else {
			// Sin URL se usa la librería local
			if (StringUtils.isEmpty(libraryUrl)) {
				File libraryLocalPath = new File(new File(
						Library.getLibrariesLocalResourcesDir(), libraryId),
						String.format("%s-library.xml", libraryId));

				libraryLoadInfo = LibraryLoadInfo.localLibraryWithPath(
						libraryLocalPath, libraryId);
			} else {
				libraryLoadInfo = LibraryLoadInfo
						.remoteLibraryWithPath(libraryUrl, libraryId);
			}
		}
		// These settings apply to every branch. In particular, cdsBaseUrl is set even for non-CDS
		// types, and buildLibraryLoadInfoLocalFromLibraryLoadInfo picks LOCAL_CDS whenever it is
		// non-empty.
		libraryLoadInfo.setInitialLibraryXML(initialLoadLibraryXML);
		libraryLoadInfo.setInitialLibraryResources(initialLoadLibraryResources);
		libraryLoadInfo.setInitialLoadCatalog(initialLoadCatalog);
		libraryLoadInfo.setSdCardLibraryXML(sdCardLoadLibraryXML);
		libraryLoadInfo.setSdCardLibraryResources(sdCardLoadLibraryResources);
		libraryLoadInfo.setSdCardLoadCatalog(sdCardLoadCatalog);
		libraryLoadInfo
				.setCdsBaseUrl(COInteractiveViewerApplication.getInstance()
						.getCDSBaseUrl());
		libraryLoadInfo.setLibraryId(libraryId);
		libraryLoadInfo.setAllowSDCardLoad(allowSDCardLoad);
		
		// Recursos full
		if (initialLoadLibraryResourcesFull != null) {
			libraryLoadInfo.setInitialLibraryResources(initialLoadLibraryResourcesFull);
			libraryLoadInfo.setInitialLibraryResourcesIsFull(true);
		}
		
		return libraryLoadInfo;
	}

	public boolean isInitialLibraryResourcesIsFull() {
		return initialLibraryResourcesIsFull;
	}

	public void setInitialLibraryResourcesIsFull(
			boolean initialLibraryResourcesIsFull) {
		this.initialLibraryResourcesIsFull = initialLibraryResourcesIsFull;
	}

	public String getPasswordAlgorithm() {
		return passwordAlgorithm;
	}

	public void setPasswordAlgorithm(String passwordAlgorithm) {
		// A null argument is ignored, so the current algorithm stays in place.
		if (passwordAlgorithm != null) this.passwordAlgorithm = passwordAlgorithm;
	}
	
	/**
	 * MD5 of the cached library XML, or null when the file is absent or hashing throws.
	 */
	public String getLibraryXMLMD5() {
		File libraryXMLFile = getLibraryXMLFile();
		if (libraryXMLFile != null && libraryXMLFile.exists()) {
			try {
				return MD5Utils.calculateMD5(libraryXMLFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Null and empty passwords are returned unchanged, as are all passwords when the algorithm is
	 * PLAIN. Any other algorithm value, including one that is neither MD5 nor PLAIN, produces the
	 * MD5 hash.
	 */
	public String processPassword(String password) {
		if (password != null && !password.isEmpty() && !PASSWORD_ALGORITHM_PLAIN.equals(passwordAlgorithm)) {
			// Pasa el password md5
			return MD5Utils.calculateMD5(password);
		} else {
			return password;
		}
	}

}
