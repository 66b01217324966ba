// Readable alias of com.koushikdutta.async.http.AsyncHttpResponse (AndroidAsync 2.1.9), kept with its request.
package unnamed;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.AsyncHttpResponse;

public class AsyncResponse {
    final AsyncHttpRequest mRequest;
    final AsyncHttpResponse mResponse;

    AsyncResponse(AsyncHttpRequest request, AsyncHttpResponse response) {
        mRequest = request;
        mResponse = response;
    }
}
