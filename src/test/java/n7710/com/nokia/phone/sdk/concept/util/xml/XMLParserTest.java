/*
 * Checks that XMLParser reads a classpath resource and byte arrays, with element, attribute and
 * child queries, and that XMLWriter passes on a write failure.
 */
package n7710.com.nokia.phone.sdk.concept.util.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

/** Parses small configuration documents, and writes one. */
public class XMLParserTest {

  @Test
  public void parsesConfigurationResource() {
    XMLElement root = new XMLParser().parseResource("n7710/com/nokia/phone/sdk/concept/util/xml/configuration.xml");
    assertEquals("configuration", root.getName());
    assertEquals(2, root.getChildCount());
    XMLElement image = root.getChild("image");
    assertEquals(2, image.countChildren("codec"));
    XMLElement[] codecs = image.getChildren();
    assertEquals("png", codecs[0].getAttributeValue("name"));
    assertEquals("n7710.com.nokia.phone.sdk.concept.util.image.winbmp.WinBMPDecoder", codecs[1].getAttributeValue("class"));
    // Index 1 counts from zero among the codec children, matching codecs[1] above.
    assertEquals("bmp", image.getNthChild("codec", 1).getAttributeValue("name"));
    XMLElement display = root.getChild("display");
    assertArrayEquals(new String[] {"176", "208"}, display.getCSVStringArrayValue("size"));
    assertTrue(display.getBooleanAttribute("color"));
    assertEquals(0, display.getChildCount());

    // the resource's stream is closed once it is read
    int open = new File("/proc/self/fd").list().length;
    for (int i = 0; i < 100; i++)
      new XMLParser().parseResource("n7710/com/nokia/phone/sdk/concept/util/xml/configuration.xml");
    // A hundred parses that each left a stream open would add at least 100 descriptors; the margin
    // of 50 allows for unrelated ones.
    assertTrue(new File("/proc/self/fd").list().length - open < 50);
  }

  @Test(expected = IOException.class)
  public void writerReportsAStreamThatFails() throws IOException {
    // Every write throws, so writeXMLFile must let the IOException through.
    new XMLWriter().writeXMLFile(new XMLParser().parseBytes("<a><b/></a>".getBytes()), new OutputStream() {
      public void write(int b) throws IOException {
        throw new IOException("disk full");
      }
    });
  }

  /**
   * The timeout fails the test if parsing does not return within 10 s.
   */
  @Test(timeout = 10000)
  public void parsesSingleQuotedAttributes() {
    XMLElement a = new XMLParser().parseBytes("<a b='1' c=\"x'y\"><d/></a>".getBytes());
    assertEquals("1", a.getAttributeValue("b"));
    // A value opened with a double quote ends only at a double quote, so the single quote stays
    // inside it.
    assertEquals("x'y", a.getAttributeValue("c"));
    assertEquals("d", a.getChildren()[0].getName());
  }
}
