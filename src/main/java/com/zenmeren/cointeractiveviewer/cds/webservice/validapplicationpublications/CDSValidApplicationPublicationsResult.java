/*
 * Holds the outcome of a valid-publications request: a success flag, an error message, a
 * full-access flag and the publication list. The static factories preset the flags for each case,
 * and the parser fills in the list afterwards.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

import java.util.ArrayList;

/**
 * Until set, fullAccess is false and errorMessage and publicationInfos are null. A success result
 * may still have a null list if nothing sets it.
 */
public class CDSValidApplicationPublicationsResult 
{
	private boolean success;
	private String errorMessage;
	private boolean fullAccess;
	private ArrayList<CDSValidApplicationPublicationInfo> publicationInfos;
	
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isFullAccess() {
		return fullAccess;
	}

	public void setFullAccess(boolean fullAccess) {
		this.fullAccess = fullAccess;
	}

	public ArrayList<CDSValidApplicationPublicationInfo> getPublicationInfos() {
		return publicationInfos;
	}

	public void setPublicationInfos(
			ArrayList<CDSValidApplicationPublicationInfo> publicationInfos) {
		this.publicationInfos = publicationInfos;
	}

	public static CDSValidApplicationPublicationsResult createSuccessResult()
	{
		CDSValidApplicationPublicationsResult result = new CDSValidApplicationPublicationsResult();
		result.setSuccess(true);
		
		return result;
	}
	
	/**
	 * Differs from createSuccessResult only in presetting fullAccess to true.
	 */
	public static CDSValidApplicationPublicationsResult createSuccessResultWithFullAccess()
	{
		CDSValidApplicationPublicationsResult result = new CDSValidApplicationPublicationsResult();
		result.setSuccess(true);
		result.setFullAccess(true);
		
		return result;
	}
	
	/**
	 * Leaves fullAccess false and publicationInfos null. The message is stored as given, even when
	 * it is null.
	 */
	public static CDSValidApplicationPublicationsResult createErrorResultWithMessage(String errorMessage)
	{
		CDSValidApplicationPublicationsResult result = new CDSValidApplicationPublicationsResult();
		result.setSuccess(false);
		result.setErrorMessage(errorMessage);
		return result;
	}

}
