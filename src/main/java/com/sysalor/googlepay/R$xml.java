/*
 * Holds one constant resource id for an XML resource and cannot be instantiated.
 */
package com.sysalor.googlepay;

public final class R$xml {

  public static final int com_android_billingclient_phenotype = 2132017155;

  private R$xml() {
  }
}
