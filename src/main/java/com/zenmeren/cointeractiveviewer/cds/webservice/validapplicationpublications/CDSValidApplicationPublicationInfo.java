package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

public class CDSValidApplicationPublicationInfo {

    public CDSValidApplicationPublicationInfo(String text, boolean flag) {
    }
}
