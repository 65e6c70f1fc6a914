/*
 * Callback with a single argument-free method that signals an operation succeeded.
 */
package com.quasatro.youbo.presenter.doPresenter;

public interface TBBSimpleListener {
    void onSuccess();
}
