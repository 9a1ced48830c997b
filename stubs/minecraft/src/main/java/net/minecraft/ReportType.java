// Stand-in for Minecraft's net.minecraft.ReportType: the kind of report a crash report is written as.
package net.minecraft;

public record ReportType(String header) {
    public static final ReportType CRASH = new ReportType("---- Minecraft Crash Report ----");
}
