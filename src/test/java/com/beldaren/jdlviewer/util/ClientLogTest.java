package com.beldaren.jdlviewer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClientLogTest {

  @Test
  void writesOnlyMessagesAtOrAboveTheLevel() {
    final List lines = new ArrayList();
    ClientLog log = new ClientLog() {
      protected void log(String string) {
        lines.add(string);
      }
    };
    assertFalse(log.isLogLevel(3));
    assertTrue(log.isLogLevel(4));
    log.warn("hidden");
    log.error("shown");
    log.setLogLevel("debug");
    log.debug("now shown");
    log.setLogLevel("5");
    log.error("hidden again");
    log.fatal("last");
    assertEquals(3, lines.size());
    assertTrue(((String) lines.get(0)).endsWith("shown"));
    assertTrue(((String) lines.get(2)).endsWith("last"));
  }
}
