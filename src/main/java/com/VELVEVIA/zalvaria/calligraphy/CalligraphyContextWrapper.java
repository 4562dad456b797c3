/*
 * Intercepts only the layout-inflater service. Every other system service comes from the wrapped
 * context unchanged.
 */
package com.VELVEVIA.zalvaria.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

/**
 * Wraps an activity's base context so that its LayoutInflater sets the configured asset font on
 * every TextView (and subclass) it inflates. Used from attachBaseContext.
 */
public class CalligraphyContextWrapper extends ContextWrapper {

    private LayoutInflater mInflater;

    public CalligraphyContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // The inflater is built once per wrapper and then reused, so every lookup shares one
            // font cache. Wrapping LayoutInflater.from(getBaseContext()) asks the base context,
            // not this wrapper, so the lookup does not recurse.
            if (mInflater == null) {
                mInflater = new CalligraphyLayoutInflater(LayoutInflater.from(getBaseContext()), this);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }
}
