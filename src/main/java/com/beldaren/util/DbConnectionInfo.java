/*
 * Exposes the four values needed to open a database connection: URL, driver, login and password.
 */
package com.beldaren.util;

public abstract interface DbConnectionInfo
{
  public abstract String getURL();

  public abstract String getDriver();

  public abstract String getLogin();

  public abstract String getPassword();
}
