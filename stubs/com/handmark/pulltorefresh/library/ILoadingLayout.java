// Stand-in for the pull-to-refresh library's ILoadingLayout (the library is not served as a
// jar): the texts shown by the header or footer of a PullToRefreshBase.
package com.handmark.pulltorefresh.library;

/**
 * Declares only the label setters; the library's interface also has setLoadingDrawable and
 * setTextTypeface.
 */
public interface ILoadingLayout {

    /** Shown while pulling, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown while refreshing. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Shown once the pull is far enough that letting go refreshes. */
    void setReleaseLabel(CharSequence releaseLabel);

    /** A second, smaller line (e.g. the time of the last refresh); empty hides it. */
    void setLastUpdatedLabel(CharSequence label);
}
