package com.welrebex.virtualhmi.e.device;

/**
 * Created by ConnectionSettings; it holds nothing yet.
 */
public class DataStore {
}
