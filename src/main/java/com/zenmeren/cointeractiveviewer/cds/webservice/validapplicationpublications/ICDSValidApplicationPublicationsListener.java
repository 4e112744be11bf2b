package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

import java.util.ArrayList;

/**
 * Callbacks reporting the outcome of a valid-publications request: success with access level,
 * server error, exception, or cancelled login.
 */
public interface ICDSValidApplicationPublicationsListener 
{
	public void validApplicationPublicationsRetrievedWithFullAccess(ArrayList<CDSValidApplicationPublicationInfo> validApplicationPublicationIds, boolean fullAccess);
	public void validApplicationPublicationsErrorRetrieving(String error);
	public void validApplicationPublicationsExceptionRetrieving(String exceptionMessage);
	public void validApplicationPublicationsCancelledLogin();
}
