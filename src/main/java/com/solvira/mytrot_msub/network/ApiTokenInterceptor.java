/*
 * Adds an api-token header to every outgoing request: a SHA-256 hash of a fixed prefix, the
 * current member number and the time rounded down to 100 seconds, written as uppercase hex.
 */
package com.solvira.mytrot_msub.network;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiTokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        {
            // Seconds since the epoch; for example 1234567 becomes 1234500 on the next line, so
            // every request within the same 100-second window carries the same token.
            long time = System.currentTimeMillis() / 1000;
            // round the timestamp down to a 100-second window
            long time10s = time - time % 100;
            String small = "YOUR_API_TOKEN_SALT" + "_" + APIClient._member_no + "_" + time10s;
            byte[] byte_hash = null;
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.reset();
                // getBytes uses the platform default charset.
                byte_hash = md.digest(small.getBytes());
            } catch (NoSuchAlgorithmException e) {
            }

            String str = "";
            // A BigInteger with signum 1 reads the hash as non-negative, and the width of 64 (32
            // bytes times 2) keeps leading zero bytes as zeros; if SHA-256 is unavailable, the
            // header value is empty.
            if (byte_hash != null)
                str = String.format("%0" + (byte_hash.length * 2) + "X", new BigInteger(1, byte_hash));


            builder.header("api-token", str);
        }
        request = builder.build();
        return chain.proceed(request);
    }
}
