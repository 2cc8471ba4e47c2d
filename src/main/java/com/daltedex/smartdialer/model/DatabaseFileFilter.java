/*
 * Accepts only files named exactly 1000.db or 1100.db; StartupVerifier uses it to delete those
 * databases.
 */
package com.daltedex.smartdialer.model;

import java.io.File;
import java.io.FileFilter;

final class DatabaseFileFilter implements FileFilter
{
    @Override
    public boolean accept(File pathname)
    {
        String name = pathname.getName();
        return name != null ? (name.equals("1000.db") || name.equals("1100.db")) : false;
    }
}
