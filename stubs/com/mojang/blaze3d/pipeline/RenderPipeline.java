// Stand-in for Minecraft's RenderPipeline: a named way of drawing, kept by recorded draws; not the real class.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
