/*
 * Declares an empty class with no fields or methods.
 */
package com.pelvarel.maxisgetit.db;

public class LegacyCityTable
{
}
