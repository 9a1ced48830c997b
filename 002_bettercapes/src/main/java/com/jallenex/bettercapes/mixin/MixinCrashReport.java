/*
 * After class_128 writes a crash report file, this sends a CrashReportC2SPacket over the shared
 * Websocket, but only while the SEND_TELEMETRY config entry is true. The packet carries the
 * method_557 value as the cause and the method_36147 value as the stack trace.
 */
package com.jallenex.bettercapes.mixin;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.websocket.Websocket;
import com.jallenex.bettercapes.websocket.packet.c2s.telemetry.CrashReportC2SPacket;

import java.io.File;

import net.minecraft.class_128;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_128.class)
public abstract class MixinCrashReport {
	@Shadow public abstract String method_36147();
	@Shadow public abstract String method_557();

	/**
	 * The RETURN injection ignores the Boolean result, so the packet goes out whether or not the
	 * write succeeded.
	 */
	@Inject(method = "writeToFile", at = @At("RETURN"))
	private void beforeSystemDetailsAreWritten(File file, CallbackInfoReturnable<Boolean> cir) {
		if (ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SEND_TELEMETRY, Boolean.class)) {
			Websocket.getInstance().sendC2SPacket(new CrashReportC2SPacket(method_557(), method_36147()));
		}
	}
}
