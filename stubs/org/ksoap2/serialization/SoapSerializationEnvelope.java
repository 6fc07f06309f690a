// Part of a small working replacement of ksoap2-android (not served here), with only the members
// the app uses: writes a SOAP 1.1 request from a SoapObject and reads the response into
// SoapObject (an element with child elements) and SoapPrimitive (a text element).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Properties in the method's namespace, as ASMX services expect. */
    public boolean dotNet;
    /** Leaves out the i:type of each property. */
    public boolean implicitTypes;
    boolean marshalDates;
    private String fault;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** This writer adds no id or root adornments in any case. */
    public void setAddAdornments(boolean addAdornments) {
    }

    @Override
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        String method = dotNet ? request.name + " xmlns=\"" : "n0:" + request.name + " xmlns:n0=\"";
        StringBuilder out = new StringBuilder("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"" + ENV + "\"><v:Header /><v:Body><");
        out.append(method).append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            Object value = request.getProperty(i);
            String type = value instanceof Date ? "d:dateTime" : "d:string";
            out.append('<').append(request.names.get(i));
            if (value == null) {
                out.append(" i:nil=\"true\" />");
                continue;
            }
            if (value instanceof Date) {
                if (!marshalDates) {
                    throw new RuntimeException("Cannot serialize: " + value);
                }
                value = MarshalDate.write((Date) value);
            }
            out.append(implicitTypes ? ">" : " i:type=\"" + type + "\">").append(escape(String.valueOf(value)))
                    .append("</").append(request.names.get(i)).append('>');
        }
        return out.append("</").append(method.substring(0, method.indexOf(' '))).append("></v:Body></v:Envelope>").toString();
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException(e);
        }
        Element content = firstElement(body);
        fault = "Fault".equals(content.getLocalName()) ? content.getTextContent().trim() : null;
        bodyIn = read(content);
    }

    /** The first property of the response element; a fault in the response is thrown. */
    public Object getResponse() throws IOException {
        if (fault != null) {
            throw new IOException("SOAP fault: " + fault);
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    private static Object read(Element element) {
        if (firstElement(element) == null) {
            return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(n.getLocalName(), read((Element) n));
            }
        }
        return object;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
