/*
 * Callbacks raised when sign-up, sign-in or forgot-password is chosen.
 */
package com.velreria.wealthdragons.interfaces;

public interface LoginFragmentChangingListener {
    void onSignUpClicked();
    void onSignInClicked();
    void onForgotPasswordClicked();
}
