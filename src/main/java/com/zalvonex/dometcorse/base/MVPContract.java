/*
 * Empty marker interfaces that type the views and the presenters bound to them.
 */
package com.zalvonex.dometcorse.base;

public interface MVPContract
{
    interface MVPView
    {
    }

    interface MVPPresenter<V extends MVPView>
    {
    }
}
