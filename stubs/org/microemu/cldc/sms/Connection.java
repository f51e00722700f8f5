/*
 * Stand-in for the operator's SMS billing service, which is not to be had here. MicroEmulator's
 * Connector opens this class for sms:// addresses. The service is not rebuilt: every message is
 * answered unpaid, so sending fails and nothing is bought.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		return new Connection();
	}

	public Message newMessage(String type) {
		return new TextMessage() {
			private String text;

			public void setPayloadText(String data) {
				text = data;
			}

			public String getPayloadText() {
				return text;
			}
		};
	}

	public void send(Message msg) throws IOException {
		throw new IOException("unpaid");
	}

	public void close() {
	}
}
