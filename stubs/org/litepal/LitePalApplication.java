// Stand-in for LitePal's LitePalApplication (the LitePal ORM is not served by any registry).
// An Application that keeps itself as the context the ORM opens its database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /** The running application, or null before its onCreate. */
    public static Context getContext() {
        // Null before onCreate here; LitePal's own getContext throws instead.
        return sContext;
    }
}
