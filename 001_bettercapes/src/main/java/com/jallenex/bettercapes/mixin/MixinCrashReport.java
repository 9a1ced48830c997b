/*
 * Forwards crash reports to the bettercapes connection as telemetry. After CrashReport.saveToFile
 * returns, and only when SEND_TELEMETRY is enabled in the config, the report's exception message
 * and details are sent as a CrashReportC2SPacket through ConnectionHandler.
 */
package com.jallenex.bettercapes.mixin;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.telemetry.CrashReportC2SPacket;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.CrashReport;
import net.minecraft.ReportType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrashReport.class)
public abstract class MixinCrashReport {
    /**
     * These are shadowed so the injected method can call CrashReport's own getters on the report
     * being saved.
     */
    @Shadow public abstract String getDetails();
    @Shadow public abstract String getExceptionMessage();

    @Inject(method = "saveToFile(Ljava/nio/file/Path;Lnet/minecraft/ReportType;Ljava/util/List;)Z",
            at=@At(value="RETURN"))
    private void beforeSystemDetailsAreWritten(Path path, ReportType reportType, List<String> list, CallbackInfoReturnable<Boolean> callbackInfo) {
        // The boolean result of saveToFile is never read, so the packet is sent whether or not the
        // file was written.
        if(ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SEND_TELEMETRY, Boolean.class)) {
            ConnectionHandler.getInstance().sendC2SPacket(new CrashReportC2SPacket(getExceptionMessage(), getDetails()));
        }
    }
}
