/*
 * Client-to-server packet with no fields; only its type is sent.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class RequestPaymentAccessTokenC2SPacket extends C2SPacket {
}
