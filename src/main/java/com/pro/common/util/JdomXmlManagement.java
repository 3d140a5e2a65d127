package com.pro.common.util;

import com.pro.common.constant.XmlKeyConst;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Using JDOM framework to handle XML.
 *
*/
public class JdomXmlManagement {

    /**
     * Read XML file data and return a {@link ModelList} object <code>Model<String, Object></code>
     * which contains several {@link Model} object with {@link String} object {@link Element} object as key
     * and {@link Object} object {@link Element} object as value in {@link Model} object.
     * Please map as follow:<br>
     * ModelList<code>Model<String, Object></code><br>
     * |Element a|Element b| --map into--> Model<String, Object><br>
     * param|param | --map into--> Model<String, Object><br>
     * param|param | --map into--> Model<String, Object><br>
     * ......<br>
     * param|param | --map into--> Model<String, Object><br>
     *
     * [Input]<br>
     * @param xml
     *            The {@link String} object of xml file name.<br>
     * [return]
     * @return {@link ModelList} object <code>List<Model<String, Object>></code>.
     * Return an empty list if cannot find or read the specific file.
     *
     */
    public static ModelList<Model<String, Object>> ReadXml(String xml) {
        ModelList<Model<String, Object>> resultTable = new ModelList<Model<String, Object>>();

        // A missing file returns an empty list without parsing.
        if (fileExist(xml)) {
            try {
                /** load xml file */
                SAXBuilder builder = new SAXBuilder();
                /** do not resolve external entities */
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // The file name is appended to XmlKeyConst.XML_FILE_PATH unchanged, the same way
                // fileExist and the writers build the path.
                Document document = builder.build(XmlKeyConst.XML_FILE_PATH + xml);
                Element rootElement = document.getRootElement();

                /** read nodes data into result list */
                List<Element> childElements = rootElement.getChildren();
                // Only two levels are read: each child of the root becomes one row, and each
                // grandchild becomes an entry keyed by its element name. getValue joins the text
                // of all of its descendants.
                for (Element parentElement : childElements) {
                    Model<String, Object> dataRow = new Model<String, Object>();
                    List<Element> grandChildElements = parentElement.getChildren();
                    for (Element childElement : grandChildElements) {
                        dataRow.addAttribute(childElement.getName(), childElement.getValue());
                    }
                    resultTable.add(dataRow);
                }
            } catch (Exception e) {
                // A parse failure is printed only. Rows added before the failure stay in the
                // returned list.
                e.printStackTrace();
            }
        }

        return resultTable;
    }

    /**
     * Save model list data into XML file.<br>
     * Please map as follow:<br>
     * ModelList<code>Model<String, Object></code><br>
     * |Element a|Element b| --map into--> Model<String, Object><br>
     * param|param | --map into--> Model<String, Object><br>
     * param|param | --map into--> Model<String, Object><br>
     * ......<br>
     * param|param | --map into--> Model<String, Object><br>
     *
     * [Input]<br>
     * @param xml
     *            The {@link String} object of xml file name.
     * @param list
     *            The {@link ModelList} object <code>List<Model<String, Object>></code>.<br>
     *
     */
    public static void AddXml(String xml, ModelList<Model<String, Object>> list) {
        FileOutputStream fos = null;
        /** if file is not exist then will create it */
        if (!fileExist(xml)) {
            // This creates a file with an empty file-config root, so the parse below has a
            // document to read.
            BuildXML(xml);
        }

        try {
            /** build the document object */
            SAXBuilder builder = new SAXBuilder();
            /** do not resolve external entities */
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document xmlDocument = builder.build(XmlKeyConst.XML_FILE_PATH + xml);
            /** get the root node */
            Element root = xmlDocument.getRootElement();
            /** remove all sub nodes */
            root.removeContent();

            // The root was emptied above, so the file ends up holding only the rows of this list.
            // An empty list leaves just the root element.
            for (Model<String, Object> dataMap : list) {
                /** parent element */
                Element par = new Element("param");

                Iterator<String> it = dataMap.getAttributes().keySet().iterator();
                String fieldName = null;
                Element chi = null;
                while (it.hasNext()) {
                    // Keys are written upper-cased, so reading the file back yields upper-case
                    // keys. A key that is not a valid XML name makes JDOM throw here, before the
                    // file is opened, which leaves the file unchanged.
                    fieldName = it.next().toUpperCase();
                    chi = new Element(fieldName);
                    chi.setText(dataMap.getStringValue(fieldName));
                    par.addContent(chi);
                }

                root.addContent(par);
            }

            /** set the root node */
            xmlDocument.setRootElement(root);

            XMLOutputter outputter = new XMLOutputter(FormatXML());
            // Opening the stream truncates the file. A failure while writing leaves it partly
            // written.
            fos = new FileOutputStream(XmlKeyConst.XML_FILE_PATH + xml);
            outputter.output(xmlDocument, fos);
            fos.close();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            /** close file output stream */
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Check if file exists by directory and file name string.<br>
     *
     * [Input]<br>
     * @param xml
     *            The {@link String} object of xml file name.<br>
     * [return]
     * @return {@link Boolean} object value ist true if file is exist,
     * else return false.
     *
     */
    private static boolean fileExist(String xml) {
        /** If the File is not exists then reutrn false */
        File file = new File(XmlKeyConst.XML_FILE_PATH + xml);

        /** whether the file exists */
        return file.exists();
    }

    /**
     *
     * Formats XML documents.<br>
     *
     */
    private static Format FormatXML() {
        /** Create Format object */
        Format format = Format.getCompactFormat();

        /** Set encoding format for XML document */
        format.setEncoding("utf-8");

        /** Set indent for XML document */
        format.setIndent("    ");

        // The compact format normalizes whitespace in text, so leading and trailing spaces in
        // values are not kept on write.
        return format;
    }

    /**
     *
     * Build XML Document.<br> 
     * 
     * @param xml
     *            The {@link String} object of file name.
     */
    private static void BuildXML(String xml) {
        /** Create root element */
        Element root = new Element("file-config");
        /** Create Document object */
        Document xmlDocument = new Document(root);

        XMLOutputter outputter = new XMLOutputter(FormatXML());
        FileOutputStream fos = null;
        try {
            // This overwrites any file at the path. Failures are only printed, so a later parse of
            // the file fails too.
            fos = new FileOutputStream(XmlKeyConst.XML_FILE_PATH + xml);
            outputter.output(xmlDocument, fos);
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            /** close file output stream */
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
