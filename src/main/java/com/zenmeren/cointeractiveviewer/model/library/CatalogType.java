/*
 * The kinds of library catalog; PDF, VIDEO and OTHER are stored as single files.
 */
package com.zenmeren.cointeractiveviewer.model.library;

public enum CatalogType {
    FOLDER, INTELLIGENT_FOLDER, INTERACTIVE, INTERACTIVE_PACKAGE, OTHER, PDF, VIDEO, WEB
}
