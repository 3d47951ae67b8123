/*
 * Holds a content type string given once at construction and returns it unchanged; no check is
 * made, so null is kept.
 */
package sdk.javax.microedition.media.protocol;

/**
 * Describes the content type of a media stream.
 */
public class ContentDescriptor
{
	private String type;

	public ContentDescriptor(String contentType)
	{
		this.type = contentType;
	}

	public String getContentType()
	{
		return this.type;
	}
}
