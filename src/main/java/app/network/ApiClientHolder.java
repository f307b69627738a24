/*
 * Keeps one Retrofit instance in a static field shared across the process; nothing in this class
 * creates or sets it.
 */
package app.network;

import retrofit2.Retrofit;

public abstract class ApiClientHolder {

  public static Retrofit retrofit;
}
