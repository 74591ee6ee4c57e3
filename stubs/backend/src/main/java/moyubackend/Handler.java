// Backend stand-in (the app's own server can't be had): one route's handler. It returns the envelope's
// `data` (any Gson-serialisable object, or null) or throws ApiError for an error answer.
package moyubackend;

public interface Handler {
    Object handle(Req r) throws Exception;
}
