/*
 * OkHttp interceptor that sets JSON Accept and Content-Type headers on every request, replacing
 * any existing values for those names, and otherwise passes the request on unchanged.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request request = original.newBuilder()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .method(original.method(), original.body()).build();
        return chain.proceed(request);
    }
}
