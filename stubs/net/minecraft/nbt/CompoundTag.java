// Stand-in for Minecraft's CompoundTag: named values kept in a gson JsonObject; not the real class.
package net.minecraft.nbt;

import com.google.gson.JsonObject;

public record CompoundTag(JsonObject json) {
}
