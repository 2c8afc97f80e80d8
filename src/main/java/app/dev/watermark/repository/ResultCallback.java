package app.dev.watermark.repository;

/**
 * Async result: either one success value or an error message string.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String error);
}
