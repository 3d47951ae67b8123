package n7710.javax.microedition.connection;

/**
 * A connection that supports both input and output.
 */
    public interface DuplexStream extends InputSource, OutputSink {
}
