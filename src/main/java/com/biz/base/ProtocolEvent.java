/*
 * Immutable event carrying a protocol string and its type, both set only by the constructor.
 */
package com.biz.base;

/**
 * 协议Event
 */
public class ProtocolEvent {
	private String strProto;
	private String protoType;

	public String getProtoType() {
		return protoType;
	}

	public String getStrProto() {
		return strProto;
	}

	public ProtocolEvent(String strProto, String protoType) {
		this.strProto = strProto;
		this.protoType = protoType;
	}
}
