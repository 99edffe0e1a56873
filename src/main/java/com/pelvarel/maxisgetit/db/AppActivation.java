/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.pelvarel.maxisgetit.db;

public class AppActivation {
}
