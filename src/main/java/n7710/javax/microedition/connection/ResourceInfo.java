package n7710.javax.microedition.connection;

/**
 * A stream connection that describes the resource it is connected to.
 */
public interface ResourceInfo extends DuplexStream {

    /**
     * @return string containing the name of the resource
     */
    String getResourceName();

    /**
     * @return string containing the resource type
     */
    String getResourceType();

    /**
     * @return the size of the resource in bytes
     */
    long getResourceSize();
}
