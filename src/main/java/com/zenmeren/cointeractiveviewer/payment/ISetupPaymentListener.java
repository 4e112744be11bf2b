/*
 * Callbacks reporting only whether payment setup succeeded or failed, without details.
 */
package com.zenmeren.cointeractiveviewer.payment;

public interface ISetupPaymentListener {

    void errorInSetup();

    void successSetup();
}
