/*
 * Extends the task callback with onClosing, a second hook for closing.
 */
package com.zalvonex.dometcorse.scene.AccountCreation;

public interface MyKeyboardManagerListener extends MyEditTextManagerListener {
    @Override
    void task();
    void onClosing();
}
