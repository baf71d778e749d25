/*
 * Declares no methods, so implementing it adds no contract.
 */
package listener;

public interface BroadcastListener {
}
