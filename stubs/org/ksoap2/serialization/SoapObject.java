// Part of a small working replacement of ksoap2-android (not served here), with only the members
// the app uses: a SOAP element with named properties, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    public String getPropertyAsString(String name) {
        if (!hasProperty(name)) {
            throw new RuntimeException("illegal property: " + name);
        }
        return String.valueOf(values.get(names.indexOf(name)));
    }
}
