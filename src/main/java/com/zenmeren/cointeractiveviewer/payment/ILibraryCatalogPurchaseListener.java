/*
 * Callbacks for the outcome of buying one catalog: success, or an error text.
 */
package com.zenmeren.cointeractiveviewer.payment;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

public interface ILibraryCatalogPurchaseListener {

    void errorPurchase(LibraryCatalog libraryCatalog, String text);

    void successPurchase(LibraryCatalog libraryCatalog);
}
