/*
 * Receives the outcome of a login: cancelled, or a username and password.
 */
package com.zenmeren.cointeractiveviewer.login;

public interface ILoginManagerListener {

    void loginCancelled();

    void loginWithUsername(String username, String password);
}
