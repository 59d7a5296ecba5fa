/*
 * Wraps one Retrofit call so that subclasses only decode the body. enqueue stores the listener and
 * starts the call, and the Retrofit callbacks send successful HTTP replies through parseResponse
 * to onSuccess and everything else to onFailure. The listener is shared state set only by enqueue,
 * and results that arrive with no listener set are dropped.
 */
package ergo.common.backend;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

public abstract class Request<T> implements Callback<ResponseBody> {

    private Call<ResponseBody> call;
    private ResponseListener<T> listener;

    public Request(Call<ResponseBody> call) {
        this.call = call;
    }

    public void enqueue(ResponseListener<T> listener) {
        this.listener = listener;
        call.enqueue(this);
    }

    /**
     * Further cancel calls are ignored once the call is already canceled.
     */
    public void cancel() {
        if (call.isCanceled()) return;
        call.cancel();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Non-2xx status codes never reach parseResponse; they are logged with the request URL and
        // reported as an HttpException that wraps the response.
        if (response.isSuccessful()) {
            try {
                T result = parseResponse(response);
                if (listener != null) listener.onSuccess(result);
            } catch (IOException e) {
                if (listener != null) listener.onFailure(e);
            }
        } else {
            Timber.v("Call %s", call.request().url().toString());
            if (listener != null) listener.onFailure(new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (listener != null) listener.onFailure(t);
    }

    protected abstract T parseResponse(Response<ResponseBody> response) throws IOException;
}
