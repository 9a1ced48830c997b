// Stand-in for Minecraft's net.minecraft.class_642 (intermediary name of ServerData): a listed server's name, motd, version and address.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public class_2561 field_3757;
    public class_2561 field_3760;
    public String field_3761;

    public class_642(String name, String address) {
        this.field_3752 = name;
        this.field_3761 = address;
    }
}
