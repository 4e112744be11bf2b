/*
 * Callbacks for a subscription purchase: success, or failure carrying the subscription and an
 * error text.
 */
package com.zenmeren.cointeractiveviewer.payment;

import com.zenmeren.cointeractiveviewer.model.library.LibrarySubscription;

public interface ILibrarySubscriptionPurchaseListener {

    void errorPurchase(LibrarySubscription librarySubscription, String text);

    void successPurchase(LibrarySubscription librarySubscription);
}
