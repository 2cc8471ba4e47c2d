/*
 * Base for app models, holding the AppContext2 they were built with.
 */
package com.daltedex.smartdialer.model;

public abstract class BaseAppModel
{
    protected final AppContext2 app;

    public BaseAppModel(AppContext2 app)
    {
        this.app = app;
    }
}
