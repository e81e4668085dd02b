/*
 * Binds the contract screen's protocol types to BasePresenter and adds no behaviour of its own.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.base.BasePresenter;

public class MonContratPresenter<V extends MonContratProtocol.View> extends BasePresenter<V> implements MonContratProtocol.Presenter<V> {

}
