package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

public class CDSResolveApplicationService {

    public CDSResolveApplicationService() {
    }

    public CDSResolveApplicationResult resolveApplication(String text) {
        return null;
    }
}
