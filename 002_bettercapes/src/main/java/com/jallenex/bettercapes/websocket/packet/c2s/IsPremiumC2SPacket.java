/*
 * Empty client-to-server packet carrying no fields, only its type.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class IsPremiumC2SPacket extends C2SPacket {
}
