/*
 * Stand-in for SQLCipher's Cursor (its native library can't load on the JVM): the Android cursor it
 * extends, over the rows of Android's own SQLite.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
