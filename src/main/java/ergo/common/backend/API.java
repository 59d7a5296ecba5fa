/*
 * Declares the Retrofit endpoints for the backend. Each call picks its server action through the
 * action query parameter and returns the raw body, which the Request subclasses parse.
 */
package ergo.common.backend;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface API {

    @GET("?action=getVersion&os=android")
    Call<ResponseBody> getVersion();

    @GET("?action=getBanner")
    Call<ResponseBody> getBanner();

    @GET("?action=logout")
    Call<ResponseBody> logout(@Header("User-Agent") String userAgent, @Header("Cookie") String cookie,
                              @Query("token") String token);
}
