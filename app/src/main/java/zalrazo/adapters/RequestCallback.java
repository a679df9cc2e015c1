/*
 * Receives AsyncAdapter's outcome; with isError true, result is null unless cancelled.
 */
package zalrazo.adapters;

public interface RequestCallback<T> {
    void onComplete(T result, boolean isError);
}
