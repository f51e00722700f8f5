/*
 * Stand-in for the operator's SMS billing service, which is not to be had here. MicroEmulator's
 * Connector opens this class for sms:// addresses. The service is not rebuilt: every message is
 * answered unpaid, so sending fails and nothing is bought. The connection hands itself out as
 * the message, as nothing reads what is written in it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection, TextMessage {
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		return new Connection();
	}

	public Message newMessage(String type) {
		return this;
	}

	public Message newMessage(String type, String address) {
		return this;
	}

	public int numberOfSegments(Message msg) {
		return 0;
	}

	public Message receive() {
		return null;
	}

	public void send(Message msg) throws IOException {
		throw new IOException("unpaid");
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}

	public String getAddress() {
		return null;
	}

	public void setAddress(String address) {
	}

	public Date getTimestamp() {
		return null;
	}

	public String getPayloadText() {
		return null;
	}

	public void setPayloadText(String data) {
	}
}
