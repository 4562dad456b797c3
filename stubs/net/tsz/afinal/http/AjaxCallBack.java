// Stand-in for afinal's AjaxCallBack (afinal is not served by any registry): the answer of a
// FinalHttp request, delivered on the UI thread. The body arrives in onSuccess as a String.
package net.tsz.afinal.http;

/**
 * There are no onStart or onLoading hooks, which afinal's class has.
 */
public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    /**
     * @param t       the cause
     * @param errorNo the HTTP status, or 0 when no answer came
     * @param strMsg  the answer body, or the cause's message when there is no body
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
