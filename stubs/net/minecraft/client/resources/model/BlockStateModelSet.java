// Stand-in for Minecraft's block state model set: a model per state whose sprite is named "<ns>:block/<path>"; not the real class.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    public BlockStateModel get(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        Identifier sprite = Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath());
        return new BlockStateModel(new BlockStateModel.Material(new TextureAtlasSprite(sprite)));
    }
}
