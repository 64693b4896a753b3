// Stand-in for NeoForge's SoundAction: the name of a fluid sound slot; not the real class.
package net.neoforged.neoforge.common;

public record SoundAction(String name) {
}
