/*
 * Declares an HTTP connection. The request is set up through setRequestMethod and
 * setRequestProperty. The response is read through getResponseCode, getResponseMessage and the
 * getHeaderField family, and the URL parts come from getUrl, getHost, getFile and getRef. Because
 * it extends ResourceInfo, and through it DuplexStream, every implementation also supplies input
 * and output streams and release.
 */
package n7710.javax.microedition.connection;

import java.io.IOException;

/**
 * HTTP connection with request and response accessors and status code constants.
 */
public interface HttpConnection extends ResourceInfo {

    /**
     * These are declared without public but are still public, static and final, as every interface
     * field is.
     */
    static final String STRING_1 = "";
    static final String STRING_2 = "";
    static final String STRING_3 = "";
    /**
     * Each value equals the number in its name, so STATUS_404 can be compared directly with what
     * getResponseCode returns.
     */
    public static final int STATUS_200 = 200;
    public static final int STATUS_201 = 201;
    public static final int STATUS_202 = 202;
    public static final int STATUS_203 = 203;
    public static final int STATUS_204 = 204;
    public static final int STATUS_205 = 205;
    public static final int STATUS_206 = 206;
    public static final int STATUS_300 = 300;
    public static final int STATUS_301 = 301;
    public static final int STATUS_302 = 302;
    public static final int STATUS_303 = 303;
    public static final int STATUS_304 = 304;
    public static final int STATUS_305 = 305;
    public static final int STATUS_307 = 307;
    public static final int STATUS_400 = 400;
    public static final int STATUS_401 = 401;
    public static final int STATUS_402 = 402;
    public static final int STATUS_403 = 403;
    public static final int STATUS_404 = 404;
    public static final int STATUS_405 = 405;
    public static final int STATUS_406 = 406;
    public static final int STATUS_407 = 407;
    public static final int STATUS_408 = 408;
    public static final int STATUS_409 = 409;
    public static final int STATUS_410 = 410;
    public static final int STATUS_411 = 411;
    public static final int STATUS_412 = 412;
    public static final int STATUS_413 = 413;
    public static final int STATUS_414 = 414;
    public static final int STATUS_415 = 415;
    public static final int STATUS_416 = 416;
    public static final int STATUS_417 = 417;
    public static final int STATUS_500 = 500;
    public static final int STATUS_501 = 501;
    public static final int STATUS_502 = 502;
    public static final int STATUS_503 = 503;
    public static final int STATUS_504 = 504;
    public static final int STATUS_505 = 505;

    String getUrl();

    String getMethod();

    String getProtocol();

    String getHost();

    String getFile();

    String getRef();

    /**
     * ExtendedHttpConnection redeclares this method with the same signature, so one implementation
     * serves both interfaces.
     */
    int getResponseCode();

    String getResponseMessage();

    void setRequestMethod(String flag) throws IOException;

    String getRequestProperty(String key);

    /**
     * Declared to throw IOException, so callers setting request headers must handle a failure.
     */
    void setRequestProperty(String key, String value)
            throws IOException;

    int getContentLength()
            throws IOException;

    String getContentType()
            throws IOException;

    long getLastModified()
            throws IOException;

    long getExpiration()
            throws IOException;

    long getDate()
            throws IOException;

    String getHeaderField(String value)
            throws IOException;

    int getHeaderFieldInt(String name, int def)
            throws IOException;

    long getHeaderFieldDate(String name, long dt)
            throws IOException;

    /**
     * Headers are addressed by the position n here, unlike the name-keyed getHeaderField.
     * getHeaderFieldKey and getHeaderFieldValue take the same index, so one n reads a key and its
     * value.
     */
    String getHeaderFieldKey(int n)
            throws IOException;

    String getHeaderFieldValue(int n)
            throws IOException;
}
