/*
 * Fonts reach views on two paths. FontFactory handles dotted class names and the four-argument
 * onCreateView handles plain tags, and both end in applyFont. applyFont picks a path, gets the
 * font through the cached load, and sets it while keeping the view's style. The public constructor
 * creates the cache and the factory, and the private one passes both on to every clone.
 */
package com.VELVEVIA.zalvaria.calligraphy;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * LayoutInflater that sets an asset font on each TextView it creates: the font named by the
 * view's font attribute, else the default from CalligraphyConfig. Framework views (short tag
 * names) pass through onCreateView; views named by their full class name are created by a
 * factory, which clones of this inflater share. A font that cannot be loaded leaves the view's
 * typeface as it was.
 */
class CalligraphyLayoutInflater extends LayoutInflater {

    private static final String TAG = "Calligraphy";

    /**
     * The packages are tried in this order for a short tag, so "TextView" resolves to
     * android.widget.TextView on the first pass. A name found in none of them falls back to the
     * base class.
     */
    private static final String[] sClassPrefixList = {
        "android.widget.",
        "android.webkit.",
        "android.app."
    };

    /**
     * Loaded fonts by asset path, shared by an inflater and its clones (one activity); a path
     * that failed to load maps to null.
     */
    private final Map<String, Typeface> mTypefaces;

    /** Makes the first inflater of a context, with a new font cache and the factory. */
    CalligraphyLayoutInflater(LayoutInflater original, Context newContext) {
        // setFactory2 may be called only once per inflater. Clones inherit the factory through the
        // copying super constructor, which is why only this constructor sets it.
        super(original, newContext);
        mTypefaces = new HashMap<String, Typeface>();
        setFactory2(new FontFactory());
    }

    /** Makes a clone, which keeps the original's factory and font cache. */
    private CalligraphyLayoutInflater(CalligraphyLayoutInflater original, Context newContext) {
        super(original, newContext);
        mTypefaces = original.mTypefaces;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new CalligraphyLayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : sClassPrefixList) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return super.onCreateView(name, attrs);
    }

    @Override
    public View onCreateView(Context viewContext, View parent, String name, AttributeSet attrs)
            throws ClassNotFoundException {
        // Builds the view through the base class and then sets the font on the result.
        View view = super.onCreateView(viewContext, parent, name, attrs);
        applyFont(viewContext, view, attrs);
        return view;
    }

    /**
     * Creates the views given by full class name (the app's own widgets); short names are left
     * to the inflater, and so is the fragment tag.
     */
    private class FontFactory implements LayoutInflater.Factory2 {

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // A short tag returns null so that the inflater handles it with the prefix search. For
            // example, "TextView" goes there, while "a.b.MyLabel" is built here.
            if (name.indexOf('.') == -1) {
                return null;
            }
            View view;
            try {
                // A null prefix makes createView treat the name as the full class name. A class
                // that cannot be found returns null, which leaves the view to the inflater.
                view = createView(context, name, null, attrs);
            } catch (ClassNotFoundException e) {
                return null;
            }
            applyFont(context, view, attrs);
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }

    void applyFont(Context context, View view, AttributeSet attrs) {
        if (!(view instanceof TextView)) {
            return;
        }
        String fontPath = null;
        // A zero attribute id means no per-view attribute is configured. In that case the layout
        // attributes are not read and only the default path can apply.
        int attrId = CalligraphyConfig.getAttrId();
        if (attrs != null && attrId != 0) {
            // recycle returns the TypedArray to its pool, so it must come after getString.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attrId });
            fontPath = a.getString(0);
            a.recycle();
        }
        // The per-view path wins over the default. A view naming "fonts/b.ttf" gets that font, a
        // view with no attribute gets the default, and when both are empty the view is left alone.
        if (TextUtils.isEmpty(fontPath)) {
            fontPath = CalligraphyConfig.getFontPath();
        }
        if (TextUtils.isEmpty(fontPath)) {
            return;
        }
        Typeface typeface = load(context.getAssets(), fontPath);
        if (typeface == null) {
            return;
        }
        TextView textView = (TextView) view;
        Typeface old = textView.getTypeface();
        // Passing the old style keeps bold or italic from the layout. setTypeface can synthesize a
        // style that the font file lacks.
        textView.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
    }

    private Typeface load(AssetManager assets, String path) {
        synchronized (mTypefaces) {
            // Uses containsKey rather than a null check, so a path that failed once is not retried
            // for every view.
            if (mTypefaces.containsKey(path)) {
                return mTypefaces.get(path);
            }
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(assets, path);
            } catch (Exception e) {
                Log.w(TAG, "font " + path + " not loaded, keeping the default: " + e);
            }
            mTypefaces.put(path, typeface);
            return typeface;
        }
    }
}
