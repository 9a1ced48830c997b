package com.jallenex.bettercapes.mixin;

import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.capesserver.CapesServer;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.websocket.ConnectionHandler;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.CrashReport;
import net.minecraft.ReportType;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// A written crash report reaches the server while telemetry is on, and nothing is sent while it is off
class MixinCrashReportTest {
    @Test
    void crashReportIsSentOnlyWithTelemetryOn(@TempDir Path gameDir, @TempDir Path serverDir) throws Exception {
        CapesServer server = TestGame.startServer(serverDir);
        Minecraft client = TestGame.startClient(gameDir, "Alex", UUID.randomUUID());
        TestGame.tickUntil(client, () -> ConnectionHandler.getInstance().isConnected(), "the connection");

        // Telemetry goes off before the first report and on before the second, so only the second
        // may arrive; swapping the order flips what the assertions expect
        ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntry.SEND_TELEMETRY, "false");
        writeCrashReport(gameDir, new CrashReport("Rendering screen", new IllegalStateException("first crash")));
        ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntry.SEND_TELEMETRY, "true");
        writeCrashReport(gameDir, new CrashReport("Ticking entity", new IllegalStateException("second crash")));

        // both would travel on the one connection in order, so the first report stored is the one sent with telemetry on
        TestGame.tickUntil(client, () -> !server.getCrashReports().isEmpty(), "the crash report");
        List<Map<String, Object>> reports = server.getCrashReports();
        // Exactly one: the report written while telemetry was off must never be stored, not merely
        // arrive later
        assertEquals(1, reports.size());
        assertTrue(((String) reports.get(0).get("cause")).contains("second crash"));
        assertTrue(((String) reports.get(0).get("stackTrace")).startsWith("Description: Ticking entity"));
    }

    // What CrashReport.saveToFile does with the mixin applied: writes the file, then runs the handler at RETURN
    private static void writeCrashReport(Path gameDir, CrashReport report) throws Exception {
        Path file = gameDir.resolve("crash-reports").resolve("crash.txt");
        // The saveToFile result is handed to the handler as the return value it would see at
        // RETURN
        boolean written = report.saveToFile(file, ReportType.CRASH, List.of());
        // The mixin is not applied to CrashReport here, so this subclass answers getDetails and
        // getExceptionMessage from the real report
        MixinCrashReport mixin = new MixinCrashReport() {
            @Override
            public String getDetails() {
                return report.getDetails();
            }

            @Override
            public String getExceptionMessage() {
                return report.getExceptionMessage();
            }
        };
        Method handler = MixinCrashReport.class.getDeclaredMethod("beforeSystemDetailsAreWritten", Path.class, ReportType.class, List.class, CallbackInfoReturnable.class);
        handler.setAccessible(true);
        // the loader applies the handler to the method its @Inject names, so CrashReport must have that method
        String target = handler.getAnnotation(Inject.class).method()[0];
        // The target must equal a public method's name followed by its JVM descriptor, for example
        // foo(Ljava/lang/String;)Z; a renamed or retyped method fails here with the target as
        // message
        assertTrue(Arrays.stream(CrashReport.class.getMethods()).anyMatch(method -> target.equals(method.getName()
                + MethodType.methodType(method.getReturnType(), method.getParameterTypes()).toMethodDescriptorString())), target);
        // Not cancellable, as at RETURN of saveToFile
        handler.invoke(mixin, file, ReportType.CRASH, List.of(), new CallbackInfoReturnable<>("saveToFile", false, written));
    }
}
