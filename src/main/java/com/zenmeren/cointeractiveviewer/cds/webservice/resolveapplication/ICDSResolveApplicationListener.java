package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

public interface ICDSResolveApplicationListener {

    void applicationResolved(String text, String text2, String text3);

    void applicationResolvedWithError(String text);
}
