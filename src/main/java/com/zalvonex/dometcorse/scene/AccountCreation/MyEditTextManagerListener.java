/*
 * Single-method callback whose task runs an action chosen by the implementer.
 */
package com.zalvonex.dometcorse.scene.AccountCreation;

public interface MyEditTextManagerListener {
    void task();
}
