/*
 * Builds the car-login call from Rtrofit's service without sending it and reads the OkHttp request
 * Retrofit prepares: a POST whose form body, not its URL, carries the id and password.
 */
package com.miroro.carservice.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    @Test
    public void theCarLoginSendsItsPasswordInTheBodyNotTheUrl() throws Exception {
        Request request = new Rtrofit().createRetrofit().RequestCarLogin("car01", "secret").request();
        assertEquals("POST", request.method());
        assertFalse(request.url().toString().contains("secret"));
        Buffer body = new Buffer();
        // writeTo copies the encoded body into an okio Buffer so it can be read back as UTF-8
        // text.
        request.body().writeTo(body);
        assertEquals("Id=car01&Password=secret", body.readUtf8());
    }
}
