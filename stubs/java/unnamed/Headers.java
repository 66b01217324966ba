// Readable alias of com.koushikdutta.async.http.Headers (AndroidAsync 2.1.9).
package unnamed;

public class Headers extends com.koushikdutta.async.http.Headers {
}
