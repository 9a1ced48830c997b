// Stand-in for Minecraft's net.minecraft.class_8685 (intermediary name of PlayerSkin): a player's skin, cape and elytra textures and model.
package net.minecraft;

/**
 * A plain class in this stub, unlike Minecraft's record, so equals and hashCode compare identity,
 * not the five fields.
 */
public class class_8685 {
    private final class_12079.class_12081 body;
    private final class_12079.class_12081 cape;
    private final class_12079.class_12081 elytra;
    private final class_7920 model;
    private final boolean secure;

    public class_8685(class_12079.class_12081 body, class_12079.class_12081 cape, class_12079.class_12081 elytra, class_7920 model, boolean secure) {
        this.body = body;
        this.cape = cape;
        this.elytra = elytra;
        this.model = model;
        this.secure = secure;
    }

    public class_12079.class_12081 comp_1626() {
        return body;
    }

    public class_12079.class_12081 comp_1627() {
        return cape;
    }

    public class_12079.class_12081 comp_1628() {
        return elytra;
    }

    public class_7920 comp_1629() {
        return model;
    }

    public boolean comp_1630() {
        return secure;
    }
}
