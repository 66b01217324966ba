// Readable alias of com.koushikdutta.async.http.AsyncHttpGet (AndroidAsync 2.1.9), whose headers are a Headers.
package unnamed;

import android.net.Uri;

import com.koushikdutta.async.http.AsyncHttpRequest;

public class AsyncHttpGet extends AsyncHttpRequest {

    public AsyncHttpGet(String uri) {
        super(Uri.parse(uri), com.koushikdutta.async.http.AsyncHttpGet.METHOD, new Headers());
        setDefaultHeaders(getHeaders(), getUri());
    }

    @Override
    public Headers getHeaders() {
        return (Headers) super.getHeaders();
    }
}
