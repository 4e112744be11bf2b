/*
 * Runs the app's remote CDS calls on a new Thread for each call: resolving a share token to an
 * application, downloading library info, listing valid publications and checking availability.
 * Results come back only through the given listener, whose methods are called on that worker
 * thread, not on the caller's thread. Credentials are kept per library ID in the shared
 * COInteractiveViewerApplicationCache. Public entry points read them first and fall back to the
 * LoginManager dialog when none are stored, and the worker writes them back only after the server
 * accepts them. checkAppAvailability also shares lastCheck and lastCheckLimitPublications across
 * calls on the same instance, so it contacts the server at most once every four minutes.
 */
package com.zenmeren.cointeractiveviewer.cds;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication.CDSResolveApplicationResult;
import com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication.CDSResolveApplicationService;
import com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication.ICDSResolveApplicationListener;
import com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo.CDSRetrieveLibraryInfoService;
import com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo.ICDSRetrieveLibraryInfoListener;
import com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo.RetrieveLibraryInfoResult;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.CDSValidApplicationPublicationsResult;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.CDSValidApplicationPublicationsService;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.ICDSValidApplicationPublicationsListener;
import com.zenmeren.cointeractiveviewer.login.ILoginManagerListener;
import com.zenmeren.cointeractiveviewer.login.LoginManager;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.MD5Utils;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.COICheckAvailabilityResult;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.COICheckAvailabilityResultStatusType;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.COICheckAvailabilityService;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.ICOICheckAvailabilityListener;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.HttpUtils;
import com.zenmeren.commons.utils.IOUtils;
import com.zenmeren.commons.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CDSManager {

	/**
	 * 240000 ms is four minutes. Example: with a last check at 0 ms, a call at 100000 ms reuses
	 * the cached limit; at 240000 ms the difference equals this value, so the >= test sends a new
	 * request.
	 */
	private static final int CHECK_DIFF_TIME_MILISECONDS = 240000;
	private LoginManager loginManager;
	private Context context;
	/**
	 * Time of the last check whose outcome may be reused; null forces the next call to contact the
	 * server. It is set after a NORMAL or an unsuccessful result and cleared after either blocked
	 * status.
	 */
	private Date lastCheck;
	/**
	 * Limit from the last stored check. It is passed to the listener when a check is skipped or
	 * throws, and it stays null until a check has stored a value, so the listener can receive
	 * null.
	 */
	private Integer lastCheckLimitPublications;

	public CDSManager(Context context) {
		this.context = context;
		// Each CDSManager owns its own LoginManager, which shows and dismisses the credentials
		// dialog.
		this.loginManager = new LoginManager();
	}
	
	/**
	 * Resolvemos la aplicación y devolvemos el ID en caso de éxito
	 * @param shareToken token compartido de la aplicación
	 * @param listener interfaz para comunicar el resultado
	 */
	public void resolveApplication(String shareToken, ICDSResolveApplicationListener listener) {
		doResolveApplication(shareToken, listener);
	}
	
	/**
	 * Obtenemos la información de la biblioteca, se usará para obtener obtener el cacheId.
	 */
	public void retrieveLibraryInfo(final LibraryLoadInfo libraryLoadInfo, final ICDSRetrieveLibraryInfoListener listener) {
		// Stored credentials for this library skip the dialog. Otherwise the dialog collects them
		// and the request runs with what the user typed; those credentials are saved only after
		// the library XML parses and is not an error result.
		if(getCurrentUsername(libraryLoadInfo)!=null && getCurrentPassword(libraryLoadInfo)!=null) {
			doRetrieveLibraryInfo(libraryLoadInfo, getCurrentUsername(libraryLoadInfo), getCurrentPassword(libraryLoadInfo), listener);
		} else {
			loginManager.showLogin(context, libraryLoadInfo.getCachedLibrary(), new ILoginManagerListener() {
				
				@Override
				public void loginWithUsername(String username, String password) {
					doRetrieveLibraryInfo(libraryLoadInfo, username, password, listener);
				}
				
				@Override
				public void loginCancelled() {
					// Cancelling closes the dialog and notifies the listener; no request is made.
					loginManager.dismissDialog(false);
					listener.libraryInfoCancelledLogin();
				}
			});
		}
	}
	
	
	/**
	 * Comprobamos si tenemos un usuario/password válido para aplicación y obtenemos los ids de publicación.
	 * Si no lo es, lanzamos el diálogo de login para pedir usuario/password.
	 * @param libraryLoadInfo info de la librería con el id de aplicación ya resuelto
	 */
	public void retrieveValidApplicationPublicationIds(final LibraryLoadInfo libraryLoadInfo, boolean useDefaultUser, final ICDSValidApplicationPublicationsListener listener) {		
		// The branches are tried in order. First come stored credentials while online. Next comes
		// default-user access with null credentials, when the caller allows it and the library is
		// flagged for it. Then comes the offline case with a fully downloaded cached library.
		// Every other case shows the login dialog, including being offline without a complete
		// library.
		boolean hasConnection = NetworkUtils.isNetworkAvailable(context);
		if(hasConnection && getCurrentUsername(libraryLoadInfo)!=null && getCurrentPassword(libraryLoadInfo)!=null){
			doRetrieveValidApplicationPublicationIds(libraryLoadInfo, getCurrentUsername(libraryLoadInfo), getCurrentPassword(libraryLoadInfo), listener);
		} else if(hasConnection && useDefaultUser && libraryLoadInfo.isCdsUsesDefaultUsername()){
			//Usamos el usuario/password por defecto
			doRetrieveValidApplicationPublicationIds(libraryLoadInfo, null, null, listener);
		} else if(!hasConnection && libraryLoadInfo.hasCachedLibrary() && libraryLoadInfo.getCachedLibrary().isCompletelyDownloaded()){
			// The exception callback is reused with a null message to signal this offline case.
			// This differs from the worker's exception path, which passes the TR_ERROR_LOGIN text.
			listener.validApplicationPublicationsExceptionRetrieving(null);//No necesitamos lista si tenemos una completa
		} else {			
			loginManager.showLogin(context, libraryLoadInfo.getCachedLibrary(), new ILoginManagerListener() {
				
				@Override
				public void loginWithUsername(String username, String password) {
					doRetrieveValidApplicationPublicationIds(libraryLoadInfo, username, password, listener);
				}

				@Override
				public void loginCancelled() {
					loginManager.dismissDialog(false);
					listener.validApplicationPublicationsCancelledLogin();
				}
			});			
		}		
	}
	
	/**
	 * Comprobamos si tenemos un usuario/password válido para aplicación y obtenemos los ids de publicación. (Reintentos).
	 */
	public void retrieveValidApplicationPublicationIdsWithUsernameAndPassword(LibraryLoadInfo libraryLoadInfo, String username, String password, ICDSValidApplicationPublicationsListener listener) {
		// Used for retries with credentials gathered elsewhere. It skips the network and
		// stored-credential checks and goes straight to the request.
		doRetrieveValidApplicationPublicationIds(libraryLoadInfo, username, password, listener);
	}	
	
	/**
	 * Realizamos la comprobación de dispobibilidad de la aplicación
	 */
	public void checkAppAvailability(final LibraryLoadInfo libraryLoadInfo, final ICOICheckAvailabilityListener listener) {
		// The whole check runs on a new thread, so every availability callback arrives off the
		// caller's thread.
		Thread t = new Thread() {			
			@Override
			public void run() {
				try {
					if(NetworkUtils.isNetworkAvailable(context)){ //If there is network connection, do check
						Date now = new Date();
						// Only a first call, or one at least CHECK_DIFF_TIME_MILISECONDS after the
						// last stored check, contacts the server. Otherwise the previous limit is
						// replayed.
						if(lastCheck==null || (now.getTime()-lastCheck.getTime())>=CHECK_DIFF_TIME_MILISECONDS) {					
							COICheckAvailabilityService service = new COICheckAvailabilityService();
							COICheckAvailabilityResult result = service.checkApplication(libraryLoadInfo.getLibraryId());
							if(result.isSuccess()) {						
								if(COICheckAvailabilityResultStatusType.NORMAL.equals(result.getStatus())) { //Si todo ok
									lastCheck = new Date();
									lastCheckLimitPublications = result.getLimitPublications();
									listener.applicationAvailableWithLimitPublications(result.getLimitPublications());
								} else if(COICheckAvailabilityResultStatusType.UPDATES_BLOCKED.equals(result.getStatus())) { //Si se bloquean actualizaciones
									//Hacemos el checksum
									lastCheck = null;
									// lastCheck was cleared just above, so the next call checks
									// again instead of replaying a stale limit. The result's code
									// is compared with an MD5 of the remote library file.
									doCheckAvailabilityWithCode(libraryLoadInfo, result.getCode(), listener, result.getErrorMessage());
								} 
								if(COICheckAvailabilityResultStatusType.COMPLETELY_BLOCKED.equals(result.getStatus())) { //Si se bloquea por completo
									lastCheck = null;
									listener.applicationCompletelyBlocked(result.getErrorMessage());
								}				
							} else {
								// An unsuccessful response is treated like NORMAL: the app is
								// reported available with whatever limit the result carries, and
								// this outcome is throttled too.
								lastCheck = new Date();
								lastCheckLimitPublications = result.getLimitPublications();
								listener.applicationAvailableWithLimitPublications(result.getLimitPublications());
							}
						} else {
							listener.applicationAvailableWithLimitPublications(lastCheckLimitPublications);
						}
					} else { //No connection, so consider the application available with all publications
						listener.applicationAvailableWithLimitPublications(null);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception falls back to the last stored limit, which is null if no check
					// has stored one yet.
					listener.applicationAvailableWithLimitPublications(lastCheckLimitPublications);
				}				
			}
			
			// Downloads the file at the library's remote path and compares its MD5 with the code
			// from the availability service. A mismatch reports blocked updates. A match, a null
			// digest, a non-200 status or any exception reports the app available with no limit.
			private void doCheckAvailabilityWithCode(LibraryLoadInfo libraryLoadInfo, final String code, final ICOICheckAvailabilityListener listener, String errorMessage) {
				HttpGet request = HttpUtils.createDefaultGet(libraryLoadInfo.getRemotePath());
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// Adds the gzip Accept-Encoding header. The body is unwrapped below only when
					// the server declares gzip, so both plain and compressed responses work.
					AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);					
					HttpResponse response = httpClient.execute(request);
					int status = response.getStatusLine().getStatusCode();
					if(status==HttpStatus.SC_OK){
						InputStream is = null;
						Header contentEncoding = response.getFirstHeader("Content-Encoding");
						if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
							is = AndroidHttpClient.getUngzippedContent(response.getEntity());
						}  else {
							is = response.getEntity().getContent();
						}
						String md5 = MD5Utils.calculateMD5(is);
						//Si venía algún md5
						if(md5!=null && !md5.toUpperCase().equals(code.toUpperCase())) {
							listener.applicationUpdatesBlocked(errorMessage);							
						} else {
							listener.applicationAvailableWithLimitPublications(null);
						}
					} else {
						listener.applicationAvailableWithLimitPublications(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.applicationAvailableWithLimitPublications(null);
				}
			}
		};
		t.start();		
	}
	
	/************************************************************************************************************************************************************************************************************************************************************
	 *  Métodos privados para procesamiento de tareas
	 */
	
	/**
	 * Obtenemos la librería para la aplicación y el usuario/password pasados.
	 * @param libraryLoadInfo contiene la info de la librería
	 */
	private void doRetrieveLibraryInfo(final LibraryLoadInfo libraryLoadInfo, final String username, final String password, final ICDSRetrieveLibraryInfoListener listener) {
		// Downloads into a .tmp sibling of the library XML and then validates it in a second step.
		// The real library file is replaced only after the parse succeeds and the root element is
		// not an error result.
		Thread t = new Thread() {
			public void run() {
				RetrieveLibraryInfoResult result = null;
				File libraryXMLTmpFile = null;
				try {
					CDSRetrieveLibraryInfoService service = new CDSRetrieveLibraryInfoService();
					result = service.retrieveLibraryInfo(libraryLoadInfo, username, password);
					if(result.isSuccess()) {						
						//Si todo ok, guardamos el xml en local (library.xml.tmp), parseamos y devolvemos.
						libraryXMLTmpFile = new File(libraryLoadInfo.getLibraryXMLFile().getAbsolutePath()+".tmp");
						if (!libraryXMLTmpFile.getParentFile().exists()) {
							// A false return from mkdirs counts as an error only if the directory
							// still does not exist. This covers the directory being created by
							// someone else between the two checks.
							if (!libraryXMLTmpFile.getParentFile().mkdirs() && !libraryXMLTmpFile.getParentFile().exists()){
								listener.libraryInfoErrorRetrieving(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
								return;
							}
						}
						// try-with-resources closes both streams even when the copy throws. The
						// exception then reaches the catch below, which passes its message to the
						// listener.
						try (InputStream is = result.getInputStream(); FileOutputStream fos = new FileOutputStream(libraryXMLTmpFile)) {
							IOUtils.copyStream(is, fos);
						}
					} else {
						listener.libraryInfoErrorRetrieving(result.getErrorMessage());
						return;
					}				
				} catch (Exception e) {
					e.printStackTrace();
					listener.libraryInfoErrorRetrieving(e.getMessage());
					return;
				}
				// Reached only when the temp file was written; every earlier failure has already
				// notified the listener and returned.
				try {
					//Parseamos el xml temporal a ver si está ok.
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setNamespaceAware(true);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(libraryXMLTmpFile);
					Element docElement = document.getDocumentElement();
					//Si es un result, hay error
					if(docElement.getNodeName().equals("result")) {						
						listener.libraryInfoErrorRetrieving(docElement.getAttribute("message"));
						return;
					}
					//Si todo fué bien, movemos el .tmp a library.xml
					File libraryXMLFile = libraryLoadInfo.getLibraryXMLFile();
					// Credentials are stored only after the move, so a move that throws lands in
					// the catch without saving them.
					FileUtils.moveFile(libraryXMLTmpFile, libraryXMLFile);
					
					setCurrentUsername(username, libraryLoadInfo);
					setCurrentPassword(password, libraryLoadInfo);
					listener.libraryInfoRetrieved(document);					
				} catch (Exception e) {
					try {
						e.printStackTrace();
						// Deletes the rejected temp file. If even that throws, the inner catch
						// still gives the listener an error callback.
						libraryXMLTmpFile.delete();
						listener.libraryInfoErrorRetrieving(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
					} catch (Exception e2) {
						e2.printStackTrace();
						listener.libraryInfoErrorRetrieving(e2.getMessage());
					}					
				}
			}
		};
		t.start();		
	}
	
	/**
	 * Obtenemos la lista de ids de publicaciones validas para aplicación con la libraryLoadInfo, usuario y password pasados.
	 * @param libraryLoadInfo info de la librería
	 * @param username usuario para validar
	 * @param password password para validar
	 */
	private void doRetrieveValidApplicationPublicationIds(final LibraryLoadInfo libraryLoadInfo, final String username, final String password, final ICDSValidApplicationPublicationsListener listener) {
		// Sends the password through libraryLoadInfo.processPassword but caches the raw one.
		// Stored credentials are therefore processed again on every later request.
		Thread t = new Thread() {
			public void run() {
				try {
					CDSValidApplicationPublicationsService service = new CDSValidApplicationPublicationsService();
					CDSValidApplicationPublicationsResult result = service.retrieveValidApplicationPublications(libraryLoadInfo, username, libraryLoadInfo.processPassword(password));
					if(result.isSuccess()) {
						setCurrentUsername(username, libraryLoadInfo);
						setCurrentPassword(password, libraryLoadInfo);
						// Credentials are cached before the listener is notified, so a listener
						// that calls back into this manager already finds them stored.
						listener.validApplicationPublicationsRetrievedWithFullAccess(result.getPublicationInfos(), result.isFullAccess());
					} else {
						listener.validApplicationPublicationsErrorRetrieving(result.getErrorMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					// Every exception, from the network or from parsing, is reported with the
					// generic TR_ERROR_LOGIN text rather than the exception's own message.
					listener.validApplicationPublicationsExceptionRetrieving(I18nUtils.getTranslatedResource(R.string.TR_ERROR_LOGIN));
				}
			}
		};
		t.start();
	}	
	
	/**
	 * Obtenemos el ID de aplicación dado un token compartido de aplicación
	 * @param shareToken token compartido de aplicación
	 * @param listener listener para comunicar el éxito, error
	 */
	private void doResolveApplication(final String shareToken, final ICDSResolveApplicationListener listener) {
		// On success the listener gets the application ID together with the manager URL and the
		// CDS config URL. On failure it gets the service's message or the exception's message.
		Thread t = new Thread() {
			public void run() {
				try {
					CDSResolveApplicationService service = new CDSResolveApplicationService();
					CDSResolveApplicationResult result = service.resolveApplication(shareToken);
					if(result.isSuccess()) {
						listener.applicationResolved(result.getApplicationId(), result.getApplicationManagerUrl(), result.getCdsConfigUrl());
					} else {
						listener.applicationResolvedWithError(result.getErrorMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.applicationResolvedWithError(e.getMessage());
				}
			}
		};
		t.start();
	}
	
	//Getters y setters
	public String getCurrentUsername(LibraryLoadInfo libraryLoadInfo) {
		// Credentials live in the shared application cache, keyed by library ID. Every CDSManager
		// instance, and every LibraryLoadInfo with the same ID, therefore sees the same values.
		return COInteractiveViewerApplicationCache.getInstance().getCurrentUsernameForLibraryId(libraryLoadInfo.getLibraryId());
	}
	public String getCurrentPassword(LibraryLoadInfo libraryLoadInfo) {
		return COInteractiveViewerApplicationCache.getInstance().getCurrentPasswordForLibraryId(libraryLoadInfo.getLibraryId());
	}
	
	public void setCurrentUsername(String username, LibraryLoadInfo libraryLoadInfo) {
		COInteractiveViewerApplicationCache.getInstance().setCurrentUsernameForLibraryId(username, libraryLoadInfo.getLibraryId());
	}
	public void setCurrentPassword(String password, LibraryLoadInfo libraryLoadInfo) {
		COInteractiveViewerApplicationCache.getInstance().setCurrentPasswordForLibraryId(password, libraryLoadInfo.getLibraryId());
	}
}
