/*
 * Single-method callback interface: implementers receive one boolean result through onComplete.
 */
package share;

public interface IBSendMessage {
    public void onComplete(boolean result);
}
