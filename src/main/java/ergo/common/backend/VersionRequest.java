/*
 * Turns the raw body of a getVersion reply into a Version by reading the JSON object under its
 * data key, inside the Request callback flow.
 */
package ergo.common.backend;

import ergo.common.backend.model.Version;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class VersionRequest extends Request<Version> {
    public VersionRequest(Call<ResponseBody> call) {
        super(call);
    }

    /**
     * A null result means there was no body or no data object. Malformed JSON surfaces as an
     * IOException, which Request turns into onFailure.
     */
    @Override
    protected Version parseResponse(Response<ResponseBody> response) throws IOException {
        ResponseBody body = response.body();
        if (body != null) {
            String string = body.string();
            try {
                JSONObject object = new JSONObject(string);
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    return Version.from(data);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        return null;
    }
}
