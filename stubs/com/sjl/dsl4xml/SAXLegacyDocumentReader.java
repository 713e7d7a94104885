// Replacement of the dsl4xml library: only the members this app calls (mappingOf, tag, with,
// withPCDataMappedTo, to, read), written from those call sites on top of the JDK SAX parser.
package com.sjl.dsl4xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document into objects following a tree of tag mappings.
 *
 * <p>A mapping matches an element by qualified name ("content:encoded"), only as a direct child of
 * the element its parent mapping matched; anything unmapped is skipped with all its content.
 * {@code tag(name, Class)} creates one object per element and, at the element's end, passes it to
 * the parent's {@code setX} or {@code addX} method. {@code tag(name)} passes the element's trimmed
 * text to the parent's {@code setX(String)} method.
 */
public final class SAXLegacyDocumentReader<R> {

    private final Mapping root;

    private SAXLegacyDocumentReader(Mapping root) {
        this.root = root;
    }

    /** Starts a reader whose document root element is {@code name}, read into a new {@code type}. */
    public static <R> SAXLegacyDocumentReader<R> mappingOf(String name, Class<R> type) {
        return new SAXLegacyDocumentReader<R>(new Mapping(name, type));
    }

    /** Maps an element to a new object of {@code type}, handed to the parent when it ends. */
    public static Mapping tag(String name, Class<?> type) {
        return new Mapping(name, type);
    }

    /** Maps an element's text to the parent's property named like the tag (local part). */
    public static Mapping tag(String name) {
        return new Mapping(name, null);
    }

    /** Adds mappings for the root element's children. */
    public SAXLegacyDocumentReader<R> to(Mapping... children) {
        root.with(children);
        return this;
    }

    /**
     * Parses the stream. Returns the root object, or null when the document's root element is not
     * the mapped one. Malformed XML and mapping errors raise a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public R read(InputStream in, String charset) {
        InputSource source = new InputSource(in);
        if (charset != null) {
            source.setEncoding(charset);
        }
        Handler handler = new Handler();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            throw new RuntimeException("Cannot read XML document: " + e.getMessage(), e);
        }
        return (R) handler.result;
    }

    /** One node of the mapping tree: an object mapping when type is set, a text mapping if not. */
    public static final class Mapping {
        final String name;
        final Class<?> type;
        String property;
        final List<Mapping> children = new ArrayList<Mapping>();

        Mapping(String name, Class<?> type) {
            this.name = name;
            this.type = type;
            this.property = localName(name);
        }

        /** Adds mappings for this element's direct children. */
        public Mapping with(Mapping... mappings) {
            for (Mapping m : mappings) {
                children.add(m);
            }
            return this;
        }

        /** Sends the element's text to {@code property} instead of the tag's own name. */
        public Mapping withPCDataMappedTo(String property) {
            this.property = property;
            return this;
        }

        Mapping child(String qName) {
            for (Mapping m : children) {
                if (m.name.equals(qName)) {
                    return m;
                }
            }
            return null;
        }
    }

    /** An open mapped element: its object, or the text gathered so far for a text mapping. */
    private static final class Frame {
        final Mapping mapping;
        final Object object;
        final StringBuilder text;

        Frame(Mapping mapping, Object object) {
            this.mapping = mapping;
            this.object = object;
            this.text = mapping.type == null ? new StringBuilder() : null;
        }
    }

    private final class Handler extends DefaultHandler {
        final Deque<Frame> open = new ArrayDeque<Frame>();
        int skipped; // depth inside an element that is not mapped
        Object result;

        @Override
        public void startElement(String uri, String local, String qName, Attributes atts) {
            if (skipped > 0) {
                skipped++;
                return;
            }
            Mapping m = open.isEmpty() ? (root.name.equals(qName) ? root : null)
                    : open.peek().mapping.child(qName);
            if (m == null) {
                skipped = 1;
                return;
            }
            Object object = m.type == null ? null : newInstance(m.type);
            if (open.isEmpty()) {
                result = object;
            }
            open.push(new Frame(m, object));
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text of elements nested inside a text mapping is kept as well.
            if (!open.isEmpty() && open.peek().text != null) {
                open.peek().text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String local, String qName) {
            if (skipped > 0) {
                skipped--;
                return;
            }
            Frame done = open.pop();
            if (open.isEmpty()) {
                return;
            }
            Object parent = open.peek().object;
            if (done.text != null) {
                setText(parent, done.mapping.property, done.text.toString().trim());
            } else {
                attach(parent, localName(done.mapping.name), done.object);
            }
        }

        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Never fetch external DTDs or entities.
            return new InputSource(new StringReader(""));
        }
    }

    static String localName(String qName) {
        return qName.substring(qName.indexOf(':') + 1);
    }

    static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new RuntimeException("Cannot create " + type.getName(), e);
        }
    }

    /** Calls the first public one-argument method among {@code names} that accepts the value. */
    static boolean invoke(Object target, Object value, Class<?> valueType, String... names) {
        for (Method method : target.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 1 && params[0].isAssignableFrom(valueType)
                    && !Modifier.isStatic(method.getModifiers())) {
                for (String name : names) {
                    if (method.getName().equals(name)) {
                        try {
                            method.invoke(target, value);
                            return true;
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException("Cannot call " + method, e);
                        }
                    }
                }
            }
        }
        return false;
    }

    static void attach(Object parent, String name, Object child) {
        String cap = capitalize(name);
        if (!invoke(parent, child, child.getClass(), "set" + cap, "add" + cap)) {
            throw new RuntimeException("No set" + cap + " or add" + cap + " method in "
                    + parent.getClass().getName() + " for " + child.getClass().getName());
        }
    }

    static void setText(Object parent, String property, String text) {
        if (!invoke(parent, text, String.class, "set" + capitalize(property))) {
            throw new RuntimeException("No set" + capitalize(property) + "(String) method in "
                    + parent.getClass().getName());
        }
    }
}
