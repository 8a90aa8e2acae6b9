// Stand-in for ArmorStand's RendererManager: always the same recording renderer.
package top.solvazo.armorstand.util;

import top.solvazo.blazerod.api.render.Renderer;

public final class RendererManager {
    private static final Renderer RENDERER = new Renderer();

    public static Renderer getCurrentRenderer() {
        return RENDERER;
    }
}
