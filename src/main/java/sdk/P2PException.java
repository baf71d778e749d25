/*
 * Unchecked exception with no message, fields or constructors of its own.
 */
package sdk;

public class P2PException extends RuntimeException {
}
