// Stand-in for BlazeRod's AnimationContextsFactory.
package top.solvazo.blazerod.api.animation;

import top.solvazo.blazerod.model.animation.AnimationContext;

public final class AnimationContextsFactory {
    public static Contexts create() {
        return new Contexts(new AnimationContext());
    }

    public record Contexts(AnimationContext base) {
    }
}
