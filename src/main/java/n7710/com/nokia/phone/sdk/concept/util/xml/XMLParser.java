package n7710.com.nokia.phone.sdk.concept.util.xml;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;

// A very simple xml parser.
public class XMLParser
{

    // Used for rading from the input stream.
    private DataInputStream input;


    // The root element of the xml document.
    private XMLElement root;


    // A stack for holding the elements that have been parsed.
    private Stack elementStack;


    // The currently parsed byte of data.
    private int current;


    /**
     * Parses the XML document provided by the given input stream
     * and returns the root of the XML tree.
     *
     * @param input the stream to read the document from.
     *
     * @return the root element of the parsed document.
     */
    public XMLElement parse(InputStream input)
    {
        return parseXMLData(input);
    }

    /**
     * A convenience method for parsing a resource into an
     * XMLElement.
     *
     * @param name the name of the resource to load.
     *
     * @return the root XMLElement of the parsed resource.
     *
     * @see #parse
     */
    public XMLElement parseResource(String name)
    {
        return parseBytes(ResourceLoader.loadResource(name, this));
    }

    /**
     * A convenience method for parsing bytes into an
     * XMLElement.
     *
     * @param in the bytes to be parsed
     *
     * @return the root XMLElement of the parsed resource.
     *
     * @see #parse
     */
    public XMLElement parseBytes(byte[] in)
    {
        return parseXMLData(new ByteArrayInputStream(in));
    }

    /**
     * Parses the XML document provided by the given input stream
     * and returns the root of the XML tree.
     *
     * @param input the stream to read the document from.
     *
     * @return the root element of the parsed document.
     */
    public XMLElement parseXMLData(InputStream input)
    {
        try
        {
            this.input = new DataInputStream(input);
            elementStack = new Stack();

            current = this.input.read(); // read the first byte
            skipWhitespace();
            parseContent();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return root;
    }

    protected void parseContent()
      throws IOException
    {
        while(true)
        {
            switch(current)
            {
            case '>':
                skipWhitespace();
                current = input.read(); // skip '>'
                break;
            case '<':
                parseTag();
                break;
            case '/':
                current = input.read(); // skip '/'
                if (current == '>') {
                    elementStack.pop();
                    break;
                }
                XMLElement el = (XMLElement)elementStack.peek();
                StringBuffer sb = new StringBuffer(10);
                readName(sb);
                String name = sb.toString().trim();
                if(name.equals(el.getName())) elementStack.pop();
                current = input.read(); // read the next byte
                break;
            default: // skip it return if at end of stream
                if(input.available() > 0) current = input.read();
                else return;
            }
        }
    }

    protected void parseTag()
      throws IOException
    {
        current = input.read(); // skip '<'

        switch(current)
        {
        case '!': // skip comments
        case '?': // skip <?, <!DOCTYPE
            while((current = input.read()) != '>' && current != -1);
            break;
        case ' ': // skip < And invalid tag characters starting with spaces
            break;
        case '/':
            break;
        default:
            StringBuffer sb = new StringBuffer(10);
            readName(sb); // read the tag name such as <tagname
            String name = sb.toString().trim();
            XMLElement element = new XMLElement(name);
            parseAttributes(element); // parse the tag's attributes
            if(!elementStack.isEmpty())
            {
                XMLElement parent = (XMLElement)elementStack.peek();
                parent.addChild(element);
            }
            else
            {
                root = element; // set the root
            }
            elementStack.push(element);
        }
    }

    protected void readName(StringBuffer sb)
      throws IOException
    {
        while(true)
        {
            switch(current)
            {
            case 'a': case 'b': case 'c': case 'd': case 'e':
            case 'f': case 'g': case 'h': case 'i': case 'j':
            case 'k': case 'l': case 'm': case 'n': case 'o':
            case 'p': case 'q': case 'r': case 's': case 't':
            case 'u': case 'v': case 'w': case 'x': case 'y':
            case 'z':
            case 'A': case 'B': case 'C': case 'D': case 'E':
            case 'F': case 'G': case 'H': case 'I': case 'J':
            case 'K': case 'L': case 'M': case 'N': case 'O':
            case 'P': case 'Q': case 'R': case 'S': case 'T':
            case 'U': case 'V': case 'W': case 'X': case 'Y':
            case 'Z':
            case '_':
            case '0': case '1': case '2': case '3': case '4':
            case '5': case '6': case '7': case '8': case '9':
            case '-':
            case '.':
                {
                    sb.append((char)current);
                    current = input.read();
                }
                break;
            default: return;
            }
        }
    }

    protected void parseAttributes(XMLElement element)
      throws IOException
    {
        while(true)
        {
            skipWhitespace();
            switch(current)
            {
            case -1:
            case '>':
            case '<':
            case '/':
                return;
            default: // parse the attribute key-value pairs
                {
                    StringBuffer key = new StringBuffer(10);
                    StringBuffer val = new StringBuffer(30);
                    readName(key);
                    skipWhitespace();
                    if(current == '=')
                    {
                        current = input.read(); // skip '='
                        skipWhitespace();
                        readAttributeValue(val);
                    }
                    String k = key.toString().trim();
                    String v = val.toString().trim();
                    element.setAttribute(k, v);
                }
            }
        }
    }

    protected void readAttributeValue(StringBuffer sb)
      throws IOException
    {
        int quote = '"';
        switch(current)
        {
        case '\'':
            quote = current;
        case '"':
            current = input.read(); // skip the opening quote
            break;
        default:
            break;
        }

        while(current != quote)
        {
            switch(current)
            {
            case -1: return;
            default: sb.append((char)current); current = input.read();
            }
        }
        current = input.read();
    }

    protected void skipWhitespace()
      throws IOException
    {
        while(true)
        {
            switch(current)
            {
            case ' ':
            case '\n':
            case '\r':
            case '\t':
                current = input.read();
                break;
            default:
                return;
            }
        }
    }
}
