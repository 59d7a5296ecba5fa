/*
 * Turns the raw body of a getBanner reply into a Banner by reading the JSON object under its data
 * key, inside the shared Request callback flow.
 */
package ergo.common.backend;

import ergo.common.backend.model.Banner;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BannerRequest extends Request<Banner> {

    public BannerRequest(Call<ResponseBody> call) {
        super(call);
    }

    /**
     * A missing body or a missing data object gives null to the listener's onSuccess. Malformed
     * JSON is rethrown as IOException, which Request reports through onFailure.
     */
    @Override
    protected Banner parseResponse(Response<ResponseBody> response) throws IOException {
        ResponseBody body = response.body();
        if (body != null) {
            String string = body.string();
            try {
                JSONObject object = new JSONObject(string);
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    return Banner.from(data);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        return null;
    }
}
