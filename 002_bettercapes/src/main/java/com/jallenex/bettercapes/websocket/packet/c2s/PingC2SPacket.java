/*
 * Empty client-to-server packet with no fields; its type alone is sent.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class PingC2SPacket extends C2SPacket {
}
