/*
 * The kinds of web content a catalog can be marked with.
 */
package com.zenmeren.cointeractiveviewer.model.library;

public enum CatalogWebType {
    FACEBOOK, GOOGLE_MAPS, HTML, TWITTER, WEBZIP
}
