/*
 * Shows the downloaded catalogs of one library in a grid and lets the user open or delete them.
 * The library comes from the LibraryLoadInfo passed as an intent extra and feeds a
 * DownloadsListAdapter that is created on the first refresh and reused afterwards. Tapping an item
 * records a tracker event and opens the catalog through LibraryOpenUtils. The adapter calls back
 * into onDownloadDeleted, which archives the catalog and rebuilds the list. While resumed, the
 * activity registers itself as the application's current activity and clears that on pause.
 */
package com.zenmeren.cointeractiveviewer.activities.downloads;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.downloads.adapter.DownloadsListAdapter;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;
import com.zenmeren.commons.i18n.I18nUtils;

public class DownloadsListActivity extends ActionBarBaseActivity implements IDownloadDeleteListener {

	public static final int REQUEST_CODE_OPEN_DOWNLOAD_CATALOG_LIST = 2020;
	public static final String EXTRA_LIBRARY_LOAD_INFO = "EXTRA_LIBRARY_LOAD_INFO";

	private GridView m_gvDescargas;
	private ViewGroup m_vgRoot;
	private Library m_Library;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_list);
		
		m_gvDescargas = (GridView) findViewById(R.id.project_list_gridview);
		m_gvDescargas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListAdapter adapter = m_gvDescargas.getAdapter();
				if (adapter != null) {
					// Items are cast straight to LibraryCatalog, and a null item is skipped so
					// nothing is tracked or opened for it.
					LibraryCatalog project = (LibraryCatalog) adapter.getItem(position);	
					if(project != null){

						COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackEvent("PUBLICATION", "VIEW", project.getTitle());
						LibraryOpenUtils.openCatalog(DownloadsListActivity.this, project, false, null);
					}				
				}
			}
		});
		

		m_vgRoot = (ViewGroup) findViewById(R.id.project_list_root);

		setUpButton(true);
		
		// obtener datos de la libreria
		LibraryLoadInfo loadInfo = getIntent().getParcelableExtra(EXTRA_LIBRARY_LOAD_INFO);
		// The extra must be present, because loadInfo is dereferenced without a check; m_Library
		// feeds both the adapter and getCurrentLibrary.
		m_Library = loadInfo.getCachedLibrary();

		// configurar la ActionBar
		configureActionBarAppearance();
		setActionBarTitle(I18nUtils.getTranslatedResource(R.string.TR_DESCARGAS));

	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		COInteractiveViewerApplication.getInstance().setCurrentActivity(this);


		// The grid is repopulated on every return to the foreground, not only on creation.
		refreshData();
		
		m_vgRoot.setBackgroundColor(getThemeListCatalogsBackgroundColor());	

    	COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackScreen("DOWNLOADED_PUBLICATIONS");

	}
	
	@Override
	public void onPause(){
		super.onPause();
		COInteractiveViewerApplication.getInstance().setCurrentActivity(null);
	}

	private void refreshData(){
		// The adapter is created and wired to this listener only on the first call; later calls
		// reuse it and only reload its contents.
		DownloadsListAdapter adapter = (DownloadsListAdapter) m_gvDescargas.getAdapter();
		if (adapter == null){
			adapter = new DownloadsListAdapter(this, m_Library);
			m_gvDescargas.setAdapter(adapter);
			adapter.setListener(this);
		}

		// The contents are repopulated first and the grid is then notified, so it redraws from the
		// reloaded data.
		adapter.populateAdapter();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDownloadDeleted(LibraryCatalog catalog) {
		// The catalog is archived before the refresh so the rebuilt grid reflects the archived
		// state.
		catalog.archive();
		refreshData();
	}


	@Override
	public Library getCurrentLibrary() {
		return m_Library;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// catálogo abierto desde descargas que pide cerrar la librería
		if(requestCode == 1030){
			if(resultCode == CatalogViewerActivity.RESULT_EXIT_CATALOG){
				setResult(resultCode, data);
				finish();
			}
		}
	}
	
}
