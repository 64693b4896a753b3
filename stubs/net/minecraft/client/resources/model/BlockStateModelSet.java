// Stand-in for Minecraft's block state model set: reads a state's blockstate file, its model and the model's particle texture from the resources; not the real class.
package net.minecraft.client.resources.model;

import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Locale;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;

public class BlockStateModelSet {
    /** The model of the first variant that matches the state; the missing sprite where a file or texture is absent. */
    public BlockStateModel get(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        JsonObject blockstate = StandInHost.json("assets/" + id.getNamespace() + "/blockstates/" + id.getPath() + ".json");
        TextureAtlasSprite sprite = new TextureAtlasSprite(TextureAtlasSprite.MISSING);
        var variant = blockstate == null ? null : blockstate.getAsJsonObject("variants").entrySet().stream()
                .filter(v -> matches(state, v.getKey())).findFirst().orElse(null);
        if (variant != null) {
            Identifier model = Identifier.parse(variant.getValue().getAsJsonObject().get("model").getAsString());
            JsonObject json = StandInHost.json("assets/" + model.getNamespace() + "/models/" + model.getPath() + ".json");
            JsonObject textures = json == null ? null : json.getAsJsonObject("textures");
            if (textures != null && textures.has("particle")) {
                sprite = TextureAtlasSprite.of(Identifier.parse(textures.get("particle").getAsString()), "");
            }
        }
        return new BlockStateModel(new BlockStateModel.Material(sprite));
    }

    // A variant key lists "property=value" pairs, all of which the state must hold; "" matches any state.
    private static boolean matches(BlockState state, String key) {
        return key.isEmpty() || Arrays.stream(key.split(",")).allMatch(pair -> state.values().entrySet().stream()
                .anyMatch(e -> pair.equals(e.getKey().getName() + "=" + e.getValue().toString().toLowerCase(Locale.ROOT))));
    }
}
