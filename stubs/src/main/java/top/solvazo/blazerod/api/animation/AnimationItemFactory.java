// Stand-in for BlazeRod's AnimationItemFactory.
package top.solvazo.blazerod.api.animation;

import top.solvazo.blazerod.api.resource.RenderScene;
import top.solvazo.blazerod.model.animation.Animation;

public final class AnimationItemFactory {
    public static AnimationItem load(RenderScene scene, Animation animation) {
        return new AnimationItem(animation);
    }
}
