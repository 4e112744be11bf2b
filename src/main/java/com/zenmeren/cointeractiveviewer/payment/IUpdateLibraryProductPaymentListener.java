/*
 * Callbacks for refreshing a library's payment information, reporting success or error with that
 * library.
 */
package com.zenmeren.cointeractiveviewer.payment;

import com.zenmeren.cointeractiveviewer.model.library.Library;

public interface IUpdateLibraryProductPaymentListener {

    void errorUpdatingLibraryPaymentInfo(Library library);

    void successUpdatingLibraryPaymentInfo(Library library);
}
