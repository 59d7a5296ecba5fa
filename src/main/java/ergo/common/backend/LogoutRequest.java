/*
 * Reads a logout reply as a success flag: the boolean under data.success becomes the result handed
 * to the Request listener.
 */
package ergo.common.backend;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class LogoutRequest extends Request<Boolean> {

    public LogoutRequest(Call<ResponseBody> call) {
        super(call);
    }

    /**
     * Every problem ends as false rather than as a failure: no body, no data object, or malformed
     * JSON, which is logged. An absent success key also gives false through optBoolean.
     */
    @Override
    protected Boolean parseResponse(Response<ResponseBody> response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) return false;
        String string = body.string();
        try {
            JSONObject object = new JSONObject(string);
            JSONObject data = object.optJSONObject("data");
            if (data == null) return false;
            return data.optBoolean("success");
        } catch (JSONException e) {
            Timber.e(e);
            return false;
        }
    }
}
