/*
 * Callback for resolving a share token: the application's id and URLs, or an error message.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

public interface ICDSResolveApplicationListener {

    void applicationResolved(String applicationId, String applicationManagerUrl, String cdsConfigUrl);

    void applicationResolvedWithError(String errorMessage);
}
