/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: a text message.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String data);

	String getPayloadText();
}
