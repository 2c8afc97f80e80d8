/*
 * Reports the outcome of an asynchronous load as either a result or an error message.
 */
package app.dev.watermark.network.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onError(String message);
}
