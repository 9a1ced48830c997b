// Stand-in for Minecraft's net.minecraft.CrashReport (Mojang name of class_128).
package net.minecraft;

import java.nio.file.Path;
import java.util.List;

public class CrashReport extends class_128 {
    public CrashReport(String title, Throwable exception) {
        super(title, exception);
    }

    public String getExceptionMessage() {
        return method_557();
    }

    public String getDetails() {
        return method_36147();
    }

    /**
     * Ignores reportType and extraInfo, which Minecraft writes into the saved file.
     */
    public boolean saveToFile(Path path, ReportType reportType, List<String> extraInfo) {
        return method_569(path.toFile());
    }
}
