// Stand-in for FML's ModConfig: only its Type of config file; not the real class.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT
    }
}
