package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

/**
 * A publication the user may see; recursive publications (folders) take their children with them.
 */
public class CDSValidApplicationPublicationInfo {

    private String publicationId;
    private boolean recursive;

    public CDSValidApplicationPublicationInfo(String publicationId, boolean recursive) {
        this.publicationId = publicationId;
        this.recursive = recursive;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public boolean isRecursive() {
        return recursive;
    }
}
