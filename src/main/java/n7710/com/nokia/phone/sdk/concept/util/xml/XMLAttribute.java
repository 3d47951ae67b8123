package n7710.com.nokia.phone.sdk.concept.util.xml;

// An attribute for an XMLElement
public class XMLAttribute
{

  // The name of the attribute
  private String name;


  // The value of the attribute
  private String value;


  public XMLAttribute(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  /**
   * Gets the name of this attribute.
   *
   * @return the name of the attribute
   *
   * @see #getValue
   */
  public String getName()
  {
    return name;
  }

  /**
   * Gets the value of this attribute.
   *
   * @return the value of this attribute.
   */
  public String getValue()
  {
    return value;
  }

  public boolean equals(Object o)
  {
    boolean result = (o instanceof XMLAttribute);
    if(!XMLElement.flag)
    {
      result = (result ? ((XMLAttribute)o).getName().equals(name) : false);
    }
    return result;
  }
}
