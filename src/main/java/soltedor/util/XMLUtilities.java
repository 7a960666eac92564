package soltedor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Utility methods for manipulating XML data. 
 */
public class XMLUtilities
{
    /**
     * Shared by all callers; setIndent changes it for every later use.
     */
    private static String indent = "    ";
	
    // Make a Document from an XML stream
    public static Document getDOMDocument(InputStream in) throws Exception 
    {
        Document d = null;
        
        // A new parser is built for each call, so separate calls do not share parser state.
        DOMParser parser = new DOMParser();
        
        // do not resolve external entities or DTDs of the parsed input
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        
        parser.parse(new InputSource(in));
        
        d = parser.getDocument();
        
        return d;
    }    

     // Make a Document from an XML file, gunzipping it if its name ends in .gz
     public static Document getDOMDocument(File in) throws Exception 
     {
         InputStream is;
         // The choice depends only on the file name: a gzipped file without the ".gz" suffix is
         // parsed as raw bytes and fails.
         if ( in.getName().endsWith(".gz") )
             is = new GZIPInputStream(new FileInputStream(in));
         else
             is = new FileInputStream(in);
             
         return getDOMDocument(is);
     }

    public static void setIndent(String i) 
    {
        indent = i;
    }
    
    public static String getIndent() 
    {
        return indent;
    }
        
    // Tell if an attribute exists on a node
    public static boolean attributeExists(Node node, String name) 
    {
       	// An attribute that is present with an empty value still counts as existing, because only
       	// a missing attribute gives null.
       	return getAttribute(node, name) != null;
    }
    
    // Get an attribute with the given name on a node.  If it
    // doesn't exist, return null.
    public static String getAttribute(Node node, String name) 
    {
        NamedNodeMap attrs = node.getAttributes();
        // Nodes that cannot carry attributes, such as text nodes, have no attribute map, and the
        // method then returns null.
        if (attrs != null) 
        {
            for (int i = 0; i < attrs.getLength(); i++) 
            {
                Node tempnode = attrs.item(i);
                // Names are compared exactly and case-sensitively. The first match wins.
                if (tempnode.getNodeName().equals(name)) 
                    return tempnode.getNodeValue();
            }
        }
        return null;
    }

    /**
     * Get a numeric attribute from a node.
     * Just like a normal attribute, only it always replaces commas in the
     * number with decimal points and returns 0.0 if the attribute doesn't exist.
     * 
     * @param node The node to extract the attribute from
     * @param name The name of the attribute we're looking for
     * @return The value of the attribute as a double
     */
    public static double getNumericAttribute(Node node, String name) 
    {
        NamedNodeMap attrs = node.getAttributes();
        
        if (attrs != null)
        {
        	for (int i = 0; i < attrs.getLength(); i++) 
        	{
            	Node tempnode = attrs.item(i);
            	if (tempnode.getNodeName().equals(name)) 
            	{
            		String theValue = tempnode.getNodeValue();
                    // Accepts a decimal comma as well as a point, so "1,5" reads as 1.5. A value
                    // that is still not a number after this throws NumberFormatException.
                    if(theValue.indexOf(',') != -1)
                    {
                    	theValue = theValue.replace(',','.');
                    }
            		return Double.valueOf(theValue).doubleValue();
            	}
        	}
        }
        // A missing attribute gives 0.0, which looks the same as an attribute whose value is zero.
        return 0.0;
    }
    
    public static boolean getBooleanAttribute(Node node, String name) 
    {
        NamedNodeMap attrs = node.getAttributes();
        
        if (attrs != null)
        {
        	for (int i = 0; i < attrs.getLength(); i++) 
        	{
            	Node tempnode = attrs.item(i);
            	if (tempnode.getNodeName().equals(name)) 
            	{
            		// Only "true" in any letter case gives true. Any other text, such as "yes" or
            		// "1", gives false, as does a missing attribute.
            		return Boolean.valueOf(tempnode.getNodeValue()).booleanValue();
            	}
        	}
        }
        return false;
    }

    // whenever you mess with xml you must wrap all occurrences
    // of '<', '>' and '&' in the xml with 'entities.'
    // the corresponding entitiy for these characters
    // are &lt; &gt; &amp;
    // the parser automagically translate the entity back
    // but when you write SolteDor parsable xml it is
    // necessary to wrap them yourself.
    public static String wrapSpecialCharsXML(String input)
    {
        char[] inputArray = input.toCharArray();
        // Must escape '&' along with '<' and '>' so that text like "a&lt;b" is written as
        // "a&amp;lt;b" and reads back as the original.
        StringBuffer sb = new StringBuffer();
        
        for(int i=0; i<inputArray.length;++i)
        {
            if ( inputArray[i] == '&' )
                sb.append("&amp;");
            else if ( inputArray[i] == '<' )
               sb.append("&lt;");
            else if ( inputArray[i] == '>' )
               sb.append("&gt;");
            else
                sb.append(inputArray[i]);
        }
        
        return sb.toString();
    }
    
    public static String unwrapSpecialCharsXML(String input)
    {
        // Each call rewrites one entity and then recurses on the text before and after it, so the
        // depth of recursion grows with the number of entities in the input.
        int indexAmp = input.indexOf("&amp;");
        int indexLt = input.indexOf("&lt;");
        int indexGt = input.indexOf("&gt;");
        
        // nothing left to unwrap
        if ( indexAmp == -1 && indexLt == -1 && indexGt == -1 )
            return input;

        StringBuffer sb = new StringBuffer(input);
        
        // "&lt;" is handled before "&gt;", and both before the ampersand branch, e.g.
        // "a&lt;b&gt;c" becomes "a<b&gt;c" and then "a<b>c".
        if ( indexLt != -1 )
        {
            // put in the < character and consume the other characters
            sb.replace(indexLt, indexLt+4, "<");
            return unwrapSpecialCharsXML(sb.substring(0, indexLt)) + "<" + unwrapSpecialCharsXML(sb.substring(indexLt+1));
        }
        else if ( indexGt != -1 )
        {
            // put in the > character and consume the other characters
            sb.replace(indexGt, indexGt+4, ">");
            return unwrapSpecialCharsXML(sb.substring(0, indexGt)) + ">" + unwrapSpecialCharsXML(sb.substring(indexGt+1));
        }
        else if ( indexAmp != -1 )
        {
            // keep the '&' and remove the "amp;" that follows it
            sb.delete(indexAmp+1,indexAmp+5);
            
            return unwrapSpecialCharsXML(sb.substring(0, indexAmp)) + "&" + unwrapSpecialCharsXML(sb.substring(indexAmp+1));
        }
        
        return input;
    }
}
