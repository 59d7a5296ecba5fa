/*
 * Receives the outcome of a Request: either the parsed result or the error that stopped it.
 */
package ergo.common.backend;

public interface ResponseListener<T> {

    void onSuccess(T response);

    void onFailure(Throwable t);
}
