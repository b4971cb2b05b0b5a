package com.beldaren.jdlviewer.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SecurityXmlLoaderTest {

  private static ViewerEnvironment environment() {
    return (ViewerEnvironment) Proxy.newProxyInstance(ViewerEnvironment.class.getClassLoader(),
        new Class[] {ViewerEnvironment.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("hashCode")) {
              return Integer.valueOf(System.identityHashCode(proxy));
            }
            if (method.getName().equals("equals")) {
              return Boolean.valueOf(proxy == args[0]);
            }
            return null;
          }
        });
  }

  @Test
  void writesTheSettingsAsSecurityXml(@TempDir File dir) throws Exception {
    SecurityXmlLoader settings = new SecurityXmlLoader(environment());
    settings.setIncludeDate(true);
    settings.setStampText("Draft <A&B>");
    settings.setFixedDateSelected(false);
    settings.setCustomDateSelected(true);
    Calendar day = Calendar.getInstance();
    day.set(2021, Calendar.MARCH, 4);
    settings.setCustomDateValue(day.getTime());
    settings.setFormatOptionTwo(true);
    settings.setPrintOptionThree(true);

    File xml = new File(dir, "security.xml");
    settings.load(xml.getPath());

    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
    Element stamp = (Element) doc.getElementsByTagName("datestamp").item(0);
    assertEquals("true", stamp.getAttribute("include"));
    assertEquals("2021-03-04", stamp.getAttribute("date"));
    assertEquals("Draft <A&B>", stamp.getTextContent());
    assertEquals("true", ((Element) doc.getElementsByTagName("format").item(0)).getAttribute("option2"));
    assertEquals("true", ((Element) doc.getElementsByTagName("print").item(0)).getAttribute("option3"));
  }

  @Test
  void aLaterExportStartsFromTheSavedSettings() {
    ViewerEnvironment env = environment();
    SecurityXmlLoader first = new SecurityXmlLoader(env);
    first.setIncludeDate(true);
    first.setTodaySelected(true);
    first.setFixedDateSelected(false);
    first.setDateTime(1000L);
    first.save();
    first.setIncludeDate(false);

    SecurityXmlLoader next = new SecurityXmlLoader(env);
    assertTrue(next.isIncludeDate());
    assertTrue(next.isTodaySelected());
    assertEquals(1000L, next.getDate().getTime());
    assertTrue(new SecurityXmlLoader(environment()).isFixedDateSelected());
  }
}
