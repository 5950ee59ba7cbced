package com.lanrato.riversdk.global.login.view;

/**
 * The login screens' host, as LoginPresenter drives it.
 */
public interface ILoginContentView {
    void showLoginView();

    void showRegisterView();

    void showEmailLoginView();

    void showPhoneLoginView();

    void onBackPressed();
}
