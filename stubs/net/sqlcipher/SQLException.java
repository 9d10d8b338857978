/*
 * Stand-in for SQLCipher's SQLException: what its SQLiteDatabase throws for a statement that fails.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }
}
