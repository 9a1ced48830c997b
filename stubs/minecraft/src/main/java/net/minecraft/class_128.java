// Stand-in for Minecraft's net.minecraft.class_128 (intermediary name of CrashReport): a crash's title and cause, written as a report.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

public class class_128 {
    private final String field_1120;
    private final Throwable field_1117;

    public class_128(String title, Throwable exception) {
        this.field_1120 = title;
        this.field_1117 = exception;
    }

    // The cause's stack trace
    public String method_557() {
        StringWriter out = new StringWriter();
        field_1117.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    // The report's details: its title and the cause
    public String method_36147() {
        return "Description: " + field_1120 + "\n\n" + method_557();
    }

    public String method_568() {
        return "---- Minecraft Crash Report ----\n\n" + method_36147();
    }

    public boolean method_569(File file) {
        try {
            if (file.getParentFile() != null) {
                Files.createDirectories(file.getParentFile().toPath());
            }
            Files.writeString(file.toPath(), method_568());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
