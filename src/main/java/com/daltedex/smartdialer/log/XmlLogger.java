/*
 * Re-indents XML text with a JAXP Transformer and writes it to logcat at debug level between
 * borders, skipping blank lines. On any formatting failure the original text is logged unchanged.
 */
package com.daltedex.smartdialer.log;

import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XmlLogger {

    public static void logXml(String tag, String msg, String header) {
        // A null message logs only the header followed directly by a placeholder. Otherwise the
        // formatted XML starts on the line after the header.
        if (msg != null) {
            msg = formatXml(msg);
            msg = header + "\n" + msg;
        } else {
            msg = header + "Log with null object";
        }

        LogUtil.printBorder(tag, true);

        // Indenting can leave whitespace-only lines, and isEmptyLine filters those out before
        // printing.
        String[] lines = msg.split(Logger.lineSeparator);
        for (String line : lines) {
            if (!LogUtil.isEmptyLine(line)) {
                Log.d(tag, "\u2551 " + line);
            }
        }

        LogUtil.printBorder(tag, false);
    }

    public static String formatXml(String xml) {
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            // A new factory is created on every call, and the external-access attributes are set
            // when the implementation accepts them.
            TransformerFactory factory = TransformerFactory.newInstance();
            try {
                // keep the parser from fetching external DTDs and stylesheets
                factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
                factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
            } catch (IllegalArgumentException ignored) {
                // attributes not supported by this implementation
            }
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This Apache-specific output property sets the indent width to two spaces; INDENT
            // alone does not fix the width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);
            // Adds a line break after the first ">", so for output "<?xml ...?><a>" the root
            // element starts on its own line.
            xml = xmlOutput.getWriter().toString().replaceFirst(">", ">\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }
}
