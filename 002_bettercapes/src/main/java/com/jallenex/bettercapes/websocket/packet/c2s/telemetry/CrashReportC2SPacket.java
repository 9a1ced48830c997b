/*
 * Telemetry packet holding a crash cause and a stack trace; MixinCrashReport sends it after
 * writing a crash report when telemetry is enabled.
 */
package com.jallenex.bettercapes.websocket.packet.c2s.telemetry;

import com.jallenex.bettercapes.websocket.packet.c2s.C2SPacket;

public class CrashReportC2SPacket extends C2SPacket {
	public String cause;
	public String stackTrace;

	public CrashReportC2SPacket(String cause, String stackTrace) {
		super(C2SPacketType.CRASH_REPORT_C2S_PACKET);
		this.cause = cause;
		this.stackTrace = stackTrace;
	}
}
