/*
 * Read-only accessors describing an error: name, detail, source, reason, host, timestamp, size and
 * tag.
 */
package n7710.javax.microedition.errors;

public interface ErrorInfo {

    String getName();

    String getDetail();

    String getSource();

    String getReason();

    String getHost();

    long getTimestamp();

    long getSize();

    String getTag();
}
